/*
 * Writes a series' translator display name into Compose state, falling back to the app's name for
 * a missing id, missing user, missing username or failed lookup.
 */
package com.valrelor.appnovelero.ui.library

import androidx.compose.runtime.MutableState
import com.valrelor.appnovelero.data.repository.UserRepository
import com.valrelor.appnovelero.dominio.model.Series

internal suspend fun loadTranslatorName(
    serie: Series,
    userRepository: UserRepository,
    translatorName: MutableState<String>,
) {
    // A null id is treated the same as an empty one.
    val traductorId = serie.traductor_id ?: ""
    if (traductorId.isEmpty()) {
        translatorName.value = "Valrelor"
    } else {
        try {
            val owner = userRepository.getUserById(traductorId)
            // Users with role 1 are shown under the app's own name
            val name =
                if (owner != null && owner.rol_id != 1) owner.username ?: "Valrelor" else "Valrelor"
            translatorName.value = name
        } catch (e: Exception) {
            translatorName.value = "Valrelor"
        }
    }
}
