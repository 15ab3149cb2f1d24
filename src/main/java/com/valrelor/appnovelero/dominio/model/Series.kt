/*
 * Serializable series row; id, traductor_id, portada_serie_url and creado_en default to null,
 * estado starts as "revision", and total_volumenes starts at 1.
 */
package com.valrelor.appnovelero.dominio.model

import kotlinx.serialization.Serializable

@Serializable
data class Series(
    val id: String? = null,
    val titulo: String,
    val autor_original: String,
    val traductor_id: String? = null,
    val sinopsis_general: String,
    val portada_serie_url: String? = null,
    val genero: String = "",
    val rating: Double = 0.0,
    val total_volumenes: Int = 1,
    val estado: String = "revision",
    val creado_en: String? = null
)
