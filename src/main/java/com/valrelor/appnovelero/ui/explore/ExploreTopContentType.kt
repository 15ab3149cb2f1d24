/*
 * Maps a list position to the content type of the top-list book stored there.
 */
package com.valrelor.appnovelero.ui.explore

import com.valrelor.appnovelero.dominio.model.Book

internal class ExploreTopContentType(
    private val contentType: (Book) -> Any?,
    private val items: List<Book>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
