/*
 * Zero-argument callback that asks the fragment to navigate to one book's detail.
 */
package com.valrelor.appnovelero.ui.book

import com.valrelor.appnovelero.dominio.model.Book

internal class OpenBookDetail(private val fragment: SeriesDetailFragment, val book: Book) : () -> Unit {
    override fun invoke() {
        fragment.irADetalleLibro(book)
    }
}
