/*
 * Maps a list position to the key that the given function computes for that book.
 */
package com.valrelor.appnovelero.ui.explore

import com.valrelor.appnovelero.dominio.model.Book

private class BookKey(
    private val key: (Book) -> Any?,
    private val items: List<Book>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        key(items[index])
}
