/*
 * Maps a list position to the content type of the genre string stored there.
 */
package com.valrelor.appnovelero.ui.explore

internal class GenreContentType(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
