/*
 * Result callback for a progress update: on success it reloads the user's progress and then the
 * volume list, and on failure it does nothing.
 */
package com.valrelor.appnovelero.ui.book

import androidx.compose.runtime.MutableState

import com.valrelor.appnovelero.dominio.model.Book

internal class ProgressUpdated(
    private val fragment: SeriesDetailFragment,
    private val librosList: MutableState<List<Book>>
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            fragment.mainViewModel.loadUserProgress()
            SeriesDetailFragment.SeriesDetailScreen.refrescarListaVolumenes(fragment, librosList)
        }
    }
}
