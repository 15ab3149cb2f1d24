package com.valrelor.appnovelero.ui.auth

import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.repository.AuthRepository
import com.valrelor.appnovelero.ui.theme.ValrelorAccent
import com.valrelor.appnovelero.ui.theme.ValrelorBg
import com.valrelor.appnovelero.ui.theme.ValrelorCard
import com.valrelor.appnovelero.ui.theme.ValrelorMuted
import com.valrelor.appnovelero.ui.theme.ValrelorTheme
import kotlinx.coroutines.launch

/**
 * Password recovery. Opened by the mailed link appnovelero://reset-password#access_token=..&refresh_token=..,
 * it imports that session and sets a new password; without a usable link it asks for the email to send one.
 */
class RecuperarContrasenaActivity : AppCompatActivity() {

    val authRepository = AuthRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tokens = intent.data?.fragment.orEmpty().split("&")
            .associate { it.substringBefore("=") to it.substringAfter("=", "") }
        val sessionReady = mutableStateOf(false)
        val accessToken = tokens["access_token"].orEmpty()
        val refreshToken = tokens["refresh_token"].orEmpty()
        if (accessToken.isNotEmpty() && refreshToken.isNotEmpty()) {
            lifecycleScope.launch { sessionReady.value = authRepository.importSessionFromTokens(accessToken, refreshToken) }
        }
        setContent {
            ValrelorTheme {
                val email = remember { mutableStateOf("") }
                val password = remember { mutableStateOf("") }
                val confirm = remember { mutableStateOf("") }
                val showSentDialog = remember { mutableStateOf(false) }
                val isProcessing = remember { mutableStateOf(false) }
                Column(
                    Modifier.fillMaxSize().background(ValrelorBg).padding(28.dp),
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(stringResource(R.string.recover_password_title), color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(8.dp))
                    if (sessionReady.value) {
                        Text(stringResource(R.string.dialog_password_desc), color = ValrelorMuted, fontSize = 14.sp)
                        Spacer(Modifier.height(24.dp))
                        AuthField(password, stringResource(R.string.dialog_password_hint), isPassword = true)
                        Spacer(Modifier.height(12.dp))
                        AuthField(confirm, stringResource(R.string.dialog_password_confirm_hint), isPassword = true)
                    } else {
                        Text(stringResource(R.string.recover_password_subtitle), color = ValrelorMuted, fontSize = 14.sp)
                        Spacer(Modifier.height(24.dp))
                        AuthField(email, stringResource(R.string.hint_correo))
                    }
                    Spacer(Modifier.height(24.dp))
                    AuthButton(stringResource(if (sessionReady.value) R.string.btn_actualizar_dialog else R.string.btn_enviar_instrucciones), isProcessing.value) {
                        val error = when {
                            !sessionReady.value -> if (email.value.isBlank()) R.string.error_campos_vacios else null
                            password.value.isEmpty() || confirm.value.isEmpty() -> R.string.error_passwords_empty
                            password.value != confirm.value -> R.string.error_passwords_mismatch
                            password.value.length < 6 -> R.string.error_password_short
                            else -> null
                        }
                        if (error != null) {
                            Toast.makeText(this@RecuperarContrasenaActivity, getString(error), Toast.LENGTH_SHORT).show()
                        } else {
                            isProcessing.value = true
                            lifecycleScope.launch {
                                if (sessionReady.value) updatePasswordAndClose(password.value, isProcessing)
                                else sendResetEmailAndShow(email.value.trim(), showSentDialog, isProcessing)
                            }
                        }
                    }
                    TextButton(onClick = { finish() }) { Text(stringResource(R.string.volver_inicio_sesion), color = ValrelorAccent) }
                }
                if (showSentDialog.value) {
                    AlertDialog(
                        onDismissRequest = { finish() },
                        confirmButton = { TextButton(onClick = { finish() }) { Text(stringResource(R.string.volver_inicio_sesion), color = ValrelorAccent) } },
                        title = { Text(stringResource(R.string.titulo_recuperar), color = Color.White) },
                        text = { Text(stringResource(R.string.recover_password_info), color = ValrelorMuted) },
                        containerColor = ValrelorCard
                    )
                }
            }
        }
    }
}
