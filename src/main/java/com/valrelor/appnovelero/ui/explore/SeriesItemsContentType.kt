/*
 * Maps a list index to its series' content type, for index-based lazy list calls.
 */
package com.valrelor.appnovelero.ui.explore

import com.valrelor.appnovelero.dominio.model.Series

class SeriesItemsContentType(
    private val contentType: (item: Series) -> Any?,
    private val items: List<Series>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
