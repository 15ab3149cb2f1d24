/*
 * Serializable row pairing a user, a volume and a price; id and creado_en default to null.
 */
package com.valrelor.appnovelero.dominio.model

import kotlinx.serialization.Serializable

@Serializable
data class Order(
    val id: String? = null,
    val user_id: String,
    val libro_id: String,
    val precio: Double,
    val creado_en: String? = null
)
