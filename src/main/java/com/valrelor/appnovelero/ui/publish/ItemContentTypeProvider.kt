/*
 * Adapts a per-Series content-type lambda into an index-based lookup over a fixed list.
 */
package com.valrelor.appnovelero.ui.publish

import com.valrelor.appnovelero.dominio.model.Series

internal class ItemContentTypeProvider(
    private val contentType: (Series) -> Any?,
    private val items: List<Series>
) : (Int) -> Any? {
    /**
     * Indexes items directly, so an out-of-range index throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
