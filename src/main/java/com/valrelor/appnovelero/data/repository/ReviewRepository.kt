/*
 * Reads and writes a book's comments and ratings through the Supabase Postgrest tables
 * comentarios, calificaciones, libros and perfiles. Each public method catches any exception, logs
 * it, and returns false, null or an empty list instead of throwing. Comment writes trim the text
 * first. Loading comments takes a book's rows, fetches their authors' profiles in one query, and
 * merges both into Review objects with display dates. Saving a rating upserts the user's score,
 * recomputes the book's average from all its ratings and writes it to libros. The comment methods
 * switch to Dispatchers.IO, while the rating methods run on the caller's context.
 */
package com.valrelor.appnovelero.data.repository

import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.dominio.model.Review
import io.github.jan.supabase.postgrest.postgrest
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable

class ReviewRepository {
    private val postgrest = SupabaseClient.client.postgrest

    /**
     * Row shape decoded from comentarios; id and creado_en default to null, so a row missing them
     * still decodes.
     */
    @Serializable
    data class CommentRow(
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
            postgrest["comentarios"].insert(mapOf("user_id" to userId, "libro_id" to bookId, "mensaje" to limpiarMensaje(mensaje), "parent_id" to parentId))
            true
        } catch (e: Exception) {
            Log.e("ReviewRepo", "Error al insertar comentario: ${e.message}")
            false
        }
    }

    suspend fun updateComment(commentId: String, nuevoMensaje: String): Boolean = withContext(Dispatchers.IO) {
        try {
            // The result is true whenever no exception occurs, even if no row has this id.
            postgrest["comentarios"].update(mapOf("mensaje" to limpiarMensaje(nuevoMensaje))) {
                filter { eq("id", commentId) }
            }
            true
        } catch (e: Exception) {
            Log.e("ReviewRepo", "Error al editar comentario: ${e.message}")
            false
        }
    }

    suspend fun getUserRating(userId: String, bookId: String): Int? {
        // Empty ids skip the query and give null, the same result as a user who has not rated the
        // book.
        if (userId.isEmpty() || bookId.isEmpty()) return null

        return try {
            val ratings = postgrest["calificaciones"]
                .select {
                    filter {
                        eq("user_id", userId)
                        eq("libro_id", bookId)
                    }
                }
                .decodeList<RatingRow>()

            // If several rows match, only the first one's score is used.
            ratings.firstOrNull()?.puntuacion
        } catch (e: Exception) {
            Log.e("ReviewRepo", "Error consultando calificación del usuario: ${e.message}")
            null
        }
    }

    suspend fun upsertRating(userId: String, bookId: String, puntuacion: Int): Double? {
        if (userId.isEmpty() || bookId.isEmpty()) return null
        return try {
            val calificacion = RatingRow(
                user_id = userId,
                libro_id = bookId,
                puntuacion = puntuacion
            )

            // 1. Guardar calificación, resolviendo conflictos por (user_id, libro_id)
            postgrest["calificaciones"].upsert(listOf(calificacion)) {
                // With onConflict on this column pair, a repeat rating by the same user for the
                // same book updates the existing row instead of adding one. The average below then
                // counts each user once.
                onConflict = "user_id, libro_id"
            }

            // 2. Recalcular promedio
            val todasLasCalificaciones = postgrest["calificaciones"].select {
                filter { eq("libro_id", bookId) }
            }.decodeList<RatingRow>()

            // Example: scores 4, 5, 5 sum to 14; 14 / 3 = 4.666…, then round(46.66…) = 47, and 47
            // / 10.0 = 4.7.
            val promedio = if (todasLasCalificaciones.isNotEmpty()) {
                val suma = todasLasCalificaciones.sumOf { it.puntuacion }
                val promedioCalculado = suma.toDouble() / todasLasCalificaciones.size
                // Redondear a un decimal
                Math.round(promedioCalculado * 10.0) / 10.0
            } else {
                // This branch runs only if the select returns no rows right after the upsert.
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

            // The three steps are not undone on failure, so a later error can leave the rating
            // saved while libros.rating keeps its old value.
            Log.d("ReviewRepo", "Nuevo promedio de rating para el libro $bookId: $promedio")
            promedio
        } catch (e: Exception) {
            Log.e("ReviewRepo", "Error al guardar calificación y recalcular promedio: ${e.message}")
            null
        }
    }

    suspend fun deleteComment(commentId: String): Boolean = withContext(Dispatchers.IO) {
        try {
            postgrest["comentarios"].delete {
                filter { eq("id", commentId) }
            }
            true
        } catch (e: Exception) {
            Log.e("ReviewRepo", "Error al eliminar comentario: ${e.message}")
            false
        }
    }

    private fun limpiarMensaje(msg: String) = msg.trim()
/**
 * The input is read as UTC. DateFormat.parse ignores text after the seconds, such as fractions or
 * an offset. Output uses the device's default zone and locale. A null, empty or unparseable value
 * gives "Reciente".
 */
private fun formatFechaComentario(fechaRaw: String?): String {
        if (fechaRaw.isNullOrEmpty()) return "Reciente"
        return try {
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

            // Returning early avoids a profile query with an empty id list.
            if (rows.isEmpty()) return@withContext emptyList()

            val userIds = rows.map { it.user_id }.distinct()

            val perfiles = postgrest["perfiles"].select {
                // One query covers all distinct authors; associateBy keys the result by profile id
                // for lookup below.
                filter { isIn("id", userIds) }
            }.decodeList<ProfileRow>().associateBy { it.id }

            // Sorting uses the raw creado_en text before formatting. sortedBy puts null keys
            // first.
            rows.sortedBy { it.creado_en }.map { c ->
                val perfil = perfiles[c.user_id]
                // An author with no matching profile gets the fallback username and a null avatar.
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
            // Any failure, including in the profile lookup, returns an empty list. Callers cannot
            // tell an error from a book with no comments.
            Log.e("ReviewRepo", "Error cargando comentarios: ${e.message}")
            emptyList() 
        }
    }
}
