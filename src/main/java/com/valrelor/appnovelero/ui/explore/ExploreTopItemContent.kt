package com.valrelor.appnovelero.ui.explore

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.valrelor.appnovelero.dominio.model.Book

/**
 * Contenido de cada fila del top. Componente Composable con LazyItemScope como receptor
 * implícito, que resuelve el `Book` por su índice y lo pinta con `LibroExplorarRowItem`.
 */
internal class ExploreTopItemContent(
    private val items: List<Book>,
    private val fragment: ExploreFragment,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // Reads from the list captured at construction, so an index beyond its size throws.
        val book = items[index]
        // Both the row and the click handler are fragment members, so they are called inside its
        // scope.
        with(fragment) { LibroExplorarRowItem(book) { onLibroClick(book) } }
    }
}
