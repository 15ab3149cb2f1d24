package com.valrelor.appnovelero.explore

import android.os.Bundle
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.navigation.findNavController
import androidx.test.core.app.ActivityScenario
import com.valrelor.appnovelero.Backend
import com.valrelor.appnovelero.MainActivity
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.repository.BookRepository
import com.valrelor.appnovelero.data.repository.SeriesRepository
import com.valrelor.appnovelero.dominio.model.Book
import com.valrelor.appnovelero.dominio.model.Series
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Test data stored through the app's repositories, and the steps every catalogue test takes. */
object Catalogo {
    /** A series of [translator] in [estado], with one volume per entry of [volumenes] (its estado). */
    fun serie(translator: Backend.Account, titulo: String, estado: String = "activo", genero: String = "Fantasía",
              volumenes: List<String> = listOf("activo"), sinopsis: String = "Sinopsis de $titulo"): Pair<String, List<Book>> = runBlocking {
        val series = SeriesRepository()
        // The series is created first and its estado set separately through updateStatus.
        val id = series.createSeries(Series(null, titulo, "Autora", translator.id, sinopsis, null, genero))!!
        series.updateStatus(id, isSeries = true, nuevoEstado = estado)
        id to volumenes.mapIndexed { i, e ->
            val libro = BookRepository().insertBookAndGet(Book(null, id, "$titulo Vol ${i + 1}", translator.id, "Autora", "Trama ${i + 1}",
                genero, 30.0, null, "http://127.0.0.1/libros/$titulo-${i + 1}.pdf", paginas = 120, volumen = i + 1))!!
            // Each volume's estado is set after insert; the returned copy carries it so callers
            // need not fetch again.
            series.updateStatus(libro.id!!, isSeries = false, nuevoEstado = e)
            libro.copy(estado = e)
        }
    }

    /** Starts MainActivity as the app does after login, then goes to [destino] when one is given. */
    fun abrir(user: Backend.Account, destino: Int? = null, args: Bundle? = null): ActivityScenario<MainActivity> {
        // Sign-in comes before launch, so MainActivity starts as it does after login.
        Backend.signIn(user)
        return ActivityScenario.launch(MainActivity::class.java).onActivity { a ->
            if (destino != null) a.findNavController(R.id.nav_host_fragment_content_main).navigate(destino, args)
        }
    }

    /** Waits for the stored data, running the main thread meanwhile as the app's would. */
    fun ComposeTestRule.until(condition: suspend () -> Boolean) =
        waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); runBlocking { condition() } }

    /**
     * Counts matches without asserting, so it serves inside waitUntil and for checking absence.
     */
    fun ComposeTestRule.shows(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    fun ComposeTestRule.waitFor(text: String) = waitUntil(20_000) { shows(text) }
    /**
     * Waits for the text, then taps its first match when it shows more than once.
     */
    fun ComposeTestRule.tap(text: String) { waitFor(text); onAllNodesWithText(text).onFirst().performClick() }
    fun ComposeTestRule.tapIcon(description: String) {
        // Icons carry no text, so they are found by content description.
        waitUntil(20_000) { onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }
        onAllNodesWithContentDescription(description).onFirst().performClick()
    }
}
