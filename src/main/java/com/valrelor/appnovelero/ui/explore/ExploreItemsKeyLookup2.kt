/*
 * Returns the key computed for the item at a given list index.
 */
package com.valrelor.appnovelero.ui.explore

private class ExploreItemsKeyLookup2(
    private val key: (Any?) -> Any,
    private val items: List<*>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
