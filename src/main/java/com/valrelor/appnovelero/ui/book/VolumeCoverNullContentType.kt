/*
 * Returns null whatever item is passed, so every item shares one type.
 */
package com.valrelor.appnovelero.ui.book

class VolumeCoverNullContentType : (Any?) -> Nothing? {
        override operator fun invoke(item: Any?) = null
    }
