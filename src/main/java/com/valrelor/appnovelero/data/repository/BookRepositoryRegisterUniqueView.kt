package com.valrelor.appnovelero.data.repository

import android.util.Log
import com.valrelor.appnovelero.dominio.model.Book
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns the view count after this call, or null on empty ids, a missing book row, or any
 * failure.
 */
internal suspend fun BookRepository.registerUniqueView(userId: String, bookId: String): Int? = withContext(Dispatchers.IO) {
    if (userId.isEmpty() || bookId.isEmpty()) return@withContext null
    try {
        // 1. Verificar si este usuario ya ha visto este libro
        val views = postgrest["vistas_libros"].select {
            filter {
                eq("user_id", userId)
                eq("libro_id", bookId)
            }
        }.decodeList<BookRepository.BookViewRow>()

        // 2. Obtener el contador actual (siempre de la tabla libros)
        val currentViews = postgrest["libros"].select {
            filter {
                eq("id", bookId)
            }
        }.decodeList<Book>().firstOrNull()?.vistas ?: return@withContext null

        // An existing row means the view was already counted, so the stored total is returned
        // without writing anything.
        if (views.isNotEmpty()) {
            // El usuario YA vio el libro antes, solo devolvemos el contador actual
            return@withContext currentViews
        }

        // 3. El usuario NO lo había visto: registramos vista única e incrementamos contador
        postgrest["vistas_libros"].insert(BookRepository.BookViewRow(user_id = userId, libro_id = bookId))

        // Sumamos 1 al contador de vistas en 'libros'.
        postgrest["libros"].update(mapOf("vistas" to currentViews + 1)) {
            filter {
                eq("id", bookId)
            }
        }

        Log.d("BookRepository", "Vista única registrada con éxito para usuario $userId en libro $bookId. Total vistas: ${currentViews + 1}")
        currentViews + 1
    } catch (e: Exception) {
        Log.e("BookRepository", "Error registrando vista única: ${e.message}")
        null
    }
}
