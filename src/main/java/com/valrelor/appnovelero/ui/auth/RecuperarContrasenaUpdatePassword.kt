/*
 * Sets the new password through the activity's repository. On success it shows a toast, opens
 * LoginActivity and finishes. On failure it clears isProcessing so the form can be retried.
 */
package com.valrelor.appnovelero.ui.auth

import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.MutableState

suspend fun RecuperarContrasenaActivity.updatePasswordAndClose(
    cleanPass: String,
    isProcessing: MutableState<Boolean>
) {
    val success = authRepository.updatePassword(cleanPass)
    if (success) {
        Toast.makeText(this, "¡Contraseña actualizada con éxito! 🎉", Toast.LENGTH_LONG).show()
        // isProcessing is not reset on this path because finish() ends this screen.
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    } else {
        isProcessing.value = false
        Toast.makeText(this, "Error al actualizar contraseña. Intenta nuevamente.", Toast.LENGTH_LONG).show()
    }
}
