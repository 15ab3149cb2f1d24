/*
 * Comparator that puts books with the latest creado_en first.
 */
package com.valrelor.appnovelero.ui.explore

import com.valrelor.appnovelero.dominio.model.Book

import kotlin.comparisons.compareValues

/** Más recientes primero. */
class BookByCreatedDescending : Comparator<Book> {
    /**
     * Swapping the arguments reverses the order, and null dates sort last.
     */
    override fun compare(a: Book, b: Book): Int = compareValues(b.creado_en, a.creado_en)
}
