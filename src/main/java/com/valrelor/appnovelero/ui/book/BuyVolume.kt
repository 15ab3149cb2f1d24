/*
 * Callback that starts the purchase flow for one book, passing a RefreshVolumes as the follow-up
 * that reloads the volume list.
 */
package com.valrelor.appnovelero.ui.book

import androidx.compose.runtime.MutableState

import com.valrelor.appnovelero.dominio.model.Book

internal class BuyVolume(private val fragment: SeriesDetailFragment, val libro: Book, val librosList: MutableState<List<Book>>) : () -> Unit {
    override fun invoke() {
        fragment.mostrarFlujoCompra(libro, RefreshVolumes(fragment, librosList))
    }
}
