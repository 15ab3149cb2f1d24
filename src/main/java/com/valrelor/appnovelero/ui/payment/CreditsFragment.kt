/*
 * Shows a Compose screen inside the fragment's ComposeView, where the user picks one of three
 * credit packs and confirms. The selected pack is kept in Compose state, so tapping a row
 * recomposes the list with that row highlighted. The confirm button reads the same state, asks
 * PaymentGateway to charge the pack's amount and reports the outcome in a toast.
 */
package com.valrelor.appnovelero.ui.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.ui.theme.ValrelorBg
import com.valrelor.appnovelero.ui.theme.ValrelorCard
import com.valrelor.appnovelero.ui.theme.ValrelorMuted
import com.valrelor.appnovelero.ui.theme.ValrelorPrimary
import com.valrelor.appnovelero.ui.theme.ValrelorTheme

/** Credit recharge: pick a pack and confirm; the recharge is paid through [PaymentGateway]. */
class CreditsFragment : Fragment() {

    /**
     * titulo, precio and desc are string resource ids shown on the row, while monto is the amount
     * passed to the gateway, so the displayed price text and the charged amount are separate
     * values.
     */
    private class Pack(val titulo: Int, val precio: Int, val desc: Int, val monto: Double)

    /**
     * List order is display order. Pack is a plain class, so the selection matches by instance;
     * picking the second row charges 20000.0.
     */
    private val packs = listOf(
        Pack(R.string.pack_100_creditos, R.string.precio_100_creditos, R.string.desc_100_creditos, 5000.0),
        Pack(R.string.pack_500_creditos, R.string.precio_500_creditos, R.string.desc_500_creditos, 20000.0),
        Pack(R.string.pack_1000_creditos, R.string.precio_1000_creditos, R.string.desc_1000_creditos, 35000.0)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent { ValrelorTheme { CreditsScreen() } }
        }

    @Composable
    fun CreditsScreen() {
        // Held with remember, so the choice survives recomposition but not a new view of the
        // fragment. Null means nothing has been picked yet.
        var selected by remember { mutableStateOf<Pack?>(null) }
        // Captured here because the onClick lambda is not composable and cannot call
        // stringResource or LocalContext itself.
        val context = LocalContext.current
        Column(modifier = Modifier.fillMaxSize().background(ValrelorBg).padding(24.dp)) {
            Text(stringResource(R.string.checkout_credits), color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold)
            Text(stringResource(R.string.compra_creditos_desc), color = ValrelorMuted, fontSize = 14.sp, modifier = Modifier.padding(top = 8.dp, bottom = 16.dp))
            packs.forEach { pack ->
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp).clip(RoundedCornerShape(16.dp))
                        .background(if (selected == pack) ValrelorPrimary else ValrelorCard).clickable { selected = pack }.padding(20.dp)
                ) {
                    // weight(1f) takes the free width, which pushes the price text to the end of
                    // the row.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(stringResource(pack.titulo), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                        Text(stringResource(pack.desc), color = ValrelorMuted, fontSize = 12.sp)
                    }
                    Text(stringResource(pack.precio), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
            }
            Button(
                onClick = {
                    val pack = selected
                    val mensaje = when {
                        // With no pack selected, the gateway is not called at all.
                        pack == null -> "Por favor, selecciona un paquete"
                        // charge returning true gives the success text; false falls through to the
                        // gateway's unpaid message.
                        PaymentGateway.charge(pack.monto) -> context.getString(R.string.exito_pago)
                        else -> PaymentGateway.UNPAID_MESSAGE
                    }
                    Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show()
                },
                modifier = Modifier.fillMaxWidth().padding(top = 24.dp).height(64.dp),
                shape = RoundedCornerShape(32.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = ValrelorBg),
                content = confirmarRecargaButtonContent
            )
        }
    }
}
