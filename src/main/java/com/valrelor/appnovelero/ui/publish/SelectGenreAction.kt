/*
 * Handles a tap on a genre chip. A selected genre is removed, and an unselected one is added only
 * while fewer than three are chosen; otherwise a short toast reports the limit.
 */
package com.valrelor.appnovelero.ui.publish

import android.widget.Toast
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class SelectGenreAction(
    private val isSelected: Boolean,
    private val selectedGenres: SnapshotStateList<String>,
    private val genName: String,
    private val fragment: PublishFragment,
) : () -> Unit {
    override fun invoke() {
        if (isSelected) {
            selectedGenres.remove(genName)
        } else if (selectedGenres.size < 3) {
            selectedGenres.add(genName)
        } else {
            Toast.makeText(fragment.context, "Máximo 3 géneros", Toast.LENGTH_SHORT).show()
        }
    }
}
