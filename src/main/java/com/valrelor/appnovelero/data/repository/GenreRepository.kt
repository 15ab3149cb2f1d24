/*
 * Loads all rows of the generos table as Genre objects through the shared Supabase Postgrest
 * client, on the IO dispatcher.
 */
package com.valrelor.appnovelero.data.repository

import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.dominio.model.Genre
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GenreRepository {

    private val postgrest = SupabaseClient.client.postgrest

    //Obtiene todos los géneros disponibles
    suspend fun getAllGenres(): List<Genre> = withContext(Dispatchers.IO) {
        try {
            postgrest["generos"]
                .select()
                .decodeList<Genre>()
        } catch (e: Exception) {
            // Errors are swallowed, so a failure looks the same as an empty table.
            emptyList()
        }
    }
}
