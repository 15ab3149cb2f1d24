package com.valrelor.appnovelero.data.repository

import com.valrelor.appnovelero.dominio.model.Book
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns false without a request when the book has no id, and also when the update throws.
 */
internal suspend fun BookRepository.updateBook(book: Book): Boolean = withContext(Dispatchers.IO) {
    val id = book.id ?: return@withContext false
    try {
        // The whole book object is sent, so every serialized field overwrites the stored row.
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
