/*
 * Lets the signed-in user set a new password in a dialog whose body is a Compose card.
 * EditPasswordContent holds both fields and an isSaving flag. Through onSave it passes the values,
 * plus a completion callback, to guardarNuevaContrasena. That method checks the input locally,
 * showing a toast and reporting false at the first failed check. Otherwise it calls Supabase auth
 * updateUser in the fragment's lifecycleScope and reports true or false when the call ends.
 * onStart and onViewCreated size the window to 90% of the screen width and clear its background,
 * so the card's own shape shows.
 */
package com.valrelor.appnovelero.ui.profile

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.ui.theme.ValrelorTheme
import com.valrelor.appnovelero.ui.theme.valrelorMuted
import io.github.jan.supabase.auth.auth
import kotlinx.coroutines.launch

class EditPasswordDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "EditPasswordDialogFragment"

        fun newInstance(): EditPasswordDialogFragment {
            return EditPasswordDialogFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                ValrelorTheme {
                    EditPasswordContent(
                        onCancel = { dismiss() },
                        onSave = { pass, confirm, onComplete ->
                            guardarNuevaContrasena(pass, confirm, onComplete)
                        }
                    )
                }
            }
        }
    }
    override fun onStart() {
        super.onStart()
        // A screen 1080 pixels wide gives 972 pixels, and the height follows the content.
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    }

    private fun guardarNuevaContrasena(
        pass: String,
        confirm: String,
        onComplete: (Boolean) -> Unit
    ) {
        // Checks run in this order: emptiness, then match, then length, so only the first failing
        // rule is toasted. For example, "abc" and "abd" report a mismatch, not a short password.
        if (pass.isEmpty() || confirm.isEmpty()) {
            Toast.makeText(context, getString(R.string.error_passwords_empty), Toast.LENGTH_SHORT).show()
            onComplete(false)
            return
        }

        if (pass != confirm) {
            Toast.makeText(context, getString(R.string.error_passwords_mismatch), Toast.LENGTH_SHORT).show()
            onComplete(false)
            return
        }

        // The length counts UTF-16 chars, so a five-character password that passes the match check
        // still stops here.
        if (pass.length < 6) {
            Toast.makeText(context, getString(R.string.error_password_short), Toast.LENGTH_SHORT).show()
            onComplete(false)
            return
        }

        // Lógica de Supabase
        lifecycleScope.launch {
            try {
                SupabaseClient.client.auth.updateUser {
                    password = pass
                }

                Toast.makeText(context, getString(R.string.success_password_update), Toast.LENGTH_LONG).show()

                // Cerramos el diálogo y avisamos a la UI
                dismiss()
                // This runs after dismiss(), so it only resets isSaving on a card that is already
                // being removed.
                onComplete(true)

            } catch (e: Exception) {
                Toast.makeText(
                    context,
                    getString(R.string.error_password_update_fail, e.message ?: ""),
                    Toast.LENGTH_LONG
                ).show()
                onComplete(false)
            }
        }
    }

}

/** The dialog's card: the new password twice; onSave reports through onComplete whether it was saved. */
@Composable
fun EditPasswordContent(onCancel: () -> Unit, onSave: (pass: String, confirm: String, onComplete: (Boolean) -> Unit) -> Unit) {
    var pass by remember { mutableStateOf("") }
    var confirm by remember { mutableStateOf("") }
    // isSaving goes true on tap and is passed to DialogButtons. Each return path of
    // guardarNuevaContrasena calls onComplete, which clears the flag again.
    var isSaving by remember { mutableStateOf(false) }
    DialogCard(stringResource(R.string.dialog_password_title), stringResource(R.string.dialog_password_desc)) {
        OutlinedTextField(pass, { pass = it }, placeholder = { PasswordHint() }, singleLine = true,
            visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth())
        OutlinedTextField(confirm, { confirm = it }, placeholder = { PasswordConfirmHint() }, singleLine = true,
            visualTransformation = PasswordVisualTransformation(), modifier = Modifier.fillMaxWidth())
        DialogButtons(stringResource(R.string.btn_actualizar_dialog), isSaving, onCancel, cancelContent = { CancelButtonText() }) {
            isSaving = true
            // The callback ignores its Boolean, because on success the fragment dismisses itself.
            onSave(pass, confirm) { isSaving = false }
        }
    }
}

@Composable
private fun PasswordHint() {
    Text(
        text = stringResource(R.string.dialog_password_hint),
        color = valrelorMuted
    )
}

@Composable
private fun PasswordConfirmHint() {
    Text(
        text = stringResource(R.string.dialog_password_confirm_hint),
        color = valrelorMuted
    )
}

/**
 * Declared on RowScope because the cancelContent slot of DialogButtons takes a RowScope lambda,
 * like the button contents in the payment package.
 */
@Composable
private fun RowScope.CancelButtonText() {
    Text(
        text = stringResource(R.string.btn_cancelar_dialog),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
}
