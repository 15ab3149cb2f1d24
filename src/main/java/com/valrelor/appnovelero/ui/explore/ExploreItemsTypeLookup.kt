/*
 * Maps a list index to the content type of the item at that index.
 */
package com.valrelor.appnovelero.ui.explore

private class ExploreItemsTypeLookup(
    private val contentType: (Any?) -> Any,
    private val items: List<*>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = contentType(items[index])
}
