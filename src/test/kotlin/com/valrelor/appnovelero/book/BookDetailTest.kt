/*
 * Tests the book detail screen against the backend. Each test gets a fresh translator, a reader,
 * and a one-volume series, because JUnit builds a new instance for every test method. The screen
 * is opened through navigation with the book id. The checks cover the translator line, the view
 * counter, the rating average and the whole comment cycle: post, reply, edit, delete and reload.
 * The Compose rule uses a `StandardTestDispatcher`, and the waits go through the `Catalogo`
 * helpers.
 */
package com.valrelor.appnovelero.book

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.core.os.bundleOf
import com.valrelor.appnovelero.Backend
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.repository.BookRepository
import com.valrelor.appnovelero.data.repository.ReviewRepository
import com.valrelor.appnovelero.explore.Catalogo
import com.valrelor.appnovelero.explore.Catalogo.tap
import com.valrelor.appnovelero.explore.Catalogo.until
import com.valrelor.appnovelero.explore.Catalogo.tapIcon
import com.valrelor.appnovelero.explore.Catalogo.waitFor
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h1600dp")
class BookDetailTest {
    /**
     * With a `StandardTestDispatcher`, Compose coroutines run only when the rule advances them.
     */
    @get:Rule val compose = createEmptyComposeRule(StandardTestDispatcher())

    private val translator = Backend.newAccount(roleId = 3, prefix = "traductor")
    private val reader = Backend.newAccount()
    private val libro = Catalogo.serie(translator, "Tomo ${translator.username}").second[0]
    private val id = libro.id!!
    private val reviews = ReviewRepository()

    private fun abrir(user: Backend.Account) = Catalogo.abrir(user, R.id.navigation_detalle_libro, bundleOf("libro_id" to id))
    /**
     * Writes into the first text-input node on screen, which is expected to be the comment box.
     */
    private fun escribir(texto: String) = compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement(texto)

    @Test
    fun showsTheTranslatorAndCountsAUniqueViewOnce() {
        // The first visit by the reader registers one view. Closing the scenario and opening again
        // checks that the same reader is not counted twice.
        abrir(reader).use {
            compose.waitFor("Traducido por ${translator.username}")
            compose.waitFor("★ 0.0 · 1 vistas")
        }
        // The comment is inserted straight into the backend, before the second visit loads it.
        runBlocking { reviews.insertComment(translator.id, id, "Primero") }
        abrir(reader)
        // the comments load after the view is registered
        compose.waitFor("Comentarios (1)")
        // The stored counter stays at 1 after two visits by one reader.
        assertEquals(1, runBlocking { BookRepository().getAllBooks().find { it.id == id }?.vistas })
        compose.waitFor("★ 0.0 · 1 vistas")
    }

    @Test
    fun theReadersRatingIsSavedAndTheNewAverageShown() {
        // The translator's rating of 2 plus the reader's 5 averages to (2 + 5) / 2 = 3.5, which
        // the header must show.
        runBlocking { reviews.upsertRating(translator.id, id, 2) }
        abrir(reader)
        compose.waitFor("Tu calificación")
        compose.tapIcon("5 de 5")
        compose.waitFor("★ 3.5 · 1 vistas")
        // The reader's own rating is saved as 5.
        assertEquals(5, runBlocking { reviews.getUserRating(reader.id, id) })
    }

    @Test
    fun commentsArePostedRepliedToEditedDeletedAndReloaded() {
        abrir(reader)
        compose.waitFor("Comentarios (0)")
        escribir("   ")
        // A comment of only spaces leaves the send button disabled.
        compose.onNode(hasText("Enviar")).assertIsNotEnabled()
        escribir("Gran tomo")
        compose.tap("Enviar")
        compose.waitFor("Gran tomo")
        compose.tap("Responder")
        compose.waitFor("Respondiendo a ${reader.username}")
        escribir("Y la respuesta")
        compose.tap("Enviar")
        compose.waitFor("Y la respuesta")
        val stored = runBlocking { reviews.getCommentsForBook(id) }
        assertEquals(listOf("Gran tomo", "Y la respuesta"), stored.map { it.mensaje })
        // The reply is stored after its parent and points to the first comment's id.
        assertEquals(stored[0].id, stored[1].parent_id)

        // The last "Editar" belongs to the reply, the newest comment.
        compose.onAllNodes(hasText("Editar")).onLast().performClick()
        // In edit mode the last text field is the edit field, not the comment box.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement("Respuesta editada")
        compose.tap("Guardar")
        compose.until { reviews.getCommentsForBook(id).any { it.mensaje == "Respuesta editada" } }
        compose.waitFor("Respuesta editada")
        // Deleting the reply leaves only the first comment.
        compose.onAllNodes(hasText("Borrar")).onLast().performClick()
        compose.until { reviews.getCommentsForBook(id).size == 1 }

        runBlocking { reviews.insertComment(translator.id, id, "Gracias por leer") }
        // The comment inserted directly in the backend appears only after a reload.
        compose.tap("Recargar")
        compose.waitFor("Gracias por leer")
    }
}
