/*
 * Maps a list index to its book's content type, for index-based lazy list calls.
 */
package com.valrelor.appnovelero.ui.explore

import com.valrelor.appnovelero.dominio.model.Book

class BookItemsContentType(
    private val contentType: (item: Book) -> Any?,
    private val items: List<Book>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
