/*
 * Drives the admin's requests queue end to end under Robolectric. Each test creates accounts and
 * works on the backend started by Backend, then opens MainActivity as an admin at the requests
 * screen. It works the Compose list and the View-based detail dialog, and checks the stored rows
 * through the app's repositories. Clicks run on the main thread through onActivity, and
 * Backend.awaitMain pumps the main looper until a coroutine's result shows.
 */
package com.valrelor.appnovelero.admin

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import com.valrelor.appnovelero.Backend
import com.valrelor.appnovelero.MainActivity
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.data.repository.BookRepository
import com.valrelor.appnovelero.data.repository.LibraryRepository
import com.valrelor.appnovelero.data.repository.NotificationRepository
import com.valrelor.appnovelero.data.repository.SeriesRepository
import com.valrelor.appnovelero.data.repository.UserRepository
import com.valrelor.appnovelero.ui.admin.ApplicationDetailDialogFragment
import io.github.jan.supabase.postgrest.postgrest
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdminApplicationsTest {
    /**
     * An empty rule: activities come from launchAsAdmin, and the rule only finds and drives their
     * Compose nodes.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * A random suffix for titles, so they do not collide with rows left by earlier runs in the
     * same database.
     */
    private val tag = UUID.randomUUID().toString().take(6)

    /** Opens the queue's row for [title] and returns the detail dialog once it shows the work. */
    private fun openDetail(scenario: ActivityScenario<MainActivity>, title: String, row: SemanticsMatcher = hasText("Obra en revisión: $title")): View {
        // The queue loads asynchronously, so scrolling is retried until the row exists;
        // runCatching turns a missing node into false.
        compose.waitUntil(15_000) {
            runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(row) }.isSuccess
        }
        compose.onNode(row).performClick()
        // Lets the click's fragment transaction finish before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        lateinit var dialog: View
        // The dialog is found by TAG in the child fragment manager of the fragment currently shown
        // in the nav host.
        scenario.onActivity { a ->
            dialog = a.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main)!!.childFragmentManager
                .primaryNavigationFragment!!.childFragmentManager.findFragmentByTag(ApplicationDetailDialogFragment.TAG)!!.requireView()
        }
        // The view exists before its data does, so waiting on the title means the work has loaded.
        Backend.awaitMain { dialog.findViewById<TextView>(R.id.tv_volumen_titulo_solicitud)!!.text.toString() == title }
        return dialog
    }

    private fun click(scenario: ActivityScenario<MainActivity>, dialog: View, id: Int) =
        scenario.onActivity { dialog.findViewById<View>(id)!!.performClick() }

    @Test
    fun reviewsAndApprovesAWorkWithAPrice() {
        val translator = Backend.newAccount(3, "trad")
        val reader = Backend.newAccount(5, "lector")
        val (serie, book) = newWork(translator.id, "Obra-$tag", estado = "revision")
        // Puts the series in the reader's library, so the approval has someone to notify; this is
        // checked at the end.
        runBlocking { LibraryRepository().updateLibraryCategory(reader.id, serie.id!!, "Leyendo") }
        val (_, scenario) = launchAsAdmin(R.id.navigation_admin_solicitudes)
        // Waits for the queue to list the translator before looking for the row.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(translator.username)).fetchSemanticsNodes().isNotEmpty() }
        val dialog = openDetail(scenario, "Obra-$tag")

        fun text(id: Int) = dialog.findViewById<TextView>(id)!!.text.toString()
        Backend.awaitMain { text(R.id.tv_username_solicitud_detalle) == translator.username }
        assertEquals(listOf("Serie Obra-$tag", "Autor Original: Autor Obra-$tag", "120 Páginas"),
            listOf(text(R.id.tv_novela_titulo_solicitud), text(R.id.tv_autor_original_solicitud), text(R.id.tv_paginas_solicitud)))
        val genres = dialog.findViewById<ViewGroup>(R.id.layout_generos_solicitud)!!
        // The genre chips appear upper-cased, in the work's order.
        assertEquals(listOf("ACCIÓN", "DRAMA"), (0 until genres.childCount).map { (genres.getChildAt(it) as TextView).text.toString() })
        click(scenario, dialog, R.id.btn_descargar_pdf_solicitud)
        scenario.onActivity { a ->
            val opened = shadowOf(a).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to book.pdf_url, opened.action to opened.dataString)
        }

        // a paid work is approved only with the price the admin picks
        click(scenario, dialog, R.id.btn_aprobar_final)
        // Approving with no price picked shows this toast; the later assertions show the price
        // then comes from the 120 button.
        assertEquals("Selecciona un precio antes de aprobar", ShadowToast.getTextOfLatestToast())
        click(scenario, dialog, R.id.btn_solicitud_p120)
        click(scenario, dialog, R.id.btn_aprobar_final)
        Backend.awaitMain { ShadowToast.getTextOfLatestToast() == "Solicitud aprobado con éxito" }

        val approved = bookById(book.id)!!
        // Approval makes the volume active at the picked 120.0, and its series and translator
        // become active too.
        assertEquals("activo" to 120.0, approved.estado to approved.precio)
        assertEquals("activo", runBlocking { SeriesRepository().getAllSeries() }.first { it.id == serie.id }.estado)
        assertEquals(true, runBlocking { UserRepository().getAllUsers() }.first { it.id == translator.id }.activo)
        // The reader gets exactly one notification, for this book.
        assertEquals(listOf(book.id), runBlocking { NotificationRepository().getUserNotifications(reader.id) }.map { it.book_id })
        scenario.close()
    }

    @Test
    fun rejectsAWork() {
        val translator = Backend.newAccount(3, "trad")
        val (_, book) = newWork(translator.id, "Rechazo-$tag", estado = "revision")
        val (_, scenario) = launchAsAdmin(R.id.navigation_admin_solicitudes)
        val dialog = openDetail(scenario, "Rechazo-$tag")
        click(scenario, dialog, R.id.btn_rechazar_final)
        Backend.awaitMain { ShadowToast.getTextOfLatestToast() == "Solicitud rechazado con éxito" }
        // Rejection removes the volume row itself.
        assertNull(bookById(book.id))
        // The queue then drops the row; waitUntil allows time for its reload.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Obra en revisión: Rechazo-$tag")).fetchSemanticsNodes().isEmpty() }
        scenario.close()
    }

    @Test
    fun approvingARoleRequestActivatesTheVolumeItShowsNotTheSeriesFirst() {
        val applicant = Backend.newAccount(5, "aspirante")
        val (_, first) = newWork(applicant.id, "Primero-$tag")
        // A second volume of the same series with estado revision, copied from the first with id
        // and creation time cleared so the server assigns new ones.
        val second = runBlocking { BookRepository().insertBookAndGet(first.copy(id = null, creado_en = null, titulo = "Segundo-$tag", volumen = 2, estado = "revision")) }!!
        // Inserting a translator request for the applicant makes the queue show a role request
        // row.
        runBlocking { SupabaseClient.client.postgrest["solicitudes_traductor"].insert(buildJsonObject { put("user_id", applicant.id) }) }
        val (_, scenario) = launchAsAdmin(R.id.navigation_admin_solicitudes)
        // The row is matched by the applicant's name together with the role request label, and the
        // dialog must show the second volume's title.
        val dialog = openDetail(scenario, "Segundo-$tag", hasText(applicant.username) and hasText("Solicitud de rol de traductor"))
        click(scenario, dialog, R.id.btn_solicitud_p120)
        click(scenario, dialog, R.id.btn_aprobar_final)
        Backend.awaitMain { ShadowToast.getTextOfLatestToast() == "Solicitud aprobado con éxito" }
        // The shown volume takes the picked 120.0, while the first volume ends active at 70.0
        // rather than at the picked price.
        assertEquals(listOf("activo" to 120.0, "activo" to 70.0),
            listOf(second.id, first.id).map { bookById(it)!!.let { b -> b.estado to b.precio } })
        scenario.close()
    }
}
