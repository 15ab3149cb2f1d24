/*
 * Maps a list index to its book's key, for index-based lazy list calls.
 */
package com.valrelor.appnovelero.ui.explore

import com.valrelor.appnovelero.dominio.model.Book

class BookItemsKey(
    private val key: (item: Book) -> Any?,
    private val items: List<Book>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
