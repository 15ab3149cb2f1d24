/*
 * Builds shared test fixtures by writing series and volumes through the app's repositories, and
 * reads what the running app currently shows. `series` creates the series, switches it and each
 * new volume to "activo", and returns the series id with the volumes. The two extension helpers
 * read the navigation back stack inside the activity and poll Compose semantics for text.
 */
package com.valrelor.appnovelero.library

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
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

/** Test data stored through the app's repositories, and the screen shown in the app. */
object Shop {
    /** An active series of [translator] with [volumes] active volumes priced 30, 70, ... */
    fun series(translator: Backend.Account, titulo: String, volumes: Int = 1): Pair<String, List<Book>> = runBlocking {
        val repo = SeriesRepository()
        // `createSeries` returns the new id or null, and `!!` turns a null into an immediate test
        // failure. The series is stored under review and only becomes active through the status
        // update that follows.
        val id = repo.createSeries(Series(null, titulo, "Autora", translator.id, "Sinopsis", null, "Fantasía", 0.0, volumes, "revision"))!!
        repo.updateStatus(id, isSeries = true, nuevoEstado = "activo")
        // The price is 30 + 40 * (n - 1), so with three volumes the prices are 30, 70 and 110.
        // Numbering starts at 1 and goes up to `volumes`.
        id to (1..volumes).map { n ->
            val book = BookRepository().insertBookAndGet(Book(null, id, "$titulo Vol $n", translator.id, "Autora", "S", "Fantasía", 30.0 + 40 * (n - 1), null, null, 5, 10, 0.0, n, "revision"))!!
            repo.updateStatus(book.id!!, isSeries = false, nuevoEstado = "activo")
            // The returned book still carries the "revision" state it was inserted with, so the
            // copy matches the state just stored.
            book.copy(estado = "activo")
        }
    }

    /** The destination shown now and the id argument it was opened with. */
    fun ActivityScenario<MainActivity>.shown(key: String): Pair<Int?, String?> {
        // `onActivity` runs its block on the main thread before returning, so the result is taken
        // from this variable once the block has finished.
        var shown: Pair<Int?, String?> = null to null
        onActivity {
            val entry = it.findNavController(R.id.nav_host_fragment_content_main).currentBackStackEntry
            shown = entry?.destination?.id to entry?.arguments?.getString(key)
        }
        return shown
    }

    /**
     * With `present = false` it waits until no node contains the text. Matching is by substring,
     * and the wait fails after 15 seconds.
     */
    fun ComposeTestRule.waitForText(text: String, present: Boolean = true) =
        waitUntil(15_000) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() == present }
}
