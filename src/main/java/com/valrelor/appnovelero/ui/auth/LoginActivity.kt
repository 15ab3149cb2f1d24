package com.valrelor.appnovelero.ui.auth

import android.content.Intent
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
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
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
import com.valrelor.appnovelero.MainActivity
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.data.repository.AuthRepository
import com.valrelor.appnovelero.ui.theme.ValrelorAccent
import com.valrelor.appnovelero.ui.theme.ValrelorBg
import com.valrelor.appnovelero.ui.theme.ValrelorMuted
import com.valrelor.appnovelero.ui.theme.ValrelorTheme
import io.github.jan.supabase.auth.auth
import kotlinx.coroutines.launch

/** The launcher: email and password sign-in, with the ways to registration and password recovery. */
class LoginActivity : AppCompatActivity() {

    private val authRepository = AuthRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A session kept from an earlier sign-in goes straight to the app
        lifecycleScope.launch {
            SupabaseClient.client.auth.awaitInitialization()
            if (authRepository.isUserLoggedIn()) irAlInicio()
        }
        setContent {
            ValrelorTheme {
                val email = remember { mutableStateOf("") }
                val password = remember { mutableStateOf("") }
                val isProcessing = remember { mutableStateOf(false) }
                Column(
                    Modifier.fillMaxSize().background(ValrelorBg).padding(28.dp),
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(stringResource(R.string.Texto_bienvenida), color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                    Text(stringResource(R.string.eslogan_app), color = ValrelorMuted, fontSize = 14.sp)
                    Spacer(Modifier.height(32.dp))
                    AuthField(email, stringResource(R.string.hint_correo))
                    Spacer(Modifier.height(12.dp))
                    AuthField(password, stringResource(R.string.hint_contrasena), isPassword = true)
                    TextButton(onClick = { mostrarRecuperacion() }, modifier = Modifier.align(Alignment.End)) {
                        Text(stringResource(R.string.olvide_contrasena), color = ValrelorAccent)
                    }
                    AuthButton(stringResource(R.string.btn_iniciar_sesion), isProcessing.value, onClick = { iniciarSesion(email.value, password.value, isProcessing) })
                    Spacer(Modifier.height(24.dp))
                    Row(Modifier.align(Alignment.CenterHorizontally)) {
                        Text(stringResource(R.string.pregunta_registro) + " ", color = ValrelorMuted)
                        Text(
                            stringResource(R.string.accion_registrate), color = ValrelorAccent, fontWeight = FontWeight.Bold,
                            modifier = Modifier.clickable { startActivity(Intent(this@LoginActivity, RegisterActivity::class.java)) }
                        )
                    }
                }
            }
        }
    }

    private fun iniciarSesion(email: String, password: String, isProcessing: MutableState<Boolean>) {
        val cleanEmail = email.trim()
        if (cleanEmail.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_campos_vacios), Toast.LENGTH_SHORT).show()
            return
        }
        isProcessing.value = true
        lifecycleScope.launch {
            val error = authRepository.login(cleanEmail, password)
            isProcessing.value = false
            if (error == null) {
                irAlInicio()
            } else {
                // The backend's message names the request; the user is shown which kind of failure it was
                val mensaje = if (error.contains("Invalid login credentials", ignoreCase = true))
                    R.string.error_login_credenciales else R.string.error_login_generico
                Toast.makeText(this@LoginActivity, getString(mensaje), Toast.LENGTH_LONG).show()
            }
        }
    }

    // ForgotPasswordFragment is a panel over this screen that closes itself through the back stack
    private fun mostrarRecuperacion() {
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ForgotPasswordFragment())
            .addToBackStack(null)
            .commit()
    }

    private fun irAlInicio() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
