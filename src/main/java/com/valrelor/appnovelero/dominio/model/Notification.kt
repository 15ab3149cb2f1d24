package com.valrelor.appnovelero.dominio.model

/** fecha is display text ("dd MMM. HH:mm" or "Reciente"). */
data class Notification(
    val id: String,
    val mensaje: String,
    val fecha: String,
    val leida: Boolean,
    val book_id: String
)
