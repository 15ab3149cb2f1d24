/*
 * Stores each user's cart as user-to-book link rows in "carritos" and resolves them to Book
 * records from "libros". Every method runs on Dispatchers.IO and turns any exception into a
 * printed stack trace plus an empty list or false, so a failure looks like an empty cart.
 */
package com.valrelor.appnovelero.data.repository

import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.dominio.model.Book
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable

class CartRepository {
    private val postgrest = SupabaseClient.client.postgrest

    @Serializable
    private data class CartRow(
        val id: String? = null,
        val user_id: String,
        val libro_id: String,
        val creado_en: String? = null
    )

    suspend fun getUserCart(userId: String): List<Book> = withContext(Dispatchers.IO) {
        try {
            val cartRows = postgrest.from("carritos")
                .select { filter { eq("user_id", userId) } }
                .decodeList<CartRow>()

            // Skips the second query, which would otherwise filter on an empty id list.
            if (cartRows.isEmpty()) return@withContext emptyList()

            val bookIds = cartRows.map { it.libro_id }

            // A book added twice is returned once, and no order is requested.
            postgrest.from("libros")
                .select {
                    filter { isIn("id", bookIds) }
                }
                .decodeList<Book>()
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    suspend fun insertCartItem(userId: String, bookId: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val row = CartRow(user_id = userId, libro_id = bookId)
            postgrest.from("carritos").insert(listOf(row))
            // True only means the insert call returned without throwing.
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    suspend fun deleteCartItem(userId: String, bookId: String): Boolean = withContext(Dispatchers.IO) {
        try {
            // Both filters apply together, so every row for that user and book is removed,
            // duplicates included.
            postgrest.from("carritos").delete {
                filter {
                    eq("user_id", userId)
                    eq("libro_id", bookId)
                }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    suspend fun clearCart(userId: String): Boolean = withContext(Dispatchers.IO) {
        try {
            // Deletes all of the user's rows; true is returned even when none existed.
            postgrest.from("carritos").delete {
                filter { eq("user_id", userId) }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
