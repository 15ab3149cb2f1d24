package com.valrelor.appnovelero.data.repository

import android.util.Log

/**
 * Returns the new average, or null for empty ids or any failure.
 */
internal suspend fun ReviewRepository.upsertRating2(userId: String, bookId: String, puntuacion: Int): Double? {
    if (userId.isEmpty() || bookId.isEmpty()) return null
    return try {
        val calificacion = ReviewRepository.RatingRow(
            userId = userId,
            libroId = bookId,
            puntuacion = puntuacion
        )

        // 1. Guardar calificación, resolviendo conflictos por (user_id, libro_id)
        postgrest["calificaciones"].upsert(listOf(calificacion)) {
            // A repeat rating by the same user for the same book replaces the old row, so each
            // user counts once in the average.
            onConflict = "user_id, libro_id"
        }

        // 2. Recalcular promedio
        val resultado = postgrest["calificaciones"].select {
            filter { eq("libro_id", bookId) }
        }
        val todasLasCalificaciones = resultado.decodeList<ReviewRepository.RatingRow>()
        
        val promedio = if (todasLasCalificaciones.isNotEmpty()) {
            val suma = todasLasCalificaciones.sumOf { it.puntuacion }
            // For scores 4, 5, 5: 14 / 3 = 4.666…, times 10 rounds to 47, giving 4.7.
            val promedioCalculado = suma.toDouble() / todasLasCalificaciones.size
            // Redondear a un decimal
            Math.round(promedioCalculado * 10.0) / 10.0
        } else {
            // If no rows come back, the submitted score is used.
            puntuacion.toDouble()
        }

        // 3. Actualizar el rating en la tabla de libros
        postgrest["libros"].update(
            mapOf("rating" to promedio)
        ) {
            filter {
                eq("id", bookId)
            }
        }

        Log.d("ReviewRepo", "Nuevo promedio de rating para el libro $bookId: $promedio")
        promedio
    } catch (e: Exception) {
        Log.e("ReviewRepo", "Error al guardar calificación y recalcular promedio: ${e.message}")
        null
    }
}
