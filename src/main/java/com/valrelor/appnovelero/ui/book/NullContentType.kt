/*
 * Ignores its argument and returns null for every item given.
 */
package com.valrelor.appnovelero.ui.book

class NullContentType : (Any?) -> Nothing? {
        override operator fun invoke(item: Any?) = null
    }
