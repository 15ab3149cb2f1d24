package com.valrelor.appnovelero.ui.explore

/**
 * Returns null for every genre, so all genre items share one content type.
 */
internal object GenreNoContentType : (String) -> Nothing? {
    override fun invoke(g: String): Nothing? = null
}
