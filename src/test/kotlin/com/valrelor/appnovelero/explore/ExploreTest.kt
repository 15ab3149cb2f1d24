package com.valrelor.appnovelero.explore

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performTextInput
import com.valrelor.appnovelero.Backend
import com.valrelor.appnovelero.data.repository.LibraryRepository
import com.valrelor.appnovelero.data.repository.ProgressRepository
import com.valrelor.appnovelero.explore.Catalogo.shows
import com.valrelor.appnovelero.explore.Catalogo.tap
import com.valrelor.appnovelero.explore.Catalogo.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h1600dp")
class ExploreTest {
    /**
     * Compose applies the state writes made outside its own coroutines (Coil's image states; a focused
     * field's last cursor blink, in the rule's teardown) through one message on the main thread, and sends
     * no other while that one is queued. Robolectric drops the queue when a test ends: after a test that
     * left one there, every later write of that kind in this JVM stayed pending and the rule never saw
     * Compose idle. The main thread's queue is run once the rule is done, as a device would run it.
     */
    @get:Rule(order = 0) val aplicarEscrituras = TestRule { base, _ ->
        object : Statement() { override fun evaluate() { base.evaluate(); shadowOf(Looper.getMainLooper()).idle() } }
    }

    /**
     * Order 1 runs inside the order-0 rule, so the main queue is drained after this rule's
     * teardown.
     */
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val translator = Backend.newAccount(roleId = 3, prefix = "traductor")
    /**
     * The translator's username is unique per test and is used as a search tag, so only this
     * test's series match.
     */
    private val tag = translator.username

    private fun buscar(texto: String) {
        // The search field must exist before text is typed into it.
        compose.waitUntil(20_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextInput(texto)
    }

    @Test
    fun aSignedInReaderStartsOnTheCatalogueAndOpensASeries() {
        Catalogo.serie(translator, "Serie $tag")
        Catalogo.abrir(Backend.newAccount())
        buscar(tag)
        compose.waitFor("Serie $tag Vol 1")
        compose.tap("Serie $tag")
        compose.waitFor("Colección de Volúmenes")
    }

    @Test
    fun hiddenSeriesAndVolumesShowOnlyToTheirTranslatorAndToStaff() {
        Catalogo.serie(translator, "Visible $tag", volumenes = listOf("activo", "oculto"))
        Catalogo.serie(translator, "Oculta $tag", estado = "oculto")
        // A plain reader sees neither hidden item; the translator and staff (role 1) see both.
        for ((user, ve) in listOf(Backend.newAccount() to false, translator to true, Backend.newAccount(1, "admin") to true)) {
            Catalogo.abrir(user).use {
                buscar(tag)
                compose.waitFor("Visible $tag")
                compose.waitFor("Visible $tag Vol 1")
                // Where the items should show, waiting first keeps the assertions below from
                // reading before they load.
                if (ve) compose.waitFor("Oculta $tag")
                if (ve) compose.waitFor("Visible $tag Vol 2")
                assertEquals(ve, compose.shows("Oculta $tag"))
                assertEquals(ve, compose.shows("Visible $tag Vol 2"))
            }
        }
    }

    @Test
    fun aGenreChipFiltersTheCatalogue() {
        Catalogo.serie(translator, "Combate $tag", genero = "Acción")
        Catalogo.serie(translator, "Viaje $tag", genero = "Aventura")
        Catalogo.abrir(Backend.newAccount())
        buscar(tag)
        compose.waitFor("Combate $tag Vol 1")
        compose.tap("Aventura")
        // Waits for the filtered-out volume to leave before checking the other genre.
        compose.waitUntil(20_000) { !compose.shows("Combate $tag Vol 1") }
        compose.waitFor("Viaje $tag Vol 1")
        assertEquals(false, compose.shows("Combate $tag"))
    }

    @Test
    fun theCarouselMovesOnByItself() {
        // The carousel shows synopses; both appear in turn without any tap.
        Catalogo.serie(translator, "Uno $tag", sinopsis = "Primera $tag")
        Catalogo.serie(translator, "Dos $tag", sinopsis = "Segunda $tag")
        Catalogo.abrir(Backend.newAccount())
        buscar(tag)
        compose.waitFor("Primera $tag")
        compose.waitFor("Segunda $tag")
    }

    @Test
    fun continueReadingOffersTheNextVolumeAndOpensIt() {
        val reader = Backend.newAccount()
        // A series marked "leyendo" with its first volume finished should offer the second volume.
        val (serieId, libros) = Catalogo.serie(translator, "Saga $tag", volumenes = listOf("activo", "activo"))
        runBlocking {
            LibraryRepository().updateLibraryCategory(reader.id, serieId, "leyendo")
            ProgressRepository().updateProgress(reader.id, libros[0].id!!, 100)
        }
        Catalogo.abrir(reader)
        compose.waitFor("Continúa leyendo")
        compose.tap("Saga $tag Vol 2")
        // "Tu calificación" is shown by the book detail.
        compose.waitFor("Tu calificación")
    }
}
