package com.valrelor.appnovelero.dominio.model

import kotlinx.serialization.Serializable

/** progreso is 100 for a finished volume, 0 otherwise. */
@Serializable
data class VolumeProgress(val libro_id: String, val progreso: Int)
