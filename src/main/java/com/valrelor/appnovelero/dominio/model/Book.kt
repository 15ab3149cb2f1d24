package com.valrelor.appnovelero.dominio.model

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * A volume (row of "libros"). Several genres are stored in [genero] joined with " • ". [estado] is
 * always sent, so that a whole-Book update can set it to its default.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class Book(
    val id: String? = null,
    val serie_id: String? = null,
    val titulo: String,
    val traductor_id: String? = null,
    val autor_original: String = "",
    val sinopsis: String,
    val genero: String = "",
    val precio: Double,
    val portada_url: String? = null,
    val pdf_url: String? = null,
    val vistas: Int = 0,
    val paginas: Int = 0,
    val rating: Double = 0.0,
    val volumen: Int = 1,
    @EncodeDefault val estado: String = "activo",
    val creado_en: String? = null,
    val categoria: String = ""
)
