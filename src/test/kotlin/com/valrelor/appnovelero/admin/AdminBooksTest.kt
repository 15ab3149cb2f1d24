/*
 * Drives the admin's books screens end to end under Robolectric, against the backend started by
 * Backend: editing and deleting from the volume list, the add-novel form and the series dialog.
 * Each test seeds data, opens MainActivity as an admin through launchAsAdmin, and acts through
 * Compose semantics or View ids. It then checks the stored rows with repositories and the file
 * URLs by HTTP status. Failure cases add a check constraint with psql so the server refuses one
 * title, and latches handed to answerPicker hold a file read open while the user leaves.
 */
package com.valrelor.appnovelero.admin

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.valrelor.appnovelero.Backend
import com.valrelor.appnovelero.MainActivity
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.repository.ApplicationRepository
import com.valrelor.appnovelero.data.repository.BookRepository
import com.valrelor.appnovelero.data.repository.CartRepository
import com.valrelor.appnovelero.data.repository.LibraryRepository
import com.valrelor.appnovelero.data.repository.NotificationRepository
import com.valrelor.appnovelero.data.repository.ProgressRepository
import com.valrelor.appnovelero.data.repository.SeriesRepository
import com.valrelor.appnovelero.ui.admin.EditSeriesDialogFragment
import java.util.UUID
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdminBooksTest {
    /**
     * An empty rule: launchAsAdmin starts the activity, and the rule only queries its Compose
     * nodes.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * A random suffix that keeps titles from matching rows left by other runs.
     */
    private val tag = UUID.randomUUID().toString().take(6)

    /** Scrolls the books list to the row of [title] and returns that row's [action] button. */
    private fun rowAction(title: String, action: String): SemanticsNodeInteraction {
        // The list loads asynchronously, so the scroll is retried until the row with the title is
        // there.
        compose.waitUntil(15_000) {
            runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(title)) }.isSuccess
        }
        // Matches the button labelled action whose parent also holds the title, so the button of
        // that row is picked and not one from another row.
        return compose.onNode(hasText(action) and hasParent(hasAnyDescendant(hasText(title))))
    }

    /**
     * Runs pending main-looper work, such as a fragment transaction started by a click.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the edit dialog of [title] and replaces its title with [newTitle]. */
    private fun editVolume(title: String, newTitle: String) {
        rowAction(title, "Editar").performClick()
        // The title field is the text-editable node whose text is still the old title.
        compose.onNode(hasSetTextAction() and hasText(title)).performTextReplacement(newTitle)
    }

    @Test
    fun listsTranslatorsAndEditsAVolume() {
        val translator = Backend.newAccount(3, "trad")
        val (_, old) = newWork(translator.id, "Tomo-$tag")
        val (_, scenario) = launchAsAdmin(R.id.navigation_admin_libros)
        rowAction("Tomo-$tag", "Editar")
        // Each row's subtitle carries the volume number and the translator's username.
        compose.onNode(hasText("Vol. 1 · Traductor: ${translator.username}")).assertExists()
        editVolume("Tomo-$tag", "Tomo editado-$tag")
        compose.onNode(hasSetTextAction() and hasText("Sinopsis")).performTextReplacement("Nueva sinopsis")
        // the genre row is scrolled into the dialog's view before its chips are tapped
        compose.onNode(hasScrollToNodeAction() and hasAnyDescendant(hasText("Aventura"))).performScrollTo()
        // The volume starts with Acción and Drama. Aventura makes three, so Comedia would be a
        // fourth and is refused with a toast, as the stored genero later shows.
        compose.onNodeWithText("Aventura").performClick()
        compose.onNodeWithText("Comedia").performClick()
        assertEquals("Máximo 3 géneros", ShadowToast.getTextOfLatestToast())
        // The price options appear asynchronously, so the test waits for 120 Cr before tapping it.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("120 Cr")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("120 Cr").performScrollTo().performClick()

        compose.onNodeWithText("EDITAR").performScrollTo().performClick()
        // The cover picker here is a GET_CONTENT intent, unlike the ACTION_PICK of the add-novel
        // form.
        assertEquals(Intent.ACTION_GET_CONTENT, answerPicker(scenario, "nueva.jpg", byteArrayOf(9, 9)).action)
        compose.onNodeWithText("ACTUALIZAR PDF").performScrollTo().performClick()
        assertEquals("application/pdf", answerPicker(scenario, "nuevo.pdf", byteArrayOf(8, 8)).type)
        compose.onNodeWithText("GUARDAR CAMBIOS").performScrollTo().performClick()

        // Waits first for the new title, then for the toast, which comes after the stored update.
        Backend.awaitMain { bookById(old.id)?.titulo == "Tomo editado-$tag" }
        // the replaced files go once the book points at the new ones
        Backend.awaitMain { ShadowToast.getTextOfLatestToast() == "Volumen actualizado" }
        val book = bookById(old.id)!!
        assertEquals("Nueva sinopsis", book.sinopsis)
        // Genres are stored joined with ' • ', in the order they were chosen.
        assertEquals("Acción • Drama • Aventura", book.genero)
        assertEquals(120.0, book.precio, 0.0)
        // The new cover and PDF are served, and the old ones no longer answer 200.
        assertEquals(listOf(200, 200), listOf(Backend.httpStatus(book.portada_url!!), Backend.httpStatus(book.pdf_url!!)))
        assertNotEquals(200, Backend.httpStatus(old.portada_url!!))
        assertNotEquals(200, Backend.httpStatus(old.pdf_url!!))
        // The list shows the row under its new title.
        rowAction("Tomo editado-$tag", "Editar").assertExists()
        scenario.close()
    }

    @Test
    fun aVolumeWhoseUpdateFailsOrIsLeftKeepsItsFiles() {
        val translator = Backend.newAccount(3, "trad")
        val (_, old) = newWork(translator.id, "Fallo-$tag")
        val (_, scenario) = launchAsAdmin(R.id.navigation_admin_libros)
        // A check constraint makes the server refuse exactly this new title, so the update fails
        // after the cover is picked.
        Backend.psql("alter table public.libros add constraint prueba_edicion check (titulo <> 'Falla-$tag')")
        // finally drops the constraint even if a step fails, so the later save and other tests see
        // a normal table.
        try {
            editVolume("Fallo-$tag", "Falla-$tag")
            compose.onNodeWithText("EDITAR").performScrollTo().performClick()
            answerPicker(scenario, "otra.jpg", byteArrayOf(6))
            compose.onNodeWithText("GUARDAR CAMBIOS").performScrollTo().performClick()
            // the form unlocks again once the update is refused
            compose.waitUntil(20_000) { compose.onAllNodes(hasText("GUARDAR CAMBIOS")).fetchSemanticsNodes().isNotEmpty() }
        } finally {
            Backend.psql("alter table public.libros drop constraint prueba_edicion")
        }
        // closing the dialog while the new cover is read stops the save
        val coverRead = CountDownLatch(1)
        // The title field still holds Falla-$tag and the constraint is gone, so a save that ran to
        // its end would rename the book.
        compose.onNodeWithText("EDITAR").performScrollTo().performClick()
        answerPicker(scenario, "lenta.jpg", byteArrayOf(7), coverRead)
        compose.onNodeWithText("GUARDAR CAMBIOS").performScrollTo().performClick()
        compose.onNodeWithContentDescription("Cerrar").performScrollTo().performClick()
        // The cover read is released only after the dialog is closed, so the save is still waiting
        // on it when the dialog goes.
        coverRead.countDown()
        settle()
        // Equality with the row read at the start shows that neither save changed anything, and
        // the old cover still answers 200.
        assertEquals(old, bookById(old.id))
        assertEquals(200, Backend.httpStatus(old.portada_url!!))
        scenario.close()
    }

    @Test
    fun deletesAVolumeWithItsDependants() {
        val translator = Backend.newAccount(3, "trad")
        val reader = Backend.newAccount(5, "lector")
        val (serie, book) = newWork(translator.id, "Borrar-$tag")
        val (_, scenario) = launchAsAdmin(R.id.navigation_admin_libros)
        // Seeds one of each dependant for the reader: a cart item, progress, a library entry and a
        // new-volume notification.
        runBlocking {
            CartRepository().insertCartItem(reader.id, book.id!!)
            ProgressRepository().updateProgress(reader.id, book.id!!, 100)
            LibraryRepository().updateLibraryCategory(reader.id, serie.id!!, "Leyendo")
            NotificationRepository().notifyNewVolume(serie.id!!, book.id!!, serie.titulo, 1)
            // Checked before deleting, so the empty list afterwards proves the delete removed it.
            assertEquals(1, NotificationRepository().getUserNotifications(reader.id).size)
        }
        rowAction("Borrar-$tag", "Eliminar").performClick()
        // Deletion asks for confirmation first.
        compose.onNodeWithText("Sí, eliminar").performClick()

        // The toast names the volume being deleted.
        Backend.awaitMain { ShadowToast.getTextOfLatestToast() == "Eliminando \"Borrar-$tag\"" }
        assertNull(bookById(book.id))
        runBlocking {
            // The reader's cart, progress and notifications are empty once the book is gone.
            assertTrue(CartRepository().getUserCart(reader.id).isEmpty())
            assertTrue(ProgressRepository().getProgressForUser(reader.id).isEmpty())
            assertTrue(NotificationRepository().getUserNotifications(reader.id).isEmpty())
        }
        // Both stored files stop answering 200.
        assertNotEquals(200, Backend.httpStatus(book.portada_url!!))
        assertNotEquals(200, Backend.httpStatus(book.pdf_url!!))
        scenario.close()
    }

    @Test
    fun addsAStandaloneNovel() {
        val (admin, scenario) = launchAsAdmin(R.id.navigation_admin_libros)
        // The button navigates to the add-novel destination, which is checked just below.
        compose.onNodeWithText("+ Nueva novela").performClick()
        scenario.onActivity { a ->
            assertEquals(R.id.navigation_add_novel, nav(a).currentDestination?.id)
            a.requireViewById<EditText>(R.id.et_nombre_admin_add).setText("Novela-$tag")
            a.requireViewById<EditText>(R.id.et_autor_original_admin_add).setText("Autora")
            a.requireViewById<EditText>(R.id.et_sinopsis_admin_add).setText("Una novela")
            a.requireViewById<EditText>(R.id.et_paginas_admin_add).setText("250")
            a.requireViewById<View>(R.id.btn_subir_portada_admin).performClick()
        }
        // The form's cover picker sends ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, answerPicker(scenario, "portada.jpg", byteArrayOf(1)).action)
        scenario.onActivity { it.requireViewById<View>(R.id.btn_subir_pdf_admin).performClick() }
        answerPicker(scenario, "novela.pdf", byteArrayOf(2))
        // without a price nothing is stored
        scenario.onActivity { it.requireViewById<View>(R.id.btn_guardar_admin_add).performClick() }
        // Every other field and both files are set at this point, so the price alone is missing.
        assertEquals("Completa todos los campos", ShadowToast.getTextOfLatestToast())

        scenario.onActivity {
            // Picking the 70 button is where the stored precio of 70.0 comes from.
            it.requireViewById<View>(R.id.btn_precio_70).performClick()
            it.requireViewById<View>(R.id.btn_guardar_admin_add).performClick()
        }
        Backend.awaitMain { runBlocking { BookRepository().getAllBooks() }.any { it.titulo == "Novela-$tag" } }
        val book = runBlocking { BookRepository().getAllBooks() }.first { it.titulo == "Novela-$tag" }
        // The admin is stored as translator, the price arrives as 70.0 and the novel goes straight
        // to active.
        assertEquals(listOf(admin.id, "Autora", "70.0", "250", "activo"), listOf(book.traductor_id, book.autor_original, "${book.precio}", "${book.paginas}", book.estado))
        // No series: the novel stands alone.
        assertNull(book.serie_id)
        // an admin's own novel is not a request to review
        assertTrue(runBlocking { ApplicationRepository().getAllApplications() }.none { it.libro_id == book.id })
        // The uploaded PDF is served.
        assertEquals(200, Backend.httpStatus(book.pdf_url!!))
        // Read inside onActivity because the nav controller belongs to the activity; the form
        // returns to the books list after saving.
        Backend.awaitMain { var d: Int? = null; scenario.onActivity { d = nav(it).currentDestination?.id }; d == R.id.navigation_admin_libros }
        scenario.close()
    }

    /** The add-novel form filled in with [title], whose PDF may be [slow] to read. */
    private fun novelForm(title: String, slow: CountDownLatch? = null): ActivityScenario<MainActivity> {
        // Opens the form directly at its destination; price 30 and both files are chosen, so
        // saving needs no more input.
        val (_, scenario) = launchAsAdmin(R.id.navigation_add_novel)
        scenario.onActivity {
            it.requireViewById<EditText>(R.id.et_nombre_admin_add).setText(title)
            it.requireViewById<EditText>(R.id.et_autor_original_admin_add).setText("Autora")
            it.requireViewById<EditText>(R.id.et_sinopsis_admin_add).setText("Una novela")
            it.requireViewById<View>(R.id.btn_precio_30).performClick()
            it.requireViewById<View>(R.id.btn_subir_portada_admin).performClick()
        }
        answerPicker(scenario, "portada.jpg", byteArrayOf(1))
        scenario.onActivity { it.requireViewById<View>(R.id.btn_subir_pdf_admin).performClick() }
        // When slow is given, the PDF read blocks until the caller counts it down.
        answerPicker(scenario, "lenta.pdf", byteArrayOf(2), slow)
        return scenario
    }

    @Test
    fun aNovelSavedWhileTheUserIsElsewhereOrGoneDoesNotCloseTheApp() {
        // the user goes to another screen while the PDF is read, then the server refuses the novel
        val pdfRead = CountDownLatch(1)
        val scenario = novelForm("Falla-$tag", pdfRead)
        // Refuses the novel's title on the server, so the save ends in an error.
        Backend.psql("alter table public.libros add constraint prueba_alta check (titulo <> 'Falla-$tag')")
        try {
            scenario.onActivity {
                it.requireViewById<View>(R.id.btn_guardar_admin_add).performClick()
                // Save and navigation run in the same main-thread block, so the form is left
                // before the PDF read can finish.
                nav(it).navigate(R.id.navigation_explorar)
            }
            // Runs the navigation before the PDF read is released.
            idle()
            pdfRead.countDown()
            // The error toast still appears after the form is gone.
            Backend.awaitMain { ShadowToast.getTextOfLatestToast() == "Error al guardar el libro" }
        } finally {
            Backend.psql("alter table public.libros drop constraint prueba_alta")
        }
        // The user stays where they went, and the failed save does not move them back.
        scenario.onActivity { assertEquals(R.id.navigation_explorar, nav(it).currentDestination?.id) }
        scenario.close()

        // the user leaves the form as soon as the save starts: the save stops with the screen
        novelForm("Dejada-$tag").use { left ->
            left.onActivity {
                it.requireViewById<View>(R.id.btn_guardar_admin_add).performClick()
                // Back is pressed in the same block as save, before any read or upload has run.
                it.onBackPressedDispatcher.onBackPressed()
            }
            settle()
            // Back from the form lands on the explore screen, and nothing later moves it.
            left.onActivity { assertEquals(R.id.navigation_explorar, nav(it).currentDestination?.id) }
        }
    }

    @Test
    fun editsASeries() {
        val translator = Backend.newAccount(3, "trad")
        val (serie, _) = newWork(translator.id, "Serie-$tag")
        val (_, scenario) = launchAsAdmin(R.id.navigation_admin_libros)
        rowAction("Serie-$tag", "Serie").performClick()
        // Lets the dialog fragment's transaction run, so the lookup below finds it.
        idle()
        lateinit var dialog: View
        // Found by TAG in the child fragment manager of the fragment currently shown in the nav
        // host.
        scenario.onActivity { a ->
            dialog = a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main)!!.childFragmentManager
                .primaryNavigationFragment!!.childFragmentManager.findFragmentByTag(EditSeriesDialogFragment.TAG)!!.requireView()
            // The dialog opens prefilled with the stored series title.
            assertEquals(serie.titulo, dialog.findViewById<EditText>(R.id.et_titulo_serie)!!.text.toString())
            dialog.findViewById<EditText>(R.id.et_titulo_serie)!!.setText("Renombrada-$tag")
            dialog.findViewById<EditText>(R.id.et_autor_original)!!.setText("Otro autor")
            dialog.findViewById<EditText>(R.id.et_sinopsis_serie_edit)!!.setText("Otra sinopsis")
            dialog.findViewById<View>(R.id.btn_cambiar_portada_serie)!!.performClick()
        }
        answerPicker(scenario, "serie.jpg", byteArrayOf(7))
        scenario.onActivity { dialog.findViewById<View>(R.id.btn_guardar_serie)!!.performClick() }
        // Waits until the rename is stored before reading the full row.
        Backend.awaitMain { runBlocking { SeriesRepository().getAllSeries() }.find { it.id == serie.id }?.titulo == "Renombrada-$tag" }
        val saved = runBlocking { SeriesRepository().getAllSeries() }.first { it.id == serie.id }
        // The test does not touch state or genre, and they keep their values, while the author and
        // synopsis take the new ones.
        assertEquals(listOf("Otro autor", "Otra sinopsis", "activo", serie.genero),
            listOf(saved.autor_original, saved.sinopsis_general, saved.estado, saved.genero))
        // A new cover gives a new URL, and that URL is served.
        assertNotEquals(serie.portada_serie_url, saved.portada_serie_url)
        assertEquals(200, Backend.httpStatus(saved.portada_serie_url!!))
        scenario.close()
    }
}
