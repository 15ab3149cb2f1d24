/*
 * Callback that refreshes the screen's volume list, then asks the view model to reload all books
 * with forceRefresh set; being private, only this file can use it.
 */
package com.valrelor.appnovelero.ui.book

import androidx.compose.runtime.MutableState

import com.valrelor.appnovelero.dominio.model.Book

private class RefreshAndReloadAll(
    private val fragment: SeriesDetailFragment,
    private val librosList: MutableState<List<Book>>
) : () -> Unit {
    override fun invoke() {
        SeriesDetailFragment.SeriesDetailScreen.refrescarListaVolumenes(fragment, librosList)
        fragment.mainViewModel.loadAllBooks(forceRefresh = true)
    }
}
