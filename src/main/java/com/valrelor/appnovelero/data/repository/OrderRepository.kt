/*
 * Inserts an Order into the ordenes table through the shared Supabase Postgrest client and reports
 * the outcome as a Boolean.
 */
package com.valrelor.appnovelero.data.repository

import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.dominio.model.Order
import io.github.jan.supabase.postgrest.postgrest

class OrderRepository {

    private val postgrest = SupabaseClient.client.postgrest

    //Inserta una nueva orden
    suspend fun createOrder(order: Order): Boolean {
        return try {
            postgrest["ordenes"].insert(order)

            true

        } catch (e: Exception) {
            // Any exception is printed and turned into false instead of being rethrown.
            e.printStackTrace()
            false
        }
    }
}
