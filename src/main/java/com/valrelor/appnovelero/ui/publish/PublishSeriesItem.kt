/*
 * Draws one row of the series picker as a rounded box showing the series title. It receives the
 * whole list plus an index, and passes the caller's MutableState holders straight to the click
 * handler without reading them.
 */
package com.valrelor.appnovelero.ui.publish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.valrelor.appnovelero.dominio.model.Series
import com.valrelor.appnovelero.ui.theme.valrelorInputBg

/**
 * Clicking a row copies the series id, title, author and genres into the caller's state and
 * closes the selection dialog (SelectSeriesAction).
 */
@Composable
fun PublishSeriesItem(
    scope: LazyItemScope,
    index: Int,
    items: List<Series>,
    selectedSeriesId: MutableState<String?>,
    selectedSeriesTitle: MutableState<String>,
    selectedSeriesAuthor: MutableState<String>,
    selectedSeriesGenres: MutableState<String>,
    showSeriesSelectDialog: MutableState<Boolean>
) = with(scope) {
    // The index must be valid for items; an out-of-range value throws before anything is drawn.
    val serie = items[index]

    // Clipping before background and clickable keeps the fill and ripple inside the rounded
    // corners; padding comes last so it insets only the text, and the full box stays clickable.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(valrelorInputBg)
            .clickable(onClick = SelectSeriesAction(serie, selectedSeriesId, selectedSeriesTitle, selectedSeriesAuthor, selectedSeriesGenres, showSeriesSelectDialog))
            .padding(16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(serie.titulo, color = Color.White, fontWeight = FontWeight.Bold)
    }
}
