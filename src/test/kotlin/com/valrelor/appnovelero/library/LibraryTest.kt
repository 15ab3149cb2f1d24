/*
 * Exercises the library screens on Robolectric with data made through the repositories: the
 * owner's list with its category tabs, deleting a series, and clearing notifications. Each test
 * seeds accounts and series, opens MainActivity at a chosen destination through Catalogo.abrir,
 * and waits for text before acting because the data load asynchronously. After the UI actions, the
 * tests query the repositories again to confirm that the stored state matches the screen.
 */
package com.valrelor.appnovelero.library

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.os.bundleOf
import com.valrelor.appnovelero.Backend
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.repository.CartRepository
import com.valrelor.appnovelero.data.repository.LibraryRepository
import com.valrelor.appnovelero.data.repository.NotificationRepository
import com.valrelor.appnovelero.data.repository.ProgressRepository
import com.valrelor.appnovelero.data.repository.SeriesRepository
import com.valrelor.appnovelero.explore.Catalogo
import com.valrelor.appnovelero.library.Shop.shown
import com.valrelor.appnovelero.library.Shop.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1600dp")
class LibraryTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun myLibraryIsSortedByCategoryAndTheProfileOpensMisLibros() {
        val translator = Backend.newAccount(prefix = "traductor")
        val (mine, _) = Shop.series(translator, "Propia", volumes = 2)
        val (saved, _) = Shop.series(Backend.newAccount(prefix = "otro"), "Guardada")
        // The translator owns "Propia" and files another account's series, "Guardada", under
        // favoritos, so the two must land in different tabs.
        runBlocking { LibraryRepository().updateLibraryCategory(translator.id, saved, "favoritos") }
        val app = Catalogo.abrir(translator, R.id.navigation_perfil)
        compose.waitForText("Libros subidos")
        compose.onNodeWithText("Libros subidos").performClick()

        // Only the translator's own series is counted: 1 series with its 2 volumes; the saved
        // series is not included.
        compose.waitForText("1 series · 2 volúmenes · 10 vistas")
        compose.onNodeWithText("Propia").assertExists()
        assertEquals(1, compose.onAllNodesWithText("Guardada").fetchSemanticsNodes().size) // the carousel only
        compose.onNodeWithText("Favoritos").performClick()
        // In Favoritos the saved series shows twice, once in the carousel and once in the list.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Guardada").fetchSemanticsNodes().size == 2 }
        compose.onNodeWithText("Leyendo").performClick()
        compose.waitForText("No hay libros en esta sección")
        // The Leyendo tab is empty and does not list the translator's own series.
        assertEquals(0, compose.onAllNodesWithText("Propia").fetchSemanticsNodes().size)
        compose.onNodeWithText("Mis libros").performClick()
        compose.onNodeWithText("Propia").performClick()
        compose.waitForIdle()
        // Tapping the owned series navigates to series detail with its id as "serie_id".
        assertEquals(R.id.navigation_detalle_serie to mine, app.shown("serie_id"))
    }

    @Test
    fun deletingASeriesRemovesItsVolumesAndEverythingThatPointsAtThem() {
        val translator = Backend.newAccount(prefix = "traductor")
        val reader = Backend.newAccount()
        val (serieId, volumes) = Shop.series(translator, "Borrable", volumes = 2)
        // Seeds one row of each kind that points at the series or its volumes: a library category,
        // a cart item, progress and a new-volume notification.
        runBlocking {
            LibraryRepository().updateLibraryCategory(reader.id, serieId, "leyendo")
            CartRepository().insertCartItem(reader.id, volumes[1].id!!)
            ProgressRepository().updateProgress(reader.id, volumes[0].id!!, 100)
            NotificationRepository().notifyNewVolume(serieId, volumes[1].id!!, "Borrable", 2)
        }
        // The bundle's target_tab of 3 opens the library on the tab where the translator's series
        // appears with its delete icon.
        Catalogo.abrir(translator, R.id.navigation_biblioteca, bundleOf("target_tab" to 3))
        compose.waitForText("Borrable")

        compose.onNodeWithContentDescription("Eliminar serie").performClick()
        // Cancelling the dialog must leave the series in place; only the confirmation on the next
        // attempt deletes it.
        compose.onNodeWithText("Cancelar").performClick()
        compose.onNodeWithText("Borrable").assertExists()
        compose.onNodeWithContentDescription("Eliminar serie").performClick()
        compose.onNodeWithText("Eliminar").performClick()
        // Waits for the title to disappear rather than appear.
        compose.waitForText("Borrable", present = false)
        assertEquals("Serie eliminada", ShadowToast.getTextOfLatestToast())

        // Every seeded dependant must be gone, as well as the series and its volumes.
        runBlocking {
            val series = SeriesRepository()
            assertEquals(null, series.getAllSeries().find { it.id == serieId })
            assertEquals(0, series.getVolumesBySeries(serieId).size)
            assertNull(LibraryRepository().getSeriesCategory(reader.id, serieId))
            assertEquals(0, CartRepository().getUserCart(reader.id).size)
            assertEquals(0, ProgressRepository().getProgressForUser(reader.id).size)
            assertEquals(0, NotificationRepository().getUserNotifications(reader.id).size)
        }
    }

    @Test
    fun myNotificationsAreListedAndCleared() {
        val translator = Backend.newAccount(prefix = "traductor")
        val (_, volumes) = Shop.series(translator, "Vendida")
        runBlocking { NotificationRepository().notifyVolumePurchase(translator.id, volumes[0].id!!, volumes[0].titulo) }
        Catalogo.abrir(translator, R.id.navigation_biblioteca)

        // The "1" is the notification count for the single purchase notice seeded above.
        compose.waitForText("1")
        compose.onNodeWithContentDescription("Notificaciones").performClick()
        compose.waitForText("adquirido tu volumen 'Vendida Vol 1'")
        compose.onNodeWithText("Borrar todas").performClick()
        compose.waitForText("No tienes notificaciones")
        assertEquals(0, runBlocking { NotificationRepository().getUserNotifications(translator.id) }.size)
    }
}
