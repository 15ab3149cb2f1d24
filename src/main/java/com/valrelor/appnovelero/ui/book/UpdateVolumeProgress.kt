/*
 * Callback that marks a volume finished or unfinished by storing its progress as 100 or 0.
 */
package com.valrelor.appnovelero.ui.book

import androidx.compose.runtime.MutableState

import com.valrelor.appnovelero.dominio.model.Book

internal class UpdateVolumeProgress(
    private val fragment: SeriesDetailFragment,
    private val libro: Book,
    private val librosList: MutableState<List<Book>>
) : (Boolean) -> Unit {
    override fun invoke(isTerminada: Boolean) {
        val newValue = if (isTerminada) 100 else 0
        // A null book id is sent as an empty string, and ProgressUpdated receives the success flag
        // once the update completes.
        fragment.mainViewModel.updateVolumeProgress(libro.id ?: "", newValue, ProgressUpdated(fragment, librosList))
    }
}
