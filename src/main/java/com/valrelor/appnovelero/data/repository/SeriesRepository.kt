/*
 * Reads and writes series rows, their volumes in the "libros" table, and cover images in the
 * "portadas_series" storage bucket, all through the shared Supabase client. Each method runs on
 * Dispatchers.IO and catches exceptions, returning an empty list, null or false instead of
 * throwing. deleteSeries calls getVolumesBySeries to find the volume ids, clears rows that point
 * at each volume, and then deletes the books, the library entries and finally the series itself.
 * updateStatus writes the same "estado" column to either table.
 */
package com.valrelor.appnovelero.data.repository

import android.util.Log
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.dominio.model.Book
import com.valrelor.appnovelero.dominio.model.Series
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.storage.storage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SeriesRepository {
    val postgrest = SupabaseClient.client.postgrest
    private val storage = SupabaseClient.client.storage

    suspend fun getAllSeries(): List<Series> = withContext(Dispatchers.IO) {
        try {
            postgrest.from("series").select().decodeList<Series>()
        } catch (e: Exception) {
            Log.e("SupabaseDB", "Error al obtener series: ${e.message}")
            emptyList()
        }
    }

    /**
     * On any error it returns an empty list without logging, so callers cannot tell a failed query
     * from a translator with no series.
     */
    suspend fun getSeriesByTranslator(traductorId: String): List<Series> = withContext(Dispatchers.IO) {
        try {
            // Especificamos que lo que traemos es de Series
            postgrest.from("series").select {
                filter { eq("traductor_id", traductorId) }
            }.decodeList<Series>()
        } catch (e: Exception) { emptyList() }
    }

    suspend fun createSeries(series: Series): String? = withContext(Dispatchers.IO) {
        try {
            // The select() block asks the server to return the inserted row, which carries the
            // generated id; if the result is empty, first() throws and the catch turns that into
            // null.
            val result = postgrest.from("series").insert(listOf(series)) { select() }.decodeList<Series>()
            result.first().id
        } catch (e: Exception) {
            Log.e("SupabaseDB", "Error al crear serie: ${e.message}")
            null
        }
    }

    suspend fun uploadSeriesCover(fileName: String, bytes: ByteArray): String? = withContext(Dispatchers.IO) {
        try {
            val bucket = storage.from("portadas_series")
            // Because upsert is true, uploading again under the same fileName replaces the stored
            // cover, and the returned public URL stays the same.
            bucket.upload(fileName, bytes) { upsert = true }
            bucket.publicUrl(fileName)
        } catch (e: Exception) {
            Log.e("SupabaseStorage", "Error subiendo portada serie: ${e.message}")
            null
        }
    }

    /**
     * deleteSeries relies on this method, so a failed lookup here returns an empty list and skips
     * all per-volume cleanup.
     */
    suspend fun getVolumesBySeries(serieId: String): List<Book> = withContext(Dispatchers.IO) {
        try {
            postgrest.from("libros").select {
                filter { eq("serie_id", serieId) }
            }.decodeList<Book>()
        } catch (e: Exception) { emptyList() }
    }

    suspend fun updateSeries(series: Series): Boolean = withContext(Dispatchers.IO) {
        try {
            postgrest.from("series").update(series) {
                filter { eq("id", series.id ?: "") }
            }
            true
        } catch (e: Exception) { false }
    }

    /**
     * The cleanup steps run inside inner try blocks that only print errors, so their failures do
     * not stop the deletion. The deletes on libros, biblioteca and series share the outer try, so
     * the first failure among them skips the remaining steps and returns false, and rows already
     * deleted stay deleted.
     */
    suspend fun deleteSeries(id: String): Boolean = withContext(Dispatchers.IO) {
        try {
            Log.d("SeriesRepo", "Iniciando BORRADO TOTAL de la serie: $id")

            // 1. Borrar de SOLICITUD_TRADUCTOR
            try {
                postgrest.from("solicitudes_traductor").delete {
                    filter { eq("serie_id", id) }
                }
            } catch (e: Exception) { e.printStackTrace() }

            // 2. Borrar notificaciones, progreso y carritos de cada volumen de esta serie
            val volumenes = getVolumesBySeries(id)
            volumenes.forEach { libro ->
                val libroId = libro.id ?: return@forEach

                try { postgrest.from("notificaciones").delete { filter { eq("book_id", libroId) } } } catch (e: Exception) { e.printStackTrace() }
                try { postgrest.from("progreso_volumenes").delete { filter { eq("libro_id", libroId) } } } catch (e: Exception) { e.printStackTrace() }
                try { postgrest.from("carritos").delete { filter { eq("libro_id", libroId) } } } catch (e: Exception) { e.printStackTrace() }
            }

            // 3. Borrar TODOS los libros de la serie
            postgrest.from("libros").delete {
                filter { eq("serie_id", id) }
            }

            // 4. Borrar de biblioteca y de series
            postgrest.from("biblioteca").delete {
                filter { eq("serie_id", id) }
            }

            // The series row is deleted last, after every other delete that filters on serie_id.
            postgrest.from("series").delete {
                filter { eq("id", id) }
            }

            Log.d("SeriesRepo", "BORRADO EXITOSO DE LA SERIE Y TODO SU CONTENIDO")
            true
        } catch (e: Exception) {
            Log.e("SeriesRepo", "ERROR CRÍTICO al eliminar serie: ${e.message}", e)
            false
        }
    }

    /**
     * isSeries picks the table, and both tables are matched on their own "id" column.
     */
    suspend fun updateStatus(id: String, isSeries: Boolean, nuevoEstado: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val tabla = if (isSeries) "series" else "libros"
            postgrest.from(tabla).update(mapOf("estado" to nuevoEstado)) {
                filter { eq("id", id) }
            }
            true
        } catch (e: Exception) { false }
    }
}
