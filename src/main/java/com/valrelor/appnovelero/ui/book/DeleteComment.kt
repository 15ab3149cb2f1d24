/*
 * Deletes a comment through the repository; the refresh callback runs only when the repository
 * reports success.
 */
package com.valrelor.appnovelero.ui.book

import com.valrelor.appnovelero.dominio.model.Review

import kotlinx.coroutines.Job

internal suspend fun BookDetailFragment.deleteComment(
    comentario: Review,
    refrescarComentarios: () -> Job
) {
    if (reviewRepository.deleteComment(comentario.id ?: "")) {
        refrescarComentarios()
    }
}
