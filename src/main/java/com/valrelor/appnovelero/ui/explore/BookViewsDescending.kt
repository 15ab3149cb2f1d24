package com.valrelor.appnovelero.ui.explore

import com.valrelor.appnovelero.dominio.model.Book

/** Orden descendente por vistas: el más visto primero. */
internal class BookViewsDescending : Comparator<Book> {
    /**
     * Arguments are swapped so that higher view counts sort first.
     */
    override fun compare(a: Book, b: Book): Int = compareValues(b.vistas, a.vistas)
}
