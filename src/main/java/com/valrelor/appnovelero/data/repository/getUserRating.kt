package com.valrelor.appnovelero.data.repository

import android.util.Log

suspend fun ReviewRepository.getUserRating(userId: String, bookId: String): Int? {
    // Empty ids short-circuit to null without querying, the same result as no rating found or a
    // failed lookup.
    if (userId.isEmpty() || bookId.isEmpty()) return null

    return try {
        val ratings = postgrest["calificaciones"]
            .select {
                filter {
                    eq("user_id", userId)
                    eq("libro_id", bookId)
                }
            }
            .decodeList<ReviewRepository.RatingRow>()

        // Only the first matching row is used; any further duplicates for the pair are ignored.
        ratings.firstOrNull()?.puntuacion
    } catch (e: Exception) {
        Log.e("ReviewRepo", "Error consultando calificación del usuario: ${e.message}")
        null
    }
}
