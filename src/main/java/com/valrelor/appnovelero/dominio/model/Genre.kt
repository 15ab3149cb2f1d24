/*
 * Serializable holder of one genre's name, read and written as nombre.
 */
package com.valrelor.appnovelero.dominio.model

import kotlinx.serialization.Serializable

@Serializable
data class Genre(val nombre: String)
