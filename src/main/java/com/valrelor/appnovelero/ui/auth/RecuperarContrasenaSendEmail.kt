/*
 * Sends the reset email through the activity's authRepository and reports the result through the
 * Compose states passed in. isProcessing is cleared in both outcomes.
 */
package com.valrelor.appnovelero.ui.auth

import android.widget.Toast
import androidx.compose.runtime.MutableState

suspend fun RecuperarContrasenaActivity.sendResetEmailAndShow(
    cleanEmail: String,
    showSentDialog: MutableState<Boolean>,
    isProcessing: MutableState<Boolean>
) {
    val success = authRepository.sendResetPasswordEmail(cleanEmail)
    if (success) {
        // The dialog flag is set before processing is cleared, so the dialog appears as the busy
        // state ends.
        showSentDialog.value = true
        isProcessing.value = false
    } else {
        isProcessing.value = false
        Toast.makeText(this, "Error al enviar correo. Verifica tu dirección.", Toast.LENGTH_LONG).show()
    }
}
