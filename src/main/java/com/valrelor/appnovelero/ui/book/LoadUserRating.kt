/*
 * Loads the user's saved rating into state; empty ids or no stored rating leave the state
 * unchanged.
 */
package com.valrelor.appnovelero.ui.book

import androidx.compose.runtime.MutableState

internal suspend fun BookDetailFragment.loadUserRating(id: String, currentUserId: String, userRating: MutableState<Int>) {
    if (id.isEmpty() || currentUserId.isEmpty()) return
    reviewRepository.getUserRating(currentUserId, id)?.let { userRating.value = it }
}
