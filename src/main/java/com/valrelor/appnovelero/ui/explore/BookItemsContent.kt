/*
 * Renders one book row of a lazy list by index as a poster showing the title, a volume label and
 * the cover. The click handler is built from the fragment and that book.
 */
package com.valrelor.appnovelero.ui.explore

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.valrelor.appnovelero.dominio.model.Book

class BookItemsContent(
    private val items: List<Book>,
    private val fragment: ExploreFragment,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or this throws.
        val libro = items[index]
        with(fragment) {
            PosterRowItem(
                title = libro.titulo,
                subtitle = "Volumen ${libro.volumen}",
                coverUrl = libro.portada_url,
                onClick = remember(fragment, libro) { BookPosterClick(fragment = this@with, libro = libro) },
            )
        }
    }
}
