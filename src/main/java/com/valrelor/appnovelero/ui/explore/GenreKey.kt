/*
 * Maps a list position to the key computed for the genre string there.
 */
package com.valrelor.appnovelero.ui.explore

private class GenreKey(
    private val key: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        key(items[index])
}
