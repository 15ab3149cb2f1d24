/*
 * Shows a password-reset form as a fragment. onCreateView inflates the layout, and onViewCreated
 * wires the send and cancel views. Send trims the typed email and rejects an empty one with a
 * short toast. Otherwise it asks the repository for a reset email inside a coroutine and reports
 * the result with a toast. Success or cancel closes the fragment through the activity's back
 * dispatcher.
 */
package com.valrelor.appnovelero.ui.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.repository.AuthRepository
import kotlinx.coroutines.launch

class ForgotPasswordFragment : Fragment() {

    /**
     * Each fragment instance builds its own repository when it is constructed, so every new
     * instance gets a new one.
     */
    private val authRepository = AuthRepository()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recuperar_contrasena, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val etCorreo = view.findViewById<EditText>(R.id.et_correo_recuperar_frag)
        val btnEnviar = view.findViewById<Button>(R.id.btn_enviar_instrucciones_frag)
        val tvCancel = view.findViewById<View>(R.id.tv_volver_login_frag)

        btnEnviar.setOnClickListener {
            val email = etCorreo.text.toString().trim()

            if (email.isEmpty()) {
                Toast.makeText(context, getString(R.string.error_campos_vacios), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The request runs in lifecycleScope, so it is cancelled if the fragment is destroyed
            // before it returns.
            lifecycleScope.launch {
                val success = authRepository.sendResetPasswordEmail(email)
                if (success) {
                    Toast.makeText(context, getString(R.string.exito_actualizacion), Toast.LENGTH_LONG).show()
                    // If the fragment is no longer attached, activity is null and the panel stays
                    // as it is.
                    activity?.onBackPressedDispatcher?.onBackPressed() // Cierra el panel
                } else {
                    Toast.makeText(context, getString(R.string.error_eliminacion), Toast.LENGTH_LONG).show()
                }
            }
        }

        tvCancel.setOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed() // Cierra el panel
        }
    }
}
