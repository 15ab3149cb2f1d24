/*
 * Draws one row of a series grid, where the row index picks a sublist of series. Each series gets
 * an equal-weight cell whose click goes to the fragment's navegarADetalleSerie for that series.
 */
package com.valrelor.appnovelero.ui.explore

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valrelor.appnovelero.dominio.model.Series

// Fila del grid con hasta dos series; si falta una, un hueco ocupa su sitio
internal class ExploreSeriesRowItem(
    private val items: List<List<Series>>,
    private val fragment: ExploreFragment
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // Index must be within items, and the row's grouping comes from the caller's sublists.
        val parejaSeries = items[index]
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            for (serie in parejaSeries) {
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    fragment.SeriesGridItem(serie) { fragment.navegarADetalleSerie(serie) }
                }
            }
            // A one-series row gets a weighted spacer so its single cell keeps half the width
            // instead of stretching across the row.
            if (parejaSeries.size < 2) {
                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}
