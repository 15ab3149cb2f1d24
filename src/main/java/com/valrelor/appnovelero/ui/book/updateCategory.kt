/*
 * Moves the current series to another library category; only on success is the state set to catId
 * and the user's library reloaded.
 */
package com.valrelor.appnovelero.ui.book

import androidx.compose.runtime.MutableState

internal suspend fun updateCategory(fragment: SeriesDetailFragment, userId: String, catId: String, state: MutableState<String?>) {
    val success = fragment.libraryRepository.updateLibraryCategory(userId, fragment.currentSerieId ?: "", catId)
    if (success) {
        state.value = catId
        fragment.mainViewModel.loadUserLibrary()
    }
}
