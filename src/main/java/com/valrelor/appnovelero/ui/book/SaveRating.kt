/*
 * Saves a star rating; a non-null result updates the average and shows a toast.
 */
package com.valrelor.appnovelero.ui.book

import android.widget.Toast

import androidx.compose.runtime.MutableState

internal suspend fun BookDetailFragment.saveRating(
    currentUserId: String,
    id: String,
    starIndex: Int,
    currentAverageRating: MutableState<Double>,
    isSavingRating: MutableState<Boolean>
) {
    reviewRepository.upsertRating(currentUserId, id, starIndex)?.let { newAverage ->
        currentAverageRating.value = newAverage
        Toast.makeText(context, "¡Calificación guardada ($starIndex/5)! ⭐", Toast.LENGTH_SHORT).show()
    }
    // Reset whether or not the upsert returned a value, so a null result still ends saving.
    isSavingRating.value = false
}
