/*
 * Turns a per-book key function into a lookup by index into items.
 */
package com.valrelor.appnovelero.ui.book

import com.valrelor.appnovelero.dominio.model.Book

class VolumeCoverKey(private val key: (Book) -> Any, private val items: List<Book>) : (Int) -> Any {
        override operator fun invoke(index: Int) = key(items[index])
    }
