/*
 * Turns a per-Series key function into an index-based key lookup over a fixed list.
 */
package com.valrelor.appnovelero.ui.publish

import com.valrelor.appnovelero.dominio.model.Series

internal class ItemKeyProvider(
    private val key: (Series) -> Any,
    private val items: List<Series>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
