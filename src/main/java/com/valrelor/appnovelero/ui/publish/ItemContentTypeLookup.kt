/*
 * Maps a list position to the content type of the item at that position.
 */
package com.valrelor.appnovelero.ui.publish

@Suppress("UNCHECKED_CAST")
private class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? = contentType(items[p1])
}
