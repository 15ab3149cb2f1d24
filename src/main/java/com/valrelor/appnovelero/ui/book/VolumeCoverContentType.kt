/*
 * Maps a list index to the content type computed for the book at that index.
 */
package com.valrelor.appnovelero.ui.book

import com.valrelor.appnovelero.dominio.model.Book

class VolumeCoverContentType(private val contentType: (Book) -> Any?, private val items: List<Book>) : (Int) -> Any? {
        override operator fun invoke(index: Int) = contentType(items[index])
    }
