package com.valrelor.appnovelero.ui.explore

/**
 * Always returns null, so all items of the list share one content type.
 */
object SeriesItemsDefaultContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
