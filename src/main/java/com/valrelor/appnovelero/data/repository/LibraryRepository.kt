package com.valrelor.appnovelero.data.repository

import android.util.Log
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.dominio.model.LibraryEntry
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class LibraryRepository {

    // Referencia directa al cliente de Supabase que ya creamos
    private val postgrest = SupabaseClient.client.postgrest

    /**
     * Consulta la categoría actual de una novela específica para un usuario específico.
     * Si la serie no existe en la biblioteca, devuelve null.
     */
    suspend fun getSeriesCategory(userId: String, serieId: String): String? {
        // Network calls run on the IO dispatcher, so callers may invoke these functions from the
        // main thread.
        return withContext(Dispatchers.IO) {
            try {
                val result = postgrest["biblioteca"].select {
                    filter {
                        eq("user_id", userId)
                        eq("serie_id", serieId)
                    }
                }.decodeList<LibraryEntry>()

                // Both filters together target at most one row under the (user_id, serie_id) key;
                // an empty result yields null, the same as a failed query.
                return@withContext result.firstOrNull()?.categoria

            } catch (e: Exception) {
                // Errors are logged and turned into null, so callers cannot tell "not in the
                // library" from a network or decoding failure.
                Log.e("LibraryRepo", "Error al obtener categoría: ${e.message}")
                null
            }
        }
    }

    /**
     * Cambia la categoría de la novela. Si ya existe, la actualiza. Si no, la inserta.
     * Retorna true si la operación tuvo éxito, false si hubo un error.
     */
    suspend fun updateLibraryCategory(userId: String, serieId: String, categoria: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val requestBody = listOf(
                    mapOf(
                        "user_id" to userId,
                        "serie_id" to serieId,
                        "categoria" to categoria
                    )
                )

                postgrest["biblioteca"].upsert(requestBody) {
                    // Upsert keys on the (user_id, serie_id) pair, so a second save for the same
                    // series replaces the category instead of adding a row; the table needs a
                    // unique constraint on exactly these two columns.
                    onConflict = "user_id,serie_id"
                }

                true
            } catch (e: Exception) {
                Log.e("LibraryRepo", "Fallo al guardar: ${e.message}")
                false
            }
        }
    }

    /**
     * Elimina un registro de la biblioteca.
     */
    suspend fun removeFromLibrary(userId: String, serieId: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                // Deleting a row that does not exist raises no error here, so this still returns
                // true.
                postgrest["biblioteca"].delete {
                    filter {
                        eq("user_id", userId)
                        eq("serie_id", serieId)
                    }
                }
                true
            } catch (e: Exception) {
                Log.e("LibraryRepo", "Error al eliminar: ${e.message}")
                false
            }
        }
    }

    /**
     * Guarda el progreso de lectura y marca la serie como "leyendo".
     */
    suspend fun updateReadingProgress(userId: String, serieId: String, progress: Int): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                // Creamos el cuerpo del mensaje
                // A JSON object, since a map mixing text and numbers cannot be serialized
                val requestBody = listOf(
                    buildJsonObject {
                        put("user_id", userId)
                        put("serie_id", serieId)
                        put("progreso_lectura", progress)
                        put("categoria", "leyendo")
                    }
                )

                postgrest["biblioteca"].upsert(requestBody) {
                    // The category is always forced to "leyendo" here, so saving progress
                    // overwrites any earlier category such as a finished or pending one.
                    onConflict = "user_id,serie_id"
                }

                true
            } catch (e: Exception) {
                Log.e("LibraryRepo", "Error al guardar progreso: ${e.message}")
                false
            }
        }
    }
}
