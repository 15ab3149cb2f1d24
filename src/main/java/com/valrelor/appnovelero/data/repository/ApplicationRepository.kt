/*
 * Collects items awaiting review from three Supabase tables and writes approve or reject decisions
 * back to them. getAllApplications merges pending translator role requests with books and series
 * in "revision" state into one Application list, newest first. updateApplicationStatus uses the
 * tipo, libroId and serieId carried by those entries to choose which table to change. Both calls
 * run on Dispatchers.IO and turn any exception into an empty list or false instead of throwing.
 */
package com.valrelor.appnovelero.data.repository

import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.dominio.model.Application
import com.valrelor.appnovelero.dominio.model.Book
import com.valrelor.appnovelero.dominio.model.Series
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ApplicationRepository {
    private val postgrest = SupabaseClient.client.postgrest

    suspend fun getAllApplications(): List<Application> = withContext(Dispatchers.IO) {
        try {
            // 1. Obtener Solicitudes de Rol pendientes
            val solicitudes = postgrest["solicitudes_traductor"]
                .select { filter { eq("estado", "pendiente") } }
                .decodeList<Application>()
                .map { it.copy(tipo = "rol") } // Etiquetar como 'rol'

            // 2. Obtener Libros en revisión
            val libros = postgrest["libros"]
                .select { filter { eq("estado", "revision") } }
                .decodeList<Book>()
            
            // Each book under review becomes an "obra" entry; a null traductor_id becomes "" so
            // the entry can still be built.
            val libroApps = libros.map { book ->
                Application(
                    user_id = book.traductor_id ?: "",
                    serie_id = book.serie_id,
                    libro_id = book.id,
                    creado_en = book.creado_en,
                    tipo = "obra"
                )
            }

            // 3. Obtener Series en revisión (que NO estén ya en libros en revisión)
            val seriesEnRevisionIds = libroApps.mapNotNull { it.serie_id }
            // Series that already have a book under review are dropped, so a series with two books
            // in revision yields two book entries and no separate series entry.
            val series = postgrest["series"]
                .select { filter { eq("estado", "revision") } }
                .decodeList<Series>()
                .filter { it.id !in seriesEnRevisionIds }
            
            val seriesApps = series.map { s ->
                Application(
                    user_id = s.traductor_id ?: "",
                    serie_id = s.id,
                    creado_en = s.creado_en,
                    tipo = "obra"
                )
            }

            // Combinar y ordenar por fecha reciente
            (solicitudes + seriesApps + libroApps).sortedByDescending { it.creado_en }
        } catch (e: Exception) {
            // A failure in any one of the three queries discards everything, including role
            // requests already fetched.
            emptyList()
        }
    }

    /**
     * tipo is expected to be "rol" or "obra"; any other value changes nothing and still returns
     * true.
     */
    suspend fun updateApplicationStatus(userId: String, nuevoEstado: String, tipo: String, libroId: String? = null, serieId: String? = null): Boolean = withContext(Dispatchers.IO) {
        try {
            if (tipo == "rol") {
                // 1. Actualizar estado en la tabla de solicitudes
                postgrest["solicitudes_traductor"]
                    .update(mapOf("estado" to nuevoEstado)) {
                        // Filtering by user_id alone updates every request row of that user, not
                        // just one.
                        filter { eq("user_id", userId) }
                    }

                // 2. Si fue aprobado, activar el permiso en el perfil del usuario
                if (nuevoEstado == "aprobado") {
                    // Only "aprobado" grants the publishing flag; other states leave the profile
                    // as it was.
                    postgrest["perfiles"]
                        .update(mapOf("puedo_publicar" to true)) {
                            filter { eq("id", userId) }
                        }
                }
            } else if (tipo == "obra") {
                // libroId takes precedence: entries built from books carry both ids, so deciding
                // on them touches only the book, never its series.
                if (libroId != null) {
                    if (nuevoEstado == "rechazado") {
                        // Reutilizar BookRepository para el borrado; a failed delete is a failure
                        if (!BookRepository().deleteBook(libroId)) return@withContext false
                    } else {
                        // Every nuevoEstado other than "rechazado" stores "activo"; the passed
                        // value itself is never written here.
                        postgrest["libros"]
                            .update(mapOf("estado" to "activo")) {
                                filter { eq("id", libroId) }
                            }
                    }
                } else if (serieId != null) {
                    if (nuevoEstado == "rechazado") {
                        if (!SeriesRepository().deleteSeries(serieId)) return@withContext false
                    } else {
                        postgrest["series"]
                            .update(mapOf("estado" to "activo")) {
                                filter { eq("id", serieId) }
                            }
                    }
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }
}
