/*
 * Registers the account and updates the Compose dialog states from the result. Only the error half
 * of the returned pair is read.
 */
package com.valrelor.appnovelero.ui.auth

import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.valrelor.appnovelero.R

suspend fun RegisterActivity.registerAndVerify(
    cleanUsername: String,
    cleanEmail: String,
    cleanPassword: String,
    registeredEmail: MutableState<String>,
    showVerificationDialog: MutableState<Boolean>,
    isProcessing: MutableState<Boolean>
) {
    val (_, error) = authRepository.register(cleanUsername, cleanEmail, cleanPassword, 5)

    if (error != null) {
        isProcessing.value = false
        // Any error containing "already" in any case, such as "User already registered", is
        // replaced by the localized user-exists text. Other errors are shown as they are.
        val friendlyError = if (error.contains("already", ignoreCase = true))
            getString(R.string.error_usuario_existe) else error
        Toast.makeText(this, friendlyError, Toast.LENGTH_LONG).show()
    } else {
        // On success it signs out first, then stores the email and opens the verification dialog.
        authRepository.logout()
        registeredEmail.value = cleanEmail
        showVerificationDialog.value = true
        isProcessing.value = false
    }
}
