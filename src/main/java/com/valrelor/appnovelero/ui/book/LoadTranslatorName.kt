package com.valrelor.appnovelero.ui.book

import androidx.compose.runtime.MutableState

import com.valrelor.appnovelero.dominio.model.Series
import com.valrelor.appnovelero.dominio.model.User

/**
 * Shows "Valrelor" when there is no translator id, the user has rol_id 1, is not found, or the
 * lookup throws.
 */
internal suspend fun BookDetailFragment.loadTranslatorName(traductorId: String, translatorName: MutableState<String>) {
    if (traductorId.isEmpty()) {
        translatorName.value = "Valrelor"
        return
    }
    translatorName.value = try {
        val user = userRepository.getUserById(traductorId)
        if (user?.rol_id == 1) "Valrelor" else (user?.username ?: "Valrelor")
    } catch (e: Exception) {
        "Valrelor"
    }
}

internal suspend fun loadTranslatorName(series: Series?, fragment: SeriesDetailFragment, state: MutableState<String>) {
    series ?: return
    // A series with no translator id leaves the state untouched.
    val traductorId = series.traductor_id ?: return
    try {
        val traductor = fragment.userRepository.getUserById(traductorId)
        
        // Users with rol_id 1, missing users, null usernames and any lookup error all show
        // "Valrelor".
        state.value = if (traductor != null && traductor.rol_id != 1) {
            traductor.username ?: "Valrelor"
        } else {
            "Valrelor"
        }
    } catch (e: Exception) {
        state.value = "Valrelor"
    }
}
