/*
 * Lets the user change their username in a dialog that reads the current profile from the
 * activity-scoped MainViewModel and writes changes through a UserRepository. The fragment hosts
 * EditUsernameContent in a ComposeView. The composable keeps the typed text and a saving flag,
 * trims the text and passes it, with a callback, to guardarNuevoUsername. That method validates
 * locally, then in a coroutine checks whether the name is taken, upserts a copy of the profile and
 * asks the ViewModel to reload it. It reports the outcome through the callback so the composable
 * can clear its saving flag.
 */
package com.valrelor.appnovelero.ui.profile

import android.graphics.Color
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.repository.UserRepository
import com.valrelor.appnovelero.dominio.model.User
import com.valrelor.appnovelero.ui.main.MainViewModel
import com.valrelor.appnovelero.ui.theme.ValrelorTheme
import com.valrelor.appnovelero.ui.theme.valrelorMuted
import kotlinx.coroutines.launch

class EditUsernameDialogFragment : DialogFragment() {

    /**
     * Scoped to the host activity, so the profile screen that opens this dialog sees the same
     * userProfile flow and the reload triggered after a save.
     */
    private val mainViewModel: MainViewModel by activityViewModels()
    private val userRepository = UserRepository() // Instancia local para las operaciones de guardado

    companion object {
        const val TAG = "EditUsernameDialogFragment"
        fun newInstance() = EditUsernameDialogFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // Aplicamos el tema para tener colores correctos
                ValrelorTheme {
                    // Recogemos el perfil actual del ViewModel para obtener el username
                    val userProfile by mainViewModel.userProfile.collectAsState()
                    // A null profile yields an empty string, which also becomes the field's
                    // initial text.
                    val currentUsername = userProfile?.username ?: ""

                    // Llamamos a nuestro Composable
                    EditUsernameContent(
                        currentUsername = currentUsername,
                        onDismiss = { dismiss() }, // Lógica para cerrar el diálogo
                        onSave = { newUsername, onComplete ->
                            // La lógica de guardado usa esta función
                            guardarNuevoUsername(newUsername, onComplete)
                        }
                    )
                }
            }
        }
    }

    // --- LÓGICA DE GUARDADO (DESDE ONSAVE) ---
    private fun guardarNuevoUsername(nuevoUsername: String, onComplete: (Boolean) -> Unit) {
        // This snapshot is taken before the coroutine starts; the same value is compared here and
        // later copied for the upsert. The checks run in the order empty, unchanged, too short.
        // With a current name "al", submitting "al" just closes the dialog, while "ab" is rejected
        // as too short.
        val currentUserProfile = mainViewModel.userProfile.value

        // Validaciones
        if (nuevoUsername.isEmpty()) {
            Toast.makeText(context, getString(R.string.error_username_empty), Toast.LENGTH_SHORT).show()
            onComplete(false)
            return
        }
        // With no profile loaded the left side is null, which never equals a String, so the flow
        // continues to the remote checks.
        if (nuevoUsername == currentUserProfile?.username) {
            dismiss() // Si no hay cambios, simplemente cerramos el diálogo
            onComplete(true)
            return
        }
        // The text arrives already trimmed, so "  ab " is checked as "ab" and fails because 2 < 3.
        if (nuevoUsername.length < 3) {
            Toast.makeText(context, getString(R.string.error_username_short), Toast.LENGTH_SHORT).show()
            onComplete(false)
            return
        }

        // Runs on the fragment's lifecycleScope, so the work is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch {
            try {
                // Availability is checked before anything is written, so a taken name never
                // reaches upsertUserProfile.
                val isTaken = userRepository.isUsernameTaken(nuevoUsername)
                if (isTaken) {
                    Toast.makeText(context, getString(R.string.error_username_taken, nuevoUsername), Toast.LENGTH_LONG).show()
                    onComplete(false)
                    return@launch
                }

                // Without a loaded profile there is nothing to copy, so this reports failure
                // without showing a message.
                val userToUpdate = currentUserProfile ?: run {
                    onComplete(false)
                    return@launch
                }
                val updatedUser = userToUpdate.copy(username = nuevoUsername)
                val success = userRepository.upsertUserProfile(updatedUser)

                if (success) {
                    Toast.makeText(context, getString(R.string.success_username_update), Toast.LENGTH_SHORT).show()
                    // Reloading with true through the shared ViewModel updates the collected
                    // profile both here and on the profile screen; the dialog is dismissed only
                    // after that call.
                    mainViewModel.loadUserProfile(true)
                    dismiss() // Cerramos el diálogo
                    onComplete(true)
                } else {
                    Toast.makeText(context, getString(R.string.error_username_save), Toast.LENGTH_LONG).show()
                    onComplete(false)
                }
            } catch (e: Exception) {
                // Any exception from the repository calls lands here and shows its message, and
                // the saving flag is still released through onComplete(false).
                Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_LONG).show()
                onComplete(false)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Ajustamos el tamaño de la ventana para que se vea bien
        val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
        // The width is 90 percent of the screen width, so 1080 px gives 972; the height wraps the
        // content. This runs after super.onStart, which shows the dialog, so the layout applies to
        // the visible window.
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background keeps the dialog's default frame from showing behind the
        // composed content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}

/** The dialog's card: the new username, starting from the current one. */
@Composable
fun EditUsernameContent(currentUsername: String, onDismiss: () -> Unit, onSave: (newUsername: String, onComplete: (Boolean) -> Unit) -> Unit) {
    // Keyed on currentUsername, so when the profile emits a different name the field resets to it
    // and drops any typed text.
    var username by remember(currentUsername) { mutableStateOf(currentUsername) }
    var isSaving by remember { mutableStateOf(false) }
    DialogCard(stringResource(R.string.dialog_username_title), stringResource(R.string.dialog_username_desc)) {
        OutlinedTextField(username, { username = it }, placeholder = { UsernameHint() }, singleLine = true, modifier = Modifier.fillMaxWidth())
        DialogButtons(stringResource(R.string.btn_guardar_alias_dialog), isSaving, onDismiss, cancelContent = { CancelButtonText() }) {
            isSaving = true
            // Each branch of guardarNuevoUsername ends by calling onComplete, which clears
            // isSaving whatever the outcome.
            onSave(username.trim()) { isSaving = false }
        }
    }
}

@Composable
private fun UsernameHint() {
    Text(
        text = stringResource(R.string.dialog_username_hint),
        color = valrelorMuted
    )
}

/**
 * Declared on RowScope, so it can only be called where a RowScope receiver is in scope, as in the
 * cancelContent lambda above.
 */
@Composable
private fun RowScope.CancelButtonText() {
    Text(
        text = stringResource(R.string.btn_cancelar_dialog),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
}
