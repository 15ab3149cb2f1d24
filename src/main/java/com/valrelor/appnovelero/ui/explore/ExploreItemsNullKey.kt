/*
 * Function that ignores its argument and always returns null.
 */
package com.valrelor.appnovelero.ui.explore

object ExploreItemsNullKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
