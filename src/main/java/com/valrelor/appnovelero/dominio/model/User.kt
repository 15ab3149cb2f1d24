package com.valrelor.appnovelero.dominio.model

import kotlinx.serialization.Serializable

/** A profile (row of "perfiles"). rol_id: 1 admin, 3 autor, 5 lector. */
@Serializable
data class User(
    val id: String,
    val username: String? = null,
    val email: String = "",
    val rol_id: Int,
    val avatar_url: String? = null,
    val activo: Boolean = false
)
