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
 * Clicking a row copies the series id, title and author into the caller's state, clears the genres
 * and closes the selection dialog.
 */
@Composable
fun PublishSeriesItem(
    scope: LazyItemScope,
    index: Int,
    items: List<Series>,
    selectedSeriesId: MutableState<Any?>,
    selectedSeriesTitle: MutableState<Any?>,
    selectedSeriesAuthor: MutableState<Any?>,
    selectedSeriesGenres: MutableState<Any?>,
    showSeriesSelectDialog: MutableState<Any?>
) = with(scope) {
    // Throws if index is outside items, so index must come from the same list.
    val serie = items[index]

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(valrelorInputBg)
            .clickable {
                selectedSeriesId.value = serie.id
                selectedSeriesTitle.value = serie.titulo
                selectedSeriesAuthor.value = serie.autor
                // Genres are cleared rather than copied, so a previous selection's genres never
                // carry over to the new series.
                selectedSeriesGenres.value = null
                // Closing the dialog comes after the selection values are written.
                showSeriesSelectDialog.value = false
            }
            .padding(16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Text(serie.titulo, color = Color.White, fontWeight = FontWeight.Bold)
    }
}
