package com.valrelor.appnovelero.data.repository

import android.util.Log

suspend fun ReviewRepository.insertComment(userId: String, bookId: String, mensaje: String, parentId: String?): Boolean {
    return try {
        val row = ReviewRepository.CommentRow(
            user_id = userId,
            review_id = bookId,
            mensaje = mensaje,
            reply_id = parentId
        )
        // The comment is filed under bookId as review_id; a null parentId makes it top-level
        // rather than a reply.
        postgrest["comentarios"].insert(listOf(row))
        true
    } catch (e: Exception) {
        Log.e("ReviewRepo", "Error al crear comentario: ${e.message}")
        false
    }
}
