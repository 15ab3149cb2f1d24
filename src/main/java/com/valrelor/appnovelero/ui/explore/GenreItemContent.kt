/*
 * Draws the genre chip at a list position by reading its genre from items and comparing it with
 * the shared generoSeleccionado state. A matching chip gets ValrelorAccent behind ValrelorBg text,
 * and any other chip gets ValrelorCard behind white text. A click builds ExploreSelectGenreAction
 * from the chip's genre and both state holders.
 */
package com.valrelor.appnovelero.ui.explore

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.unit.sp
import com.valrelor.appnovelero.ui.theme.ValrelorAccent
import com.valrelor.appnovelero.ui.theme.ValrelorBg
import com.valrelor.appnovelero.ui.theme.ValrelorCard

internal class GenreItemContent(
    private val items: List<String>,
    private val generoSeleccionado: MutableState<String>,
    private val searchQuery: MutableState<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val g = items[index]
        // This is an exact string comparison. Reading the state during composition makes the chip
        // recompose with new colors when the state changes.
        val activo = generoSeleccionado.value == g
        val chipBg = if (activo) ValrelorAccent else ValrelorCard
        val chipFg = if (activo) ValrelorBg else Color.White

        // Clip runs before background, so the fill takes the 12dp rounded shape. Padding comes
        // after clickable, so the inner padding is inside the tap area.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(chipBg)
                .clickable(onClick = ExploreSelectGenreAction(g, generoSeleccionado, searchQuery))
                .padding(horizontal = 14.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                text = g,
                color = chipFg,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
