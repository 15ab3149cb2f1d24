/*
 * Maps an index to the key computed for the book at that position.
 */
package com.valrelor.appnovelero.ui.book

import com.valrelor.appnovelero.dominio.model.Book

class ItemKey(private val key: (Book) -> Any, private val items: List<Book>) : (Int) -> Any {
        override operator fun invoke(index: Int) = key(items[index])
    }
