/*
 * Handles book data through the shared Supabase client. It reads and writes the "libros" table,
 * uploads covers and PDFs to storage buckets and returns their public URLs, and removes stored
 * files through a server function. It also deletes a book together with its dependent rows and
 * counts each user's first view of a book. Every method catches exceptions and returns false, null
 * or an empty list instead of throwing. deleteBook calls getAllBooks to get the file URLs before
 * deleting, then calls deleteFileFromStorage once the rows are gone.
 */
package com.valrelor.appnovelero.data.repository

import android.util.Log
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.dominio.model.Book
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.rpc
import io.github.jan.supabase.storage.storage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable

class BookRepository {

    private val postgrest = SupabaseClient.client.postgrest
    private val storage = SupabaseClient.client.storage

    /**
     * One row of "vistas_libros". id is optional, so registerUniqueView can build a new row from
     * the user and book IDs alone.
     */
    @Serializable
    private data class BookViewRow(
        val id: String? = null,
        val user_id: String,
        val libro_id: String
    )

    /**
     * Returns every row of "libros". On any failure it logs and returns an empty list, so callers
     * cannot tell an error from an empty table.
     */
    suspend fun getAllBooks(): List<Book> = withContext(Dispatchers.IO) {
        try {
            postgrest["libros"]
                .select()
                .decodeList<Book>()
        } catch (e: Exception) {
            Log.e("SupabaseDB", "Error al obtener libros: ${e.message}")
            emptyList()
        }
    }

    suspend fun insertBook(book: Book): Boolean = withContext(Dispatchers.IO) {
        try {
            postgrest["libros"].insert(listOf(book))
            true
        } catch (e: Exception) {
            Log.e("BookRepository", "Error al insertar libro clásica: ${e.message}")
            false
        }
    }

    // Inserta el libro y devuelve la fila creada (con su ID)
    suspend fun insertBookAndGet(book: Book): Book? = withContext(Dispatchers.IO) {
        // Returns null if the insert fails or the response has no rows.
        try {
            postgrest["libros"].insert(listOf(book)) {
                select() // Esto le pide a Supabase que devuelva la fila insertada
            }.decodeList<Book>().firstOrNull()
        } catch (e: Exception) {
            Log.e("BookRepository", "Error al insertar libro con ID: ${e.message}")
            null
        }
    }

    suspend fun uploadCover(fileName: String, bytes: ByteArray): String? = withContext(Dispatchers.IO) {
        try {
            val bucket = storage["portadas"]
            // upsert overwrites an existing file with the same name instead of failing.
            bucket.upload(fileName, bytes) { upsert = true }
            bucket.publicUrl(fileName)
        } catch (e: Exception) { null }
    }

    /**
     * Uploads to the storage bucket "libros", which is separate from the table of the same name.
     */
    suspend fun uploadPdf(fileName: String, bytes: ByteArray): String? = withContext(Dispatchers.IO) {
        try {
            val bucket = storage["libros"]
            bucket.upload(fileName, bytes) { upsert = true }
            bucket.publicUrl(fileName)
        } catch (e: Exception) { null }
    }

    suspend fun deleteFileFromStorage(bucketName: String, fileUrl: String?): Boolean = withContext(Dispatchers.IO) {
        // A null or empty URL returns false before any request is made.
        if (fileUrl.isNullOrEmpty()) return@withContext false
        try {
            val markerReal = "/public/"
            // For a URL ending in "/public/x/y.pdf", the path sent is "x/y.pdf". A URL without
            // "/public/" returns false.
            val startIndex = fileUrl.indexOf(markerReal)
            if (startIndex != -1) {
                val path = fileUrl.substring(startIndex + markerReal.length)
                val cleanBucket = bucketName.trim().replace("\n", "").replace("\r", "")
                // Returns true as soon as the call returns without an exception. The function's
                // result is not inspected.
                postgrest.rpc("eliminar_archivo_seguro", mapOf("p_carpeta" to cleanBucket, "p_path" to path))
                true
            } else { false }
        } catch (e: Exception) { false }
    }

    // Función para eliminar libro
    suspend fun deleteBook(id: String?): Boolean {
        if (id == null) return false
        return try {
            // 1. Obtener libro ANTES de borrarlo para tener las URLs
            val libros = getAllBooks()
            // If getAllBooks failed or the ID is absent, libroABorrar is null. The rows are still
            // deleted, but no files are removed.
            val libroABorrar = libros.find { it.id == id }

            // 2. Borrar todas las dependencias de la base de datos primero

            // A. Borrar notificaciones
            try {
                // Each dependent table gets its own try, so a failure here is only printed and the
                // remaining deletes still run.
                postgrest["notificaciones"]
                    .delete { filter { eq("book_id", id) } }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // B. Borrar progreso_volumenes
            try {
                postgrest["progreso_volumenes"]
                    .delete { filter { eq("libro_id", id) } }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // C. Borrar de carritos
            try {
                postgrest["carritos"]
                    .delete { filter { eq("libro_id", id) } }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // D. Finalmente, borrar de la tabla 'libros'
            postgrest["libros"].delete { filter { eq("id", id) } }

            // 3. Borrar archivos de Supabase Storage
            if (libroABorrar?.portada_url != null) {
                // Runs only after the "libros" delete succeeded. The Boolean results are ignored,
                // so the method can return true even when a file is not removed.
                deleteFileFromStorage("portadas", libroABorrar.portada_url)
            }
            if (libroABorrar?.pdf_url != null) {
                deleteFileFromStorage("libros", libroABorrar.pdf_url)
            }

            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    suspend fun registerUniqueView(userId: String, bookId: String): Int? = withContext(Dispatchers.IO) {
        // Empty IDs return null without querying.
        if (userId.isEmpty() || bookId.isEmpty()) return@withContext null
        try {
            // 1. Verificar si este usuario ya ha visto este libro
            val views = postgrest["vistas_libros"].select {
                filter {
                    eq("user_id", userId)
                    eq("libro_id", bookId)
                }
            }.decodeList<BookViewRow>()

            // 2. Obtener el contador actual (siempre de la tabla libros)
            val currentViews = postgrest["libros"].select {
                filter {
                    eq("id", bookId)
                }
            }.decodeList<Book>().firstOrNull()?.vistas ?: return@withContext null

            // A user who already viewed the book gets the current count back, with nothing
            // written.
            if (views.isNotEmpty()) {
                // El usuario YA vio el libro antes, solo devolvemos el contador actual
                return@withContext currentViews
            }

            // 3. El usuario NO lo había visto: registramos vista única e incrementamos contador
            postgrest["vistas_libros"].insert(BookViewRow(user_id = userId, libro_id = bookId))

            // Sumamos 1 al contador de vistas en 'libros'.
            postgrest["libros"].update(mapOf("vistas" to currentViews + 1)) {
                filter {
                    eq("id", bookId)
                }
            }

            Log.d("BookRepository", "Vista única registrada con éxito para usuario $userId en libro $bookId. Total vistas: ${currentViews + 1}")
            // For example, with a stored count of 41 and a new viewer, the method inserts a view
            // row, writes 42 and returns 42. The new value is computed from the count read above.
            currentViews + 1
        } catch (e: Exception) {
            Log.e("BookRepository", "Error registrando vista única: ${e.message}")
            null
        }
    }

    suspend fun updateBook(book: Book): Boolean = withContext(Dispatchers.IO) {
        // A book without an id returns false without a request.
        val id = book.id ?: return@withContext false
        try {
            // Writes the whole book object to the row whose id matches.
            postgrest["libros"].update(book) {
                filter {
                    eq("id", id)
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }
}
