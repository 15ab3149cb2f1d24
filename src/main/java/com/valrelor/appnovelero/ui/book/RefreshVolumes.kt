/*
 * Wraps the volume-list refresh as a plain () -> Unit, so it can be handed to other flows, such as
 * purchase, as their follow-up.
 */
package com.valrelor.appnovelero.ui.book

import androidx.compose.runtime.MutableState

import com.valrelor.appnovelero.dominio.model.Book

internal class RefreshVolumes(
    private val fragment: SeriesDetailFragment,
    private val librosList: MutableState<List<Book>>
) : () -> Unit {
    override fun invoke() {
        SeriesDetailFragment.SeriesDetailScreen.refrescarListaVolumenes(fragment, librosList)
    }
}
