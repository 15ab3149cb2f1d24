package com.valrelor.appnovelero.ui.explore

import com.valrelor.appnovelero.dominio.model.Book

/**
 * Returns null for every book, so all book items share one content type.
 */
internal object BookNoContentType : (Book) -> Nothing? {
    /**
     * The book argument is never read, so the result cannot depend on it.
     */
    override fun invoke(b: Book): Nothing? = null
}
