/*
 * Replaces a comment's message through the repository and refreshes comments only if the update
 * reports success.
 */
package com.valrelor.appnovelero.ui.book

import com.valrelor.appnovelero.dominio.model.Review

import kotlinx.coroutines.Job

internal suspend fun BookDetailFragment.updateComment(
    comentario: Review,
    nuevoMsg: String,
    refrescarComentarios: () -> Job
) {
    if (reviewRepository.updateComment(comentario.id ?: "", nuevoMsg)) {
        refrescarComentarios()
    }
}
