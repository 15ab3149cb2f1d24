/*
 * Key function for genre items that returns null for every item.
 */
package com.valrelor.appnovelero.ui.publish

private object GenreItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
