package com.valrelor.appnovelero.ui.explore

/**
 * Returns null for every genre, so the genre item gets no explicit key.
 */
internal object GenreNoKey : (String) -> Nothing? {
    override fun invoke(g: String): Nothing? = null
}
