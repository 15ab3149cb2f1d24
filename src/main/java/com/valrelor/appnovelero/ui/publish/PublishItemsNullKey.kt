/*
 * Key function for publish items that returns null for any argument.
 */
package com.valrelor.appnovelero.ui.publish

private object PublishItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
