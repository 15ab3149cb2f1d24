/*
 * Renders one series row of a lazy list by index as a poster showing the title, the fixed "Serie"
 * label and the series cover. The click handler is built from the fragment and that series.
 */
package com.valrelor.appnovelero.ui.explore

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.valrelor.appnovelero.dominio.model.Series

class SeriesItemsContent(
    private val items: List<Series>,
    private val fragment: ExploreFragment,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or this throws.
        val serie = items[index]
        with(fragment) {
            PosterRowItem(
                title = serie.titulo,
                subtitle = "Serie",
                coverUrl = serie.portada_serie_url,
                onClick = remember(fragment, serie) { SeriesPosterClick(fragment = this@with, serie = serie) },
            )
        }
    }
}
