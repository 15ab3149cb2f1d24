package com.valrelor.appnovelero.data.repository

import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.dominio.model.Review
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable

class ReviewRepository {
    private val postgrest = SupabaseClient.client.postgrest

    @Serializable
    private data class CommentRow(
        val id: String? = null,
        val user_id: String,
        val libro_id: String,
        val mensaje: String,
        val parent_id: String? = null,
        val creado_en: String? = null
    )

    @Serializable
    private data class ProfileRow(
        val id: String,
        val username: String,
        val avatar_url: String? = null
    )

 @Serializable
    private data class RatingRow(
        val id: String? = null,
        val user_id: String,
        val libro_id: String,
        val puntuacion: Int
    )

    suspend fun insertComment(userId: String, bookId: String, mensaje: String, parentId: String? = null): Boolean = withContext(Dispatchers.IO) {
        try {
            // The message is trimmed before saving; a null parentId is sent as a top-level
            // comment.
            postgrest["comentarios"].insert(mapOf("user_id" to userId, "libro_id" to bookId, "mensaje" to nuevoMessageCheck(mensaje), "parent_id" to parentId))
            true
        } catch (e: Exception) {
            android.util.Log.e("ReviewRepo", "Error al insertar comentario: ${e.message}")
            false
        }
    }

    suspend fun updateComment(commentId: String, nuevoMensaje: String): Boolean = withContext(Dispatchers.IO) {
        try {
            postgrest["comentarios"].update(mapOf("mensaje" to nuevoMessageCheck(nuevoMensaje))) {
                filter { eq("id", commentId) }
            }
            true
        } catch (e: Exception) {
            android.util.Log.e("ReviewRepo", "Error al editar comentario: ${e.message}")
            false
        }
    }

 suspend fun getUserRating(userId: String, bookId: String): Int = withContext(Dispatchers.IO) {
        try {
            val rows = postgrest["ratings"].select {
                filter {
                    eq("user_id", userId)
                    eq("libro_id", bookId)
                }
            }.decodeList<RatingRow>()
            // A user with no rating, or a failed query, both give 0.
            rows.firstOrNull()?.puntuacion ?: 0
        } catch (_: Exception) { 0 }
    }

    /**
     * Returns the book's new average, not the saved score; any failure logs and returns 0.0, which
     * a caller cannot tell apart from a book with no ratings.
     */
    suspend fun upsertRating(userId: String, bookId: String, puntuacion: Int): Double = withContext(Dispatchers.IO) {
        try {
            // Read first, then update or insert: with no existing row for this user and book an
            // insert is made, otherwise every matching row has its score replaced.
            val existing = postgrest["ratings"].select {
                filter { eq("user_id", userId); eq("libro_id", bookId) }
            }.decodeList<RatingRow>()

            if (existing.isNotEmpty()) {
                postgrest["ratings"].update(mapOf("puntuacion" to puntuacion)) {
                    filter { eq("user_id", userId); eq("libro_id", bookId) }
                }
            } else {
                postgrest["ratings"].insert(
                    mapOf("user_id" to userId, "libro_id" to bookId, "puntuacion" to puntuacion)
                )
            }

            // Consultar nueva media
            val allRatings = postgrest["ratings"].select {
                filter { eq("libro_id", bookId) }
            }.decodeList<RatingRow>()
            val suma = allRatings.sumOf { it.puntuacion }
            // Mean over every rating of the book, e.g. ratings 4, 5 and 3 give 12 / 3 = 4.0; with
            // no rows the result is 0.0, so the division never runs on zero.
            val c = allRatings.size
            if (c > 0) suma.toDouble() / c else 0.0
        } catch (e: Exception) {
            android.util.Log.e("ReviewRepo", "Error al calcular promedio: ${e.message}")
            0.0
        }
    }

    suspend fun deleteComment(commentId: String): Boolean = withContext(Dispatchers.IO) {
        try {
            postgrest["comentarios"].delete {
                filter { eq("id", commentId) }
            }
            true
        } catch (e: Exception) {
            android.util.Log.e("ReviewRepo", "Error al eliminar comentario: ${e.message}")
            false
        }
    }

    private fun nuevoMessageCheck(msg: String) = msg.trim()
private fun formatFechaComentario(fechaRaw: String?): String {
        // Null, empty or unparsable input all become the same fallback label.
        if (fechaRaw.isNullOrEmpty()) return "Reciente"
        return try {
            // The stored time is read as UTC and printed in the device's default time zone and
            // locale; any fractional seconds or offset after the seconds are not read.
            val inFormat = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.getDefault())
            inFormat.timeZone = java.util.TimeZone.getTimeZone("UTC")
            val date = inFormat.parse(fechaRaw)
            val outFormat = java.text.SimpleDateFormat("dd MMM. yyyy, HH:mm", java.util.Locale.getDefault())
            date?.let { outFormat.format(it) } ?: "Reciente"
        } catch (_: Exception) {
            "Reciente"
        }
    }

suspend fun getCommentsForBook(bookId: String): List<Review> = withContext(Dispatchers.IO) {
        try {
            val rows = postgrest["comentarios"].select {
                filter { eq("libro_id", bookId) }
            }.decodeList<CommentRow>()

            // Returning early skips the profile query, so no isIn filter is sent with an empty id
            // list.
            if (rows.isEmpty()) return@withContext emptyList()

            // Each author is fetched once, however many comments they wrote.
            val userIds = rows.map { it.user_id }.distinct()

            val perfiles = postgrest["perfiles"].select {
                filter { isIn("id", userIds) }
            }.decodeList<ProfileRow>().associateBy { it.id }

            // Rows are sorted on the raw timestamp string before formatting, so order follows the
            // text order of creado_en; rows with a null timestamp come first.
            rows.sortedBy { it.creado_en }.map { c ->
                val perfil = perfiles[c.user_id]
                Review(
                    id = c.id, 
                    user_id = c.user_id, 
                    libro_id = c.libro_id, 
                    mensaje = c.mensaje, 
                    creado_en = formatFechaComentario(c.creado_en),
                    parent_id = c.parent_id,
                    username = perfil?.username ?: "Lector de Valrelor",
                    avatar_url = perfil?.avatar_url
                )
            }
        } catch (e: Exception) { 
            android.util.Log.e("ReviewRepo", "Error cargando comentarios: ${e.message}")
            emptyList() 
        }
    }
}
