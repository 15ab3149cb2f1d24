/*
 * Maps a list index to its series' key, for index-based lazy list calls.
 */
package com.valrelor.appnovelero.ui.explore

import com.valrelor.appnovelero.dominio.model.Series

class SeriesItemsKey(
    private val key: (item: Series) -> Any?,
    private val items: List<Series>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
