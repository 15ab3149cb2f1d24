package com.valrelor.appnovelero.ui.auth

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.valrelor.appnovelero.ui.theme.ValrelorAccent
import com.valrelor.appnovelero.ui.theme.ValrelorInputBg
import com.valrelor.appnovelero.ui.theme.ValrelorMuted
import com.valrelor.appnovelero.ui.theme.ValrelorPrimary

/** A text field of the sign-in, registration and recovery screens. */
@Composable
internal fun AuthField(value: MutableState<String>, hint: String, isPassword: Boolean = false) {
    OutlinedTextField(
        value = value.value,
        onValueChange = { value.value = it },
        placeholder = { Text(hint, color = ValrelorMuted) },
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = ValrelorInputBg, unfocusedContainerColor = ValrelorInputBg,
            focusedTextColor = Color.White, unfocusedTextColor = Color.White,
            focusedBorderColor = ValrelorAccent, unfocusedBorderColor = Color.Transparent
        ),
        modifier = Modifier.fillMaxWidth()
    )
}

/** The main button of those screens; it shows progress while [isProcessing]. */
@Composable
internal fun AuthButton(label: String, isProcessing: Boolean, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        enabled = !isProcessing,
        modifier = Modifier.fillMaxWidth().height(52.dp),
        colors = ButtonDefaults.buttonColors(containerColor = ValrelorPrimary)
    ) {
        if (isProcessing) CircularProgressIndicator(Modifier.size(22.dp), color = Color.White)
        else Text(label, color = Color.White, fontWeight = FontWeight.Bold)
    }
}
