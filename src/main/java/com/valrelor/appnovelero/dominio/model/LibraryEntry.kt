/*
 * Serializable row linking user_id to serie_id with a categoria; every field defaults to null.
 */
package com.valrelor.appnovelero.dominio.model

import kotlinx.serialization.Serializable

@Serializable
data class LibraryEntry(
    val user_id: String? = null,
    val serie_id: String? = null,
    val categoria: String? = null
)
