package com.valrelor.appnovelero.ui.publish

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.ui.theme.ValrelorTheme
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class RulesTranslatorDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                ValrelorTheme {
                    RulesScreenContent(
                        onDismiss = { dismiss() },
                        onConfirm = {

                            enviarSolicitudYRedirigir()
                        }
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Width is 92% of the screen, truncated; for example 1080 px gives 993 px.
        val width = (resources.displayMetrics.widthPixels * 0.92).toInt()
        dialog?.window?.setLayout(
            width,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Transparent window background lets the Compose content's own shape and colours show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    private fun enviarSolicitudYRedirigir() {

        val currentUserId = SupabaseClient.client.auth.currentUserOrNull()?.id

        // Without a signed-in user nothing is sent and the dialog stays open.
        if (currentUserId == null) {

            Toast.makeText(context, "Error de sesión: No se pudo obtener el ID del usuario.", Toast.LENGTH_LONG).show()
            return
        }

        lifecycleScope.launch {
            try {

                val data = buildJsonObject {
                    put("user_id", currentUserId)
                    put("nota_solicitud", "Aceptó las normas y procede a crear su primera serie")
                    put("estado", "pendiente")
                }
                // Upsert keyed on user_id keeps one request row per user, so confirming again
                // overwrites that row and resets estado to pendiente instead of adding a
                // duplicate.
                SupabaseClient.client.postgrest["solicitudes_traductor"].upsert(listOf(data)) {
                    onConflict = "user_id"
                }

                // The dialog is closed before navigating, and only after the upsert succeeds; on
                // failure it stays open and shows the error.
                dismiss()

                val bundle = Bundle().apply {
                    // Marks the publish screen as reached from this first-time rules acceptance.
                    putBoolean("es_primera_vez", true)
                }

                // The dialog is not inside the nav host, so the controller comes from the
                // activity's host view.
                val navController = requireActivity().findNavController(R.id.nav_host_fragment_content_main)

                navController.navigate(R.id.navigation_publicar, bundle)

            } catch (e: Exception) {

                Log.e("RulesDialog", "Error al enviar solicitud: ${e.message}", e)
                // Falls back to a fixed text when the exception has no message.
                Toast.makeText(context, "Error: ${e.message ?: "Fallo al conectar con el servidor"}", Toast.LENGTH_LONG).show()
            }
        }
    }
    companion object {
        const val TAG = "RulesTranslatorDialogFragment"

        fun newInstance(): RulesTranslatorDialogFragment {
            return RulesTranslatorDialogFragment()
        }
    }
}
