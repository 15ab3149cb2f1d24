package com.valrelor.appnovelero.ui.book

import androidx.compose.runtime.MutableState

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
