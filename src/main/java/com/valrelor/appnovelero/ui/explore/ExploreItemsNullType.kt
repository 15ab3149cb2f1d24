/*
 * Function that returns null for every item, whatever it is.
 */
package com.valrelor.appnovelero.ui.explore

object ExploreItemsNullType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
