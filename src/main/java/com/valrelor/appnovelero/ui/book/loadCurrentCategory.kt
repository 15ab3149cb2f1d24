/*
 * Loads the series' library category for the user into state; with an empty user id or no current
 * series, state is left unchanged.
 */
package com.valrelor.appnovelero.ui.book

import androidx.compose.runtime.MutableState

internal suspend fun loadCurrentCategory(userId: String, fragment: SeriesDetailFragment, state: MutableState<String?>) {
    if (userId.isNotEmpty() && fragment.currentSerieId != null) {
        state.value = fragment.libraryRepository.getSeriesCategory(userId, fragment.currentSerieId!!)
    }
}
