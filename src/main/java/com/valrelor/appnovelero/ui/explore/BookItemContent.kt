package com.valrelor.appnovelero.ui.explore

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.valrelor.appnovelero.dominio.model.Book

/**
 * Contenido de cada fila. Como es un `Composable` con `LazyItemScope` como
 * receptor implícito, resuelve el `Book` por su índice y lo pinta con `ContRowItem`.
 */
internal class BookItemContent(
    private val items: List<Book>,
    private val fragment: ExploreFragment,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val book = items[index]
        // The click passes the same book the row shows.
        with(fragment) { ContRowItem(book) { onLibroClick(book) } }
    }
}
