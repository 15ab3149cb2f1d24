package com.valrelor.appnovelero.ui.explore

/**
 * Always returns null, so the lazy list falls back to position-based keys.
 */
object SeriesItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
