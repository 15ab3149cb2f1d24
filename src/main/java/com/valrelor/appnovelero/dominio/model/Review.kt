package com.valrelor.appnovelero.dominio.model

/** A comment on a volume with its author's name and avatar; creado_en is already display text. */
data class Review(
    val id: String?,
    val user_id: String,
    val libro_id: String,
    val mensaje: String,
    val creado_en: String,
    val parent_id: String?,
    val username: String,
    val avatar_url: String?
)
