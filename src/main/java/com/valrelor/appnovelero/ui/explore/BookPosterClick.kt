/*
 * Click callback that passes its stored book to the fragment's irADetalleLibro each time it is
 * invoked.
 */
package com.valrelor.appnovelero.ui.explore

import com.valrelor.appnovelero.dominio.model.Book

internal class BookPosterClick(
    private val fragment: ExploreFragment,
    private val libro: Book
) : Function0<Unit> {
    override fun invoke() {
        fragment.irADetalleLibro(libro)
    }
}
