package com.valrelor.appnovelero.data.repository

import android.util.Log
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.dominio.model.Book
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.storage.storage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable

class BookRepository {

    private val postgrest = SupabaseClient.client.postgrest
    private val storage = SupabaseClient.client.storage

    @Serializable
    private data class BookViewRow(
        val id: String? = null,
        val user_id: String,
        val libro_id: String
    )

    suspend fun getAllBooks(): List<Book> = withContext(Dispatchers.IO) {
        try {
            postgrest["libros"]
                .select()
                .decodeList<Book>()
        } catch (e: Exception) {
            Log.e("SupabaseDB", "Error al obtener libros: ${e.message}")
            // Errors are logged and turned into an empty list, so a failure looks the same as
            // having no books.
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
        try {
            postgrest["libros"].insert(listOf(book)) {
                // Without select() the insert returns no rows and the result would always be null.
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
            // upsert overwrites an existing file with the same name instead of failing, so reusing
            // a fileName replaces the old cover.
            bucket.upload(fileName, bytes) { upsert = true }
            bucket.publicUrl(fileName)
        } catch (e: Exception) { null }
    }

    suspend fun uploadPdf(fileName: String, bytes: ByteArray): String? = withContext(Dispatchers.IO) {
        try {
            val bucket = storage["libros"]
            bucket.upload(fileName, bytes) { upsert = true }
            bucket.publicUrl(fileName)
        } catch (e: Exception) { null }
    }

    suspend fun deleteFileFromStorage(bucketName: String, fileUrl: String): Boolean = withContext(Dispatchers.IO) {
        try {
            // The storage path is whatever follows "/public/" in the public URL. A URL without
            // that marker returns false and nothing is deleted.
            val markerReal = "/public/"
            val startIndex = fileUrl.indexOf(markerReal)
            if (startIndex != -1) {
                val path = fileUrl.substring(startIndex + markerReal.length)
                // Line breaks and surrounding spaces are stripped from the bucket name before it
                // is passed to the RPC.
                val cleanBucket = bucketName.trim().replace("\n", "").replace("\r", "")
                // Deletion goes through a server-side function, not the storage API. Success means
                // only that the call did not throw.
                postgrest.rpc("eliminar_archivo_seguro", mapOf("p_carpeta" to cleanBucket, "p_path" to path))
                true
            } else { false }
        } catch (e: Exception) { false }
    }

    suspend fun deleteBook(id: String): Boolean = withContext(Dispatchers.IO) {
        try {
            postgrest["libros"].delete { filter { eq("id", id) } }
            true
        } catch (e: Exception) { false }
    }

    /**
     * Returns 1 when a new view row was inserted, 0 when the user already had one for this book,
     * -1 on any error. The check and the insert are two separate requests, so two concurrent calls
     * can both see no row and both insert.
     */
    suspend fun registerUniqueView(userId: String, bookId: String): Int = withContext(Dispatchers.IO) {
        return@withContext try {
            val existing = postgrest["libros_vistas"].select {
                filter {
                    eq("user_id", userId)
                    eq("libro_id", bookId)
                }
            }.decodeList<BookViewRow>()

            if (existing.isEmpty()) {
                postgrest["libros_vistas"].insert(BookViewRow(user_id = userId, libro_id = bookId))
                1
            } else { 0 }
        } catch (e: Exception) { -1 }
    }

    // Guarda los campos editables del libro
    suspend fun updateBook(book: Book): Boolean = withContext(Dispatchers.IO) {
        try {
            // Only these seven columns are written. Other fields of book are ignored, and a
            // book.id matching no row still returns true.
            postgrest["libros"].update(
                {
                    set("titulo", book.titulo)
                    set("autor", book.autor)
                    set("descripcion", book.descripcion)
                    set("categoria", book.categoria)
                    set("imagen_url", book.imagen_url)
                    set("url_pdf", book.url_pdf)
                    set("tipo_contenido", book.tipo_contenido)
                }
            ) {
                filter { eq("id", book.id) }
            }
            true
        } catch (e: Exception) {
            Log.e("BookRepository", "Error al actualizar libro: ${e.message}")
            false
        }
    }
}
