package com.valrelor.appnovelero.dominio.model

import kotlinx.serialization.Serializable

/** An entry of the admin review queue: a translator-role request ("rol") or a work under review ("obra"). */
@Serializable
data class Application(
    val user_id: String,
    val serie_id: String? = null,
    val libro_id: String? = null,
    val creado_en: String? = null,
    val tipo: String = "rol"
) : java.io.Serializable
