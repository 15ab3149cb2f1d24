package com.valrelor.appnovelero.explore

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import com.valrelor.appnovelero.Backend
import com.valrelor.appnovelero.MainActivity
import com.valrelor.appnovelero.data.repository.BookRepository
import com.valrelor.appnovelero.data.repository.SeriesRepository
import com.valrelor.appnovelero.dominio.model.Book
import com.valrelor.appnovelero.dominio.model.Series
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h1600dp")
class ExploreTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun aSignedInReaderStartsOnTheCatalogue() {
        val translator = Backend.newAccount(prefix = "traductor")
        val titulo = "Serie ${translator.username}"
        runBlocking {
            val series = SeriesRepository()
            val id = series.createSeries(Series(null, titulo, "Autora", translator.id, "Sinopsis", null, "Fantasía"))!!
            series.updateStatus(id, isSeries = true, nuevoEstado = "activo")
            val libro = BookRepository().insertBookAndGet(Book(null, id, "$titulo Vol 1", translator.id, sinopsis = "S", precio = 30.0))!!
            series.updateStatus(libro.id!!, isSeries = false, nuevoEstado = "activo")
        }
        Backend.signIn(Backend.newAccount())
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitUntil(15_000) { shows("$titulo Vol 1") }
    }
}
