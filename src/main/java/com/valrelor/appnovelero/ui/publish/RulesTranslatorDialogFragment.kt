/*
 * Shows the translator rules in a dialog built with Compose; cancelling dismisses it, while
 * accepting reads the signed-in user's id, upserts a pending row into the "solicitudes_traductor"
 * table and then dismisses and moves to the publish screen with "es_primera_vez" set to true. The
 * window is sized in onStart and made transparent in onViewCreated so the rounded card drawn by
 * the Compose content sets the visible shape. Any failure in the request flow is logged, shown in
 * a toast, and leaves the dialog open.
 */
package com.valrelor.appnovelero.ui.publish

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.ui.theme.ValrelorTheme
import com.valrelor.appnovelero.ui.theme.valrelorCard
import com.valrelor.appnovelero.ui.theme.valrelorMuted
import com.valrelor.appnovelero.ui.theme.valrelorPrimary
import com.valrelor.appnovelero.ui.theme.valrelorTextSecondary
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.postgrest.postgrest
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class RulesTranslatorDialogFragment : DialogFragment() {

    /**
     * The Compose content wires onConfirm to the request flow instead of to dismiss(), so the
     * dialog closes only after the write succeeds.
     */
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

        // Width is 92% of the screen, truncated by toInt: a 1080-pixel screen gives 993.6, so 993
        // pixels, while height wraps the content.
        val width = (resources.displayMetrics.widthPixels * 0.92).toInt()
        dialog?.window?.setLayout(
            width,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a transparent window background the default dialog frame would show behind the
        // 24dp rounded corners clipped in RulesScreenContent.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    private fun enviarSolicitudYRedirigir() {

        val currentUserId = SupabaseClient.client.auth.currentUserOrNull()?.id

        // With no session the method returns before any coroutine starts, so nothing is written
        // and the dialog stays up.
        if (currentUserId == null) {

            Toast.makeText(context, "Error de sesión: No se pudo obtener el ID del usuario.", Toast.LENGTH_LONG).show()
            return
        }

        // The suspend upsert runs in the fragment's lifecycleScope, and the steps after it run
        // only once it has returned.
        lifecycleScope.launch {
            try {

                val data = buildJsonObject {
                    put("user_id", currentUserId)
                    put("nota_solicitud", "Aceptó las normas y procede a crear su primera serie")
                    put("estado", "pendiente")
                }
                // Conflicts are resolved on "user_id", so accepting a second time updates that
                // user's row and resets "estado" to "pendiente" rather than adding another row.
                SupabaseClient.client.postgrest["solicitudes_traductor"].upsert(listOf(data)) {
                    onConflict = "user_id"
                }

                // Reached only when the upsert did not throw; an exception skips both dismiss()
                // and the navigation below.
                dismiss()

                val bundle = Bundle().apply {
                    putBoolean("es_primera_vez", true)
                }

                // The controller is looked up from the activity by the nav host id rather than
                // from this dialog's own view.
                val navController = requireActivity().findNavController(R.id.nav_host_fragment_content_main)

                navController.navigate(R.id.navigation_publicar, bundle)

            } catch (e: Exception) {

                // This catch also covers the navigation calls, so a navigation error is reported
                // the same way as a server error; a null message falls back to the fixed text.
                Log.e("RulesDialog", "Error al enviar solicitud: ${e.message}", e)
                Toast.makeText(context, "Error: ${e.message ?: "Fallo al conectar con el servidor"}", Toast.LENGTH_LONG).show()
            }
        }
    }
    companion object {
        const val TAG = "RulesTranslatorDialogFragment"

        /**
         * Takes no arguments, so the dialog carries no Bundle state.
         */
        fun newInstance(): RulesTranslatorDialogFragment {
            return RulesTranslatorDialogFragment()
        }
    }
}

/** The translator rules: closing leaves things as they are, accepting sends the request. */
@Composable
private fun RulesScreenContent(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(24.dp)).background(valrelorCard).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(stringResource(R.string.titulo_reglas_traductor), color = androidx.compose.ui.graphics.Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.subtitulo_reglas_traductor), color = valrelorTextSecondary, fontSize = 14.sp)
        // The index numbers the four rules from 1, so index 0 is shown as "1. ".
        listOf(R.string.regla_1, R.string.regla_2, R.string.regla_3, R.string.regla_4).forEachIndexed { i, regla ->
            Text("${i + 1}. " + stringResource(regla), color = androidx.compose.ui.graphics.Color.White, fontSize = 14.sp)
        }
        // Both actions are right-aligned, with Cancel first and the accept button last.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onDismiss) { Text("Cancelar", color = valrelorMuted) }
            Button(onClick = onConfirm, colors = ButtonDefaults.buttonColors(containerColor = valrelorPrimary)) {
                Text(stringResource(R.string.btn_aplicar_traductor))
            }
        }
    }
}
