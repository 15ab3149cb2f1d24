/*
 * Tests the series detail screen for a series with two active volumes. Reader tests cover
 * per-volume progress, library category, opening the PDF viewer, rating and marking finished, and
 * buying. A last test checks that only the translator and staff get edit, hide and delete
 * controls. Every test opens the screen through `abrir`, which waits for the header and the second
 * volume's row before any tap. The outcome of each action is checked by polling the backend
 * through the repositories.
 */
package com.valrelor.appnovelero.book

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import com.valrelor.appnovelero.Backend
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.repository.BookRepository
import com.valrelor.appnovelero.data.repository.CartRepository
import com.valrelor.appnovelero.data.repository.LibraryRepository
import com.valrelor.appnovelero.data.repository.ProgressRepository
import com.valrelor.appnovelero.data.repository.ReviewRepository
import com.valrelor.appnovelero.explore.Catalogo
import com.valrelor.appnovelero.explore.Catalogo.shows
import com.valrelor.appnovelero.explore.Catalogo.tap
import com.valrelor.appnovelero.explore.Catalogo.until
import com.valrelor.appnovelero.explore.Catalogo.tapIcon
import com.valrelor.appnovelero.explore.Catalogo.waitFor
import com.valrelor.appnovelero.ui.admin.EditVolumeDialogFragment
import com.valrelor.appnovelero.ui.pdf.PdfViewerActivity
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h1600dp")
class SeriesDetailTest {
    @get:Rule val compose = createEmptyComposeRule(StandardTestDispatcher())

    private val translator = Backend.newAccount(roleId = 3, prefix = "traductor")
    private val reader = Backend.newAccount()
    private val titulo = "Ciclo ${translator.username}"
    private val serie = Catalogo.serie(translator, titulo, volumenes = listOf("activo", "activo"))
    /**
     * All per-volume actions below target the first volume.
     */
    private val vol1 = serie.second[0].id!!

    /** Opens the series and waits until its header and volumes stand, so that no tap lands on a moving row. */
    private fun abrir(user: Backend.Account) = Catalogo.abrir(user, R.id.navigation_detalle_serie, bundleOf("serie_id" to serie.first)).also {
        compose.waitFor("Traducido por ${translator.username}")
        compose.waitFor("$titulo Vol 2")
    }
    /**
     * Returns null while the reader has no progress row for the first volume.
     */
    private suspend fun progreso() = ProgressRepository().getProgressForUser(reader.id).find { it.libro_id == vol1 }?.progreso

    @Test
    fun showsTheSeriesItsTranslatorAndItsVolumesWithProgress() {
        // Only the first volume has progress, so one row shows 100% and the other 0%.
        runBlocking { ProgressRepository().updateProgress(reader.id, vol1, 100) }
        abrir(reader)
        compose.waitFor("100%")
        compose.waitFor("0%")
    }

    @Test
    fun theReaderSetsChangesAndRemovesTheLibraryCategory() {
        abrir(reader)
        // `until` calls the suspend lambda again on each poll to re-read the category from the
        // backend.
        val categoria = suspend { LibraryRepository().getSeriesCategory(reader.id, serie.first) }
        compose.tap("Leyendo")
        compose.until { categoria() == "leyendo" }
        compose.tap("Favoritos")
        compose.until { categoria() == "favoritos" }
        compose.tap("Quitar de biblioteca")
        compose.until { categoria() == null }
        // Once the series leaves the library, the remove button must disappear.
        compose.waitUntil(20_000) { !compose.shows("Quitar de biblioteca") }
    }

    @Test
    fun readOpensThePdfViewerWithTheVolumesPdf() {
        val scenario = abrir(reader)
        compose.tap("Leer")
        scenario.onActivity {
            // The tap starts an activity instead of navigating. Robolectric records the started
            // intent so the test can read it.
            val started = shadowOf(it).nextStartedActivity
            assertEquals(PdfViewerActivity::class.java.name, started.component?.className)
            // The viewer receives the first volume's stored PDF URL as the `pdf_url` extra.
            assertEquals(serie.second[0].pdf_url, started.getStringExtra("pdf_url"))
        }
    }

    @Test
    fun theReaderRatesAVolumeAndMarksItFinishedAndNotFinished() {
        abrir(reader)
        compose.tap("Calificar")
        compose.tapIcon("4 de 5")
        compose.until { ReviewRepository().getUserRating(reader.id, vol1) == 4 }
        // "Marcar leído" offers a choice. "Terminado" sets the progress to 100, after which the
        // button reads "Terminado ✓" and offers "No terminado" to reset it to 0.
        compose.tap("Marcar leído")
        compose.tap("Terminado")
        compose.until { progreso() == 100 }
        compose.tap("Terminado ✓")
        compose.tap("No terminado")
        compose.until { progreso() == 0 }
    }

    @Test
    fun buyingAVolumePutsItInTheCartAndItsCoverOpensTheBook() {
        abrir(reader)
        // The cart check expects this buy button to add the first volume.
        compose.tap("Comprar 30 Cr")
        compose.until { CartRepository().getUserCart(reader.id).any { it.id == vol1 } }
        // Tapping the second volume's cover opens its book detail, where the rating prompt
        // appears.
        compose.tapIcon("$titulo Vol 2")
        compose.waitFor("Tu calificación")
    }

    @Test
    fun onlyTheTranslatorAndStaffEditHideAndDeleteVolumes() {
        abrir(reader).use {
            // A reader sees no hide control.
            assertEquals(false, compose.shows("Ocultar"))
        }
        abrir(Backend.newAccount(1, "admin")).use { scenario ->
            compose.tap("Editar")
            Backend.awaitMain {
                var shown = false
                scenario.onActivity { a ->
                    val detail = a.supportFragmentManager.fragments.first().childFragmentManager.primaryNavigationFragment!!
                    shown = detail.childFragmentManager.findFragmentByTag(EditVolumeDialogFragment.TAG) is EditVolumeDialogFragment
                }
                shown
            }
        }
        // This open is not closed, so the scenario stays up for the rest of the test.
        abrir(translator)
        val estado = suspend { BookRepository().getAllBooks().find { it.id == vol1 }?.estado }
        compose.tap("Ocultar")
        compose.until { estado() == "oculto" }
        compose.tap("Mostrar")
        compose.until { estado() == "activo" }
        compose.tap("Eliminar")
        // The first tap opens a confirmation dialog with its own "Eliminar". The dialog ancestor
        // tells the two buttons apart.
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("Eliminar") and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("Eliminar") and hasAnyAncestor(isDialog())).performClick()
        // Once deleted, the volume is no longer found, so its status reads null.
        compose.until { estado() == null }
    }
}
