/*
 * Shows a dialog that either registers a new account or edits an existing user's name and role,
 * depending on whether newInstance received a user. newInstance packs the user into the arguments
 * bundle, onCreate rebuilds userToEdit from it, and the Compose content's confirm callback sends
 * input to validarYRegistrar when userToEdit is null or to actualizarUsuario otherwise. Both paths
 * show a Toast, close the dialog only on success and report the outcome through onComplete.
 */
package com.valrelor.appnovelero.ui.admin

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.repository.AuthRepository
import com.valrelor.appnovelero.data.repository.UserRepository
import com.valrelor.appnovelero.dominio.model.User
import com.valrelor.appnovelero.ui.theme.ValrelorTheme
import kotlinx.coroutines.launch

class AddUserDialogFragment : DialogFragment() {

    private val authRepository = AuthRepository()
    private val userRepository = UserRepository()

    // userToEdit solo existe en modo edicion.
    // En modo registro sera null y todo fluira hacia validarYRegistrar().
    private var userToEdit: User? = null

    companion object {
        const val TAG = "AddUserDialogFragment"
        private const val ARG_USER = "user_data"

        /**
         * With no user the bundle stays empty, so ARG_USER is absent and onCreate leaves
         * userToEdit null. Only id, username, email and rol_id are copied into the bundle. Any
         * other User fields are not carried over.
         */
        fun newInstance(user: User? = null): AddUserDialogFragment {
            return AddUserDialogFragment().apply {
                arguments = Bundle().apply {
                    if (user != null) {
                        putBoolean(ARG_USER, true)
                        putString("id", user.id)
                        putString("username", user.username)
                        putString("email", user.email)
                        putInt("rol_id", user.rol_id)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recupera usuario si existe en args
        arguments?.let { b ->
            if (b.containsKey(ARG_USER)) {
                // Missing strings fall back to "" and a missing rol_id falls back to 5. The data
                // is rebuilt from arguments rather than kept in a field, so edit mode comes back
                // when the fragment is recreated.
                userToEdit = User(
                    id       = b.getString("id") ?: "",
                    username = b.getString("username") ?: "",
                    email    = b.getString("email") ?: "",
                    rol_id   = b.getInt("rol_id", 5)
                )
            }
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
                    AddUserDialogContent(
                        userToEdit = userToEdit,
                        onDismiss = { dismiss() },
                        onConfirmRegister = { username, email, password, rolId, onComplete ->
                            if (userToEdit == null) {
                                // ── MODO REGISTRO: punto de entrada validarYRegistrar() ──
                                validarYRegistrar(username, email, password, rolId, onComplete)
                            } else {
                                // ── MODO EDICION: actualizacion de perfil ──
                                actualizarUsuario(username, rolId, onComplete)
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog takes 92% of the screen width, truncated. For example, 1080 px gives 993.6,
        // which becomes 993. This runs in onStart, when the dialog window exists, and the height
        // wraps the content.
        val width = (resources.displayMetrics.widthPixels * 0.92).toInt()
        dialog?.window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background lets the Compose content draw its own shape instead of
        // the default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun validarYRegistrar(
        username: String,
        email: String,
        passwordRaw: String,
        rolId: Int,
        onComplete: (success: Boolean) -> Unit
    ) {
        // The checks run in order: an empty field first, then a password under 6 characters, so
        // "abc12" is rejected. Input is not trimmed, so spaces count toward both checks.
        if (username.isEmpty() || email.isEmpty() || passwordRaw.isEmpty()) {
            Toast.makeText(context, getString(R.string.error_campos_vacios), Toast.LENGTH_SHORT).show()
            onComplete(false)
            return
        }
        if (passwordRaw.length < 6) {
            Toast.makeText(context, getString(R.string.error_password_corto), Toast.LENGTH_SHORT).show()
            onComplete(false)
            return
        }

        lifecycleScope.launch {
            val resultado = authRepository.register(username, email, passwordRaw, rolId)
            val userId = resultado.first
            val error = resultado.second

            // register returns a pair. Success needs a non-null id and a null error. Any other
            // combination falls to the error branch.
            if (userId != null && error == null) {
                Toast.makeText(context, getString(R.string.exito_registro), Toast.LENGTH_SHORT).show()
                dismiss()
                onComplete(true)
            } else {
                val mensajeError = when {
                    // Error text containing "already", in any letter case, maps to the localized
                    // duplicate-user message. Any other error text is shown as is. If both values
                    // are null, the unknown-error string is used.
                    error?.contains("already", ignoreCase = true) == true ->
                        getString(R.string.error_usuario_existe)
                    error != null -> error
                    else -> getString(R.string.error_desconocido)
                }
                Toast.makeText(context, mensajeError, Toast.LENGTH_LONG).show()
                onComplete(false)
            }
        }
    }

    private fun actualizarUsuario(
        username: String,
        rolId: Int,
        onComplete: (success: Boolean) -> Unit
    ) {
        // Only the username is checked here. Email and password from the form are not used in edit
        // mode.
        if (username.isEmpty()) {
            Toast.makeText(context, getString(R.string.error_campos_vacios), Toast.LENGTH_SHORT).show()
            onComplete(false)
            return
        }

        lifecycleScope.launch {
            // The !! holds because this path runs only when userToEdit is non-null. copy keeps the
            // original id and email and changes only the username and role.
            val userActualizado = userToEdit!!.copy(
                username = username,
                rol_id   = rolId
            )
            val exito = userRepository.upsertUserProfile(userActualizado)
            // If the upsert fails, the dialog stays open and onComplete(false) lets the form
            // accept another attempt.
            if (exito) {
                Toast.makeText(context, getString(R.string.exito_actualizacion), Toast.LENGTH_SHORT).show()
                dismiss()
                onComplete(true)
            } else {
                Toast.makeText(context, "Error al guardar en la nube", Toast.LENGTH_SHORT).show()
                onComplete(false)
            }
        }
    }
}
