package com.valrelor.appnovelero.ui.explore

import com.valrelor.appnovelero.dominio.model.Book

/**
 * Returns null for every book, so the book item gets no explicit key.
 */
internal object BookNoKey : (Book) -> Nothing? {
    override fun invoke(b: Book): Nothing? = null
}
