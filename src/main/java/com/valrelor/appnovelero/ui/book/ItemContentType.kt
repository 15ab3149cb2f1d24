/*
 * Turns a per-book content-type function into a lookup by list index into items.
 */
package com.valrelor.appnovelero.ui.book

import com.valrelor.appnovelero.dominio.model.Book

class ItemContentType(private val contentType: (Book) -> Any?, private val items: List<Book>) : (Int) -> Any? {
        override operator fun invoke(index: Int) = contentType(items[index])
    }
