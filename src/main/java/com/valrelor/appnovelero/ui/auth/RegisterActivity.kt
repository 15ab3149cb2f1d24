package com.valrelor.appnovelero.ui.auth

import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.Alignment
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

/** Sign-up of a reader; the account is confirmed from the mailed link, then the user signs in. */
class RegisterActivity : AppCompatActivity() {

    val authRepository = AuthRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ValrelorTheme {
                val username = remember { mutableStateOf("") }
                val email = remember { mutableStateOf("") }
                val password = remember { mutableStateOf("") }
                val registeredEmail = remember { mutableStateOf("") }
                val showVerificationDialog = remember { mutableStateOf(false) }
                val isProcessing = remember { mutableStateOf(false) }
                Column(
                    Modifier.fillMaxSize().background(ValrelorBg).padding(28.dp),
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(stringResource(R.string.titulo_registro), color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                    Text(stringResource(R.string.eslogan_registro), color = ValrelorMuted, fontSize = 14.sp)
                    Spacer(Modifier.height(28.dp))
                    AuthField(username, stringResource(R.string.hint_username_ej))
                    Spacer(Modifier.height(12.dp))
                    AuthField(email, stringResource(R.string.hint_email_ej))
                    Spacer(Modifier.height(12.dp))
                    AuthField(password, stringResource(R.string.hint_contrasena), isPassword = true)
                    Spacer(Modifier.height(24.dp))
                    AuthButton(stringResource(R.string.btn_crear_cuenta), isProcessing.value) {
                        val cleanUsername = username.value.trim()
                        val cleanEmail = email.value.trim()
                        if (cleanUsername.isEmpty() || cleanEmail.isEmpty() || password.value.isEmpty()) {
                            Toast.makeText(this@RegisterActivity, getString(R.string.error_campos_vacios), Toast.LENGTH_SHORT).show()
                        } else {
                            isProcessing.value = true
                            lifecycleScope.launch {
                                registerAndVerify(cleanUsername, cleanEmail, password.value, registeredEmail, showVerificationDialog, isProcessing)
                            }
                        }
                    }
                    Spacer(Modifier.height(24.dp))
                    Row(Modifier.align(Alignment.CenterHorizontally)) {
                        Text(stringResource(R.string.pregunta_login) + " ", color = ValrelorMuted)
                        Text(
                            stringResource(R.string.btn_iniciar_sesion), color = ValrelorAccent, fontWeight = FontWeight.Bold,
                            modifier = Modifier.clickable { finish() }
                        )
                    }
                }
                if (showVerificationDialog.value) {
                    AlertDialog(
                        onDismissRequest = { finish() },
                        confirmButton = { TextButton(onClick = { finish() }) { Text(stringResource(R.string.volver_inicio_sesion), color = ValrelorAccent) } },
                        title = { Text(stringResource(R.string.exito_registro), color = Color.White) },
                        text = { Text("Te enviamos un enlace de verificación a ${registeredEmail.value}. Confírmalo y luego inicia sesión.", color = ValrelorMuted) },
                        containerColor = ValrelorCard
                    )
                }
            }
        }
    }
}
