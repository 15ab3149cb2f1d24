package com.valrelor.appnovelero.ui.book

import androidx.compose.runtime.MutableState

import com.valrelor.appnovelero.dominio.model.Series

private suspend fun loadTranslatorName(series: Series?, fragment: SeriesDetailFragment, state: MutableState<String>) {
    series ?: return
    // A series with no translator id leaves the state untouched.
    val traductorId = series.traductor_id ?: return
    try {
        val traductor = fragment.userRepository.getUserById(traductorId)
        
        // Users with rol_id 1, missing users, null usernames and any lookup error all show
        // "Valrelor".
        val post = if (traductor != null && traductor.rol_id != 1) {
            traductor.username ?: "Valrelor"
        } else {
            "Valrelor"
        }
        state.value = post
    } catch (e: Exception) {
        state.value = "Valrelor"
    }
}
