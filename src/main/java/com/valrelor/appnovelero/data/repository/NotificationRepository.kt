/*
 * Reads, creates and deletes rows of the "notificaciones" table through the Supabase Postgrest
 * client, running each call on the IO dispatcher. Reading decodes rows into a private row class,
 * sorts them newest first and maps them to domain Notification objects with a display date.
 * Writing adds one row per library entry of a series, or a single row for a translator after a
 * purchase. Failures are logged or printed and become an empty list, false or a plain return
 * instead of being thrown.
 */
package com.valrelor.appnovelero.data.repository

import android.util.Log
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.dominio.model.LibraryEntry
import com.valrelor.appnovelero.dominio.model.Notification
import io.github.jan.supabase.postgrest.postgrest
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable

class NotificationRepository {
    private val postgrest = SupabaseClient.client.postgrest

    /**
     * Field names match the table columns. Rows built here for insertion leave id and creado_en
     * null; only rows read back carry them.
     */
    @Serializable
    private data class NotificationRow(
        val id: String? = null,
        val user_id: String,
        val mensaje: String,
        val leida: Boolean = false,
        val book_id: String? = null,
        val creado_en: String? = null
    )

    suspend fun getUserNotifications(userId: String): List<Notification> = withContext(Dispatchers.IO) {
        try {
            // Sorting compares creado_en as plain strings, which follows time order only while
            // every value uses the same ISO layout; null timestamps sort last when descending.
            postgrest["notificaciones"].select {
                filter { eq("user_id", userId) }
            }.decodeList<NotificationRow>()
                .sortedByDescending { it.creado_en }
                .map {
                    // A missing id or book_id becomes an empty string.
                    Notification(
                        it.id ?: "",
                        it.mensaje,
                        formatFechaNotif(it.creado_en),
                        it.leida,
                        it.book_id ?: ""
                    )
                }
        } catch (e: Exception) {
            Log.e("NotificationRepo", "Error cargando notificaciones: ${e.message}")
            emptyList()
        }
    }

    suspend fun notifyNewVolume(serieId: String, bookId: String, serieTitle: String, volumenNum: Int): Unit = withContext(Dispatchers.IO) {
        try {
            // 1. Encontrar a todos los usuarios que tienen esta serie en su biblioteca
            val libraryEntries = postgrest["biblioteca"].select {
                filter { eq("serie_id", serieId) }
            }.decodeList<LibraryEntry>()

            // With no readers of the series there is nothing to insert, so the call ends without a
            // request.
            if (libraryEntries.isEmpty()) return@withContext

            // 2. Formatear filas de notificación para insertar de una sola vez
            val rows = libraryEntries.map { entry ->
                NotificationRow(
                    user_id = entry.user_id ?: "",
                    mensaje = "¡Nuevo volumen! El Volumen $volumenNum de '$serieTitle' ya se encuentra disponible para leer.",
                    leida = false,
                    book_id = bookId
                )
            }

            // 3. Insertar todas las filas en una sola petición
            postgrest["notificaciones"].insert(rows)
            Log.d("NotificationRepo", "Se enviaron ${rows.size} notificaciones de nuevo volumen.")
        } catch (e: Exception) {
            Log.e("NotificationRepo", "Error enviando notificaciones de nuevo volumen: ${e.message}")
        }
    }

    suspend fun notifyVolumePurchase(traductorId: String, bookId: String, bookTitle: String): Unit = withContext(Dispatchers.IO) {
        // Empty ids skip the insert with no log.
        if (traductorId.isEmpty() || bookId.isEmpty()) return@withContext
        try {
            val row = NotificationRow(
                user_id = traductorId,
                mensaje = "¡Felicidades! Alguien ha adquirido tu volumen '$bookTitle' con créditos.",
                leida = false,
                book_id = bookId
            )
            postgrest["notificaciones"].insert(listOf(row))
            Log.d("NotificationRepo", "Notificación de compra enviada al traductor $traductorId con éxito.")
        } catch (e: Exception) {
            Log.e("NotificationRepo", "Error enviando notificación de compra al traductor: ${e.message}")
        }
    }

    suspend fun clearUserNotifications(userId: String): Boolean = withContext(Dispatchers.IO) {
        try {
            postgrest["notificaciones"].delete {
                filter { eq("user_id", userId) }
            }
            true
        } catch (e: Exception) {
            // This path prints the stack trace rather than using Log, and reports failure as
            // false.
            e.printStackTrace() // Esto te dirá exactamente qué sucedió
            false
        }
    }
    /**
     * Falls back to "Reciente" for a null, empty or unparseable value.
     */
    private fun formatFechaNotif(fechaRaw: String?): String {
        if (fechaRaw.isNullOrEmpty()) return "Reciente"
        return try {
            // Supabase suele enviar formato ISO 8601
            val formatoEntrada = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            formatoEntrada.timeZone = TimeZone.getTimeZone("UTC")
            // parse reads only the leading yyyy-MM-ddTHH:mm:ss part and ignores trailing fractions
            // or offsets, reading the time as UTC.
            val fecha = formatoEntrada.parse(fechaRaw)

            // Formato sencillo y amigable: "dd MMM. HH:mm"
            val formatoSalida = SimpleDateFormat("dd MMM. HH:mm", Locale.getDefault())
            // Output uses the device time zone, so T14:05:00 shows as 16:05 on a device at UTC+2.
            formatoSalida.format(fecha!!)
        } catch (e: Exception) {
            "Reciente"
        }
    }
}
