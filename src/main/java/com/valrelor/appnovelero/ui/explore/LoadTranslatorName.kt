package com.valrelor.appnovelero.ui.explore

import androidx.compose.runtime.MutableState
import com.valrelor.appnovelero.data.repository.UserRepository
import com.valrelor.appnovelero.dominio.model.Book

/**
 * Carga el nombre del traductor para un libro.
 * Si no hay traductor_id o el traductor tiene rol_id 1, asigna "Valrelor".
 */
internal suspend fun loadTranslatorName(
    book: Book,
    userRepo: UserRepository,
    translatorName: MutableState<String>,
) {
    // Null and empty ids both take the early "Valrelor" path without a lookup.
    val traductorId = book.traductor_id.orEmpty()
    if (traductorId.isEmpty()) {
        translatorName.value = "Valrelor"
        return
    }
    // Any lookup failure falls back to "Valrelor", so the state is always set.
    try {
        val usuario = userRepo.getUserById(traductorId)
        // rol_id=1 o sin usuario → "Valrelor"
        val name = when {
            usuario == null -> "Valrelor"
            usuario.rol_id == 1 -> "Valrelor"
            else -> usuario.username ?: "Valrelor"
        }
        translatorName.value = name
    } catch (e: Exception) {
        translatorName.value = "Valrelor"
    }
}
