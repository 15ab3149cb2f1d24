/*
 * Keeps the form's fields and the saving flag as local Compose state, shows the email and password
 * inputs only when no user is given, and passes the entered values to onConfirmRegister with a
 * completion callback.
 */
package com.valrelor.appnovelero.ui.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valrelor.appnovelero.dominio.model.User
import com.valrelor.appnovelero.ui.theme.ValrelorCard
import com.valrelor.appnovelero.ui.theme.ValrelorMuted
import com.valrelor.appnovelero.ui.theme.ValrelorPrimary

/**
 * Registers a user (username, email, password, role) or, with userToEdit, edits its username and
 * role; email and password are then not asked for. The form stays locked until onComplete(false).
 */
@Composable
fun AddUserDialogContent(
    userToEdit: User?,
    onDismiss: () -> Unit,
    onConfirmRegister: (username: String, email: String, password: String, rolId: Int, onComplete: (Boolean) -> Unit) -> Unit
) {
    // Seeded only on first composition: remember has no key, so a different userToEdit passed
    // later keeps the current text.
    var username by remember { mutableStateOf(userToEdit?.username ?: "") }
    // When editing, email and password are never shown, so onConfirmRegister receives them as
    // empty strings.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // A new user starts as 5, which selects the Lector chip.
    var rolId by remember { mutableIntStateOf(userToEdit?.rol_id ?: 5) }
    // While true, Guardar is disabled and reads "Guardando..."; only a false result resets it, and
    // nothing here clears it after a true result.
    var guardando by remember { mutableStateOf(false) }

    Card(shape = RoundedCornerShape(24.dp), colors = CardDefaults.cardColors(containerColor = ValrelorCard)) {
        Column(Modifier.fillMaxWidth().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(if (userToEdit == null) "Agregar Usuario" else "Editar Usuario",
                color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            OutlinedTextField(username, { username = it }, label = { Text("Nombre de usuario") },
                singleLine = true, modifier = Modifier.fillMaxWidth())
            if (userToEdit == null) {
                OutlinedTextField(email, { email = it }, label = { Text("Correo electrónico") },
                    singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(password, { password = it }, label = { Text("Contraseña") },
                    singleLine = true, visualTransformation = PasswordVisualTransformation(),
                    modifier = Modifier.fillMaxWidth())
            } else {
                // The email is shown as plain text, so it cannot be changed in edit mode.
                Text(userToEdit.email, color = ValrelorMuted, fontSize = 13.sp)
            }
            Text("ROL", color = ValrelorMuted, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Only the ids 5, 3 and 1 have chips. A userToEdit whose rol_id is some other
                // value, such as 2, shows no selected chip and sends 2 unchanged unless a chip is
                // tapped.
                listOf(5 to "Lector", 3 to "Autor", 1 to "Admin").forEach { (id, nombre) ->
                    FilterChip(selected = rolId == id, onClick = { rolId = id }, label = { Text(nombre) })
                }
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // Cancelar stays enabled while saving and calls onDismiss directly.
                TextButton(onClick = onDismiss) { Text("Cancelar", color = ValrelorMuted) }
                // guardando is set before the call, so the button is disabled and cannot send a
                // second request while the first one is pending; the fields are passed as typed.
                Button(
                    onClick = {
                        guardando = true
                        onConfirmRegister(username, email, password, rolId) { ok -> if (!ok) guardando = false }
                    },
                    enabled = !guardando,
                    colors = ButtonDefaults.buttonColors(containerColor = ValrelorPrimary)
                ) { Text(if (guardando) "Guardando..." else "Guardar") }
            }
        }
    }
}
