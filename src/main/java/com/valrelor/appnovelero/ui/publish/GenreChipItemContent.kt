/*
 * Draws one genre chip in a lazy list. It looks up the genre at the given index and uses accent
 * colours when that genre is already in the shared selection list. A tap goes to
 * SelectGenreAction, which edits that same list in place.
 */
package com.valrelor.appnovelero.ui.publish

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valrelor.appnovelero.ui.theme.valrelorAccent
import com.valrelor.appnovelero.ui.theme.valrelorBg
import com.valrelor.appnovelero.ui.theme.valrelorCard

internal class GenreChipItemContent(
    private val items: List<String>,
    private val selectedGenres: SnapshotStateList<String>,
    private val fragment: PublishFragment,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val gen = items[index]
        // Reading the snapshot list during composition makes the chip recompose whenever a genre
        // is added or removed, so its colours stay current.
        val selected = selectedGenres.contains(gen)
        val chipBg = if (selected) valrelorAccent else valrelorCard
        val chipTxt = if (selected) valrelorBg else Color.White
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(chipBg)
                .clickable(
                    onClick = remember(selected, gen, fragment) { SelectGenreAction(selected, selectedGenres, gen, fragment) },
                )
                .padding(horizontal = 12.dp, vertical = 8.dp),
        ) { Text(gen, fontSize = 12.sp, color = chipTxt, fontWeight = FontWeight.Bold) }
    }
}
