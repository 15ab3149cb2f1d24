/*
 * Maps a list position to the key computed for that item.
 */
package com.valrelor.appnovelero.ui.publish

@Suppress("UNCHECKED_CAST")
private class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = key(items[p1])
}
