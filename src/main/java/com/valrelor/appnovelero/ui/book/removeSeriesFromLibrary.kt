/*
 * Removes the current series from the user's library; on success it clears the category state to
 * null and reloads the user's library.
 */
package com.valrelor.appnovelero.ui.book

import androidx.compose.runtime.MutableState

internal suspend fun removeSeriesFromLibrary(fragment: SeriesDetailFragment, userId: String, state: MutableState<String?>) {
    val success = fragment.libraryRepository.removeFromLibrary(userId, fragment.currentSerieId ?: "")
    if (success) {
        state.value = null
        fragment.mainViewModel.loadUserLibrary()
    }
}
