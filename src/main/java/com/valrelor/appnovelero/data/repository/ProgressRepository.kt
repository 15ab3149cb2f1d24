/*
 * Reads and writes per-user reading progress rows in the "progreso_volumenes" table through the
 * shared Supabase Postgrest client. Both suspend functions switch to the IO dispatcher and catch
 * every exception, so failure comes back as an empty list or false rather than a thrown error.
 * Saving is an upsert keyed on user and book, so repeated saves for the same pair overwrite one
 * row instead of adding more.
 */
package com.valrelor.appnovelero.data.repository

import android.util.Log

import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.dominio.model.VolumeProgress

import io.github.jan.supabase.postgrest.postgrest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class ProgressRepository {
    /**
     * Taken once from the shared SupabaseClient singleton when the repository is constructed.
     */
    private val postgrest = SupabaseClient.client.postgrest

    // Función para obtener todo el progreso de un usuario en una sola consulta
    suspend fun getProgressForUser(userId: String): List<VolumeProgress> {
        return withContext(Dispatchers.IO) {
            try {
                // IMPORTANTE: Asegúrate de que el nombre aquí sea exactamente igual al de Supabase
                val lista = postgrest["progreso_volumenes"]
                    .select {
                        filter {
                            // Only rows whose user_id equals the given id come back; an unknown id
                            // yields an empty list, not an error.
                            eq("user_id", userId)
                        }
                    }
                    .decodeList<VolumeProgress>()
                Log.d("ProgressRepo", "Progreso cargado con éxito: ${lista.size} registros")
                lista
            } catch (e: Exception) {
                Log.e("ProgressRepo", "Error al cargar progreso: ${e.message}")
                // Callers cannot tell a network or decoding failure apart from a user who simply
                // has no saved progress.
                emptyList()
            }
        }
    }

    // Función para guardar o actualizar el progreso de lectura
    suspend fun updateProgress(userId: String, libroId: String, progreso: Int): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                // LOG DE SEGURIDAD: Verificamos qué estamos enviando
                Log.d("ProgressRepo", "INTENTO DE GUARDADO -> User: $userId | Libro: $libroId | Progreso: $progreso")

                // Empty ids are rejected before any request is sent, and the function returns
                // false.
                if (libroId.isEmpty() || userId.isEmpty()) {
                    Log.e("ProgressRepo", "ERROR: ID de libro o usuario está vacío")
                    return@withContext false
                }

                postgrest["progreso_volumenes"].upsert(
                    buildJsonObject {
                        put("user_id", userId)
                        put("libro_id", libroId)
                        put("progreso", progreso)
                    }
                ) {
                    // With this conflict target, a second save for the same user and book replaces
                    // the stored progreso, so saving 40 and then 75 leaves one row holding 75.
                    onConflict = "user_id,libro_id"
                }
                Log.d("ProgressRepo", "¡Sincronización de progreso exitosa en el servidor!")
                true
            } catch (e: Exception) {
                Log.e("ProgressRepo", "Fallo crítico al sincronizar: ${e.message}")
                e.printStackTrace()
                false
            }
        }
    }
}
