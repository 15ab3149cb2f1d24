/*
 * Checks which next volumes `MainViewModel` offers as continuations to different accounts. The
 * fixture is a series of three volumes whose second volume is hidden. Each account has the series
 * under "leyendo" and 100 progress on volume 1. `continuaciones` signs an account in, loads that
 * account's profile and books, waits until every input the suggestion depends on is loaded, and
 * then returns the suggested titles for this series.
 */
package com.valrelor.appnovelero.ui.main

import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.valrelor.appnovelero.Backend
import com.valrelor.appnovelero.data.repository.BookRepository
import com.valrelor.appnovelero.data.repository.LibraryRepository
import com.valrelor.appnovelero.data.repository.ProgressRepository
import com.valrelor.appnovelero.data.repository.SeriesRepository
import com.valrelor.appnovelero.dominio.model.Book
import com.valrelor.appnovelero.dominio.model.Series
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {

    /** What "continue reading" suggests to [account], who finished volume 1 of the series. */
    private fun continuaciones(account: Backend.Account, serieId: String): List<String> {
        // The view model is built after sign-in, so its loads run for this account.
        Backend.signIn(account)
        val vm = MainViewModel(ApplicationProvider.getApplicationContext())
        // The collector keeps a subscriber on `continuaciones` for the whole scope of the view
        // model, and its value is read at the end.
        vm.viewModelScope.launch { vm.continuaciones.collect {} }
        vm.loadUserProfile(forceRefresh = true)
        vm.loadAllBooks(forceRefresh = true)
        // The wait ends only when the profile, progress, library and book list have all loaded and
        // belong to this account and series.
        Backend.awaitMain {
            vm.userProfile.value?.id == account.id && vm.userProgress.value.isNotEmpty() &&
                vm.userLibrary.value.isNotEmpty() && vm.allBooks.value.any { it.serie_id == serieId }
        }
        Backend.awaitMain { true }
        return vm.continuaciones.value.filter { it.serie_id == serieId }.map { it.titulo }
    }

    @Test
    fun aHiddenNextVolumeIsSuggestedOnlyToItsTranslatorAndToStaff() = runBlocking {
        val translator = Backend.newAccount(prefix = "traductor")
        val reader = Backend.newAccount()
        val admin = Backend.newAccount(roleId = 1, prefix = "admin")
        val series = SeriesRepository()
        val serieId = series.createSeries(Series(null, "Crónicas", "Autora", translator.id, "Sinopsis", null, "Fantasía", 0.0, 1, "revision"))!!
        series.updateStatus(serieId, isSeries = true, nuevoEstado = "activo")
        // Index i stores "Vol i+1", so Vol 1 is active, Vol 2 is hidden and Vol 3 is active. Each
        // is inserted under review and then moved to its state.
        val ids = listOf("activo", "oculto", "activo").mapIndexed { i, estado ->
            val book = BookRepository().insertBookAndGet(Book(null, serieId, "Vol ${i + 1}", translator.id, "Autora", "S", "Fantasía", 0.0, null, null, 0, 10, 0.0, i + 1, "revision"))!!
            series.updateStatus(book.id!!, isSeries = false, nuevoEstado = estado)
            book.id!!
        }
        for (account in listOf(translator, reader, admin)) {
            // The same library category and the same finished first volume for all three accounts
            // leave role as the only difference between them.
            LibraryRepository().updateLibraryCategory(account.id, serieId, "leyendo")
            ProgressRepository().updateProgress(account.id, ids[0], 100)
        }

        assertEquals(listOf("Vol 2"), continuaciones(translator, serieId))
        assertEquals(listOf("Vol 2"), continuaciones(admin, serieId))
        // The reader gets no suggestion at all for this series: the hidden Vol 2 is withheld, and
        // Vol 3 is not offered in its place.
        assertEquals(emptyList<String>(), continuaciones(reader, serieId))
    }
}
