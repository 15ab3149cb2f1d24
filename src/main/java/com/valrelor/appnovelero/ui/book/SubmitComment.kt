/*
 * Posts a new comment or reply with trimmed text; on success it clears the input and reply target,
 * then refreshes the comments.
 */
package com.valrelor.appnovelero.ui.book

import androidx.compose.runtime.MutableState

import com.valrelor.appnovelero.dominio.model.Review

import kotlinx.coroutines.Job

internal suspend fun BookDetailFragment.submitComment(
    currentUserId: String,
    id: String,
    refrescarComentarios: () -> Job,
    replyingToComment: MutableState<Review?>,
    commentText: MutableState<String>,
    isSubmittingComment: MutableState<Boolean>
) {
    // When replying, the new comment is attached to the replied one
    val parentId = replyingToComment.value?.id
    val texto = commentText.value.trim()
    if (reviewRepository.insertComment(currentUserId, id, texto, parentId)) {
        commentText.value = ""
        replyingToComment.value = null
        refrescarComentarios()
    }
    // Reset after success or failure, so the submit flag clears even when the insert returns
    // false.
    isSubmittingComment.value = false
}
