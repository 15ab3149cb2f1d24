/*
 * Builds a checkout screen in Jetpack Compose inside a Fragment, where the user picks one of three
 * subscription plans and confirms with a button. onCreateView hosts the composable tree in a
 * ComposeView wrapped in ValrelorTheme. PaymentScreen keeps the chosen plan key as remembered
 * state and hands each PlanCard a selected flag and a click callback that writes that key. The buy
 * button reads the same state and only shows a Toast, either with the plan's display name or
 * asking the user to choose. BulletItem draws one line of the benefits list.
 */
package com.valrelor.appnovelero.ui.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.ui.theme.ValrelorAccent
import com.valrelor.appnovelero.ui.theme.ValrelorBg
import com.valrelor.appnovelero.ui.theme.ValrelorCard
import com.valrelor.appnovelero.ui.theme.ValrelorInputBg
import com.valrelor.appnovelero.ui.theme.ValrelorMuted
import com.valrelor.appnovelero.ui.theme.ValrelorPrimary
import com.valrelor.appnovelero.ui.theme.ValrelorSuccess
import com.valrelor.appnovelero.ui.theme.ValrelorTheme

class PaymentFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The fragment's context is used to build the ComposeView. requireContext is valid here
        // because onCreateView runs only while the fragment is attached.
        return ComposeView(requireContext()).apply {
            setContent {
                ValrelorTheme {
                    PaymentScreen()
                }
            }
        }
    }

    @Composable
    fun PaymentScreen() {
        // Null means no plan is chosen yet. The keys "mensual", "trimestral" and "anual" must
        // match both the PlanCard comparisons and the button's when. Plain remember keeps the
        // value across recompositions but not when the view is recreated.
        var selectedPlan by remember { mutableStateOf<String?>(null) }
        // The context is read during composition because LocalContext cannot be read inside the
        // onClick lambda that shows the Toasts.
        val context = LocalContext.current

        Column(
            modifier = Modifier.fillMaxSize().background(ValrelorBg).padding(24.dp)
        ) {
            Text(stringResource(R.string.checkout_premium), color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold)
            Text(stringResource(R.string.finaliza_tu_compra_digital), color = ValrelorMuted, fontSize = 14.sp, modifier = Modifier.padding(top = 8.dp))

            // Three 200dp cards with two 16dp gaps need 632dp, so the row scrolls sideways rather
            // than clipping on narrow screens.
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp).horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each card is highlighted when its key equals selectedPlan. A click writes that
                // key and triggers recomposition, so at most one card is highlighted at a time.
                PlanCard(stringResource(R.string.plan_1_mes), stringResource(R.string.precio_1_mes), stringResource(R.string.extra_1_mes), selectedPlan == "mensual") { selectedPlan = "mensual" }
                // A badge text with no badge color makes PlanCard draw the badge as a filled pill.
                PlanCard(stringResource(R.string.plan_3_meses), stringResource(R.string.precio_3_meses), "3 Vols Regalo + 2.000 Cr", selectedPlan == "trimestral", stringResource(R.string.ahorro_trimestral)) { selectedPlan = "trimestral" }
                // Passing ValrelorAccent as the badge color makes PlanCard draw the badge as plain
                // colored text without the pill.
                PlanCard(stringResource(R.string.plan_1_ano), stringResource(R.string.precio_1_ano), "7 Vols Regalo + 5.000 Cr", selectedPlan == "anual", stringResource(R.string.ahorro_anual), ValrelorAccent) { selectedPlan = "anual" }
            }

            // weight(1f) gives this card all vertical space left between the plan row and the
            // button, which keeps the button at the bottom of the column.
            Card(
                modifier = Modifier.fillMaxWidth().weight(1f).padding(top = 16.dp),
                shape = RoundedCornerShape(24.dp),
                colors = CardDefaults.cardColors(containerColor = ValrelorInputBg)
            ) {
                Column(modifier = Modifier.fillMaxSize().padding(24.dp)) {
                    Text("BENEFICIOS INCLUIDOS", color = ValrelorMuted, fontSize = 14.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.1.sp)
                    Spacer(modifier = Modifier.height(16.dp))
                    // The inner verticalScroll lets the benefit lines scroll if they grow taller
                    // than the space the weighted card leaves them.
                    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        BulletItem("• Lectura Offline (Descargas)", Color.White)
                        BulletItem("• Insignia Dorada de perfil", ValrelorAccent, true)
                        BulletItem("• Chat de comunidad", Color.White)
                    }
                }
            }

            Button(
                onClick = { 
                    if (selectedPlan != null) {
                        // selectedPlan is a delegated var, so Kotlin cannot smart-cast it to
                        // non-null inside the when, which is why the else branch uses ?: "". For
                        // example, "trimestral" gives "Plan Trimestral", and an unknown key is
                        // shown as it stands.
                        val planName = when(selectedPlan) {
                            "mensual" -> "Plan Mensual"
                            "trimestral" -> "Plan Trimestral"
                            "anual" -> "Plan Anual"
                            else -> selectedPlan ?: ""
                        }
                        Toast.makeText(context, planName, Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(context, "Por favor, selecciona un plan", Toast.LENGTH_SHORT).show()
                    }
                },
                modifier = Modifier.fillMaxWidth().padding(top = 24.dp).height(64.dp),
                shape = RoundedCornerShape(32.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = ValrelorBg)
            ) {
                Text("COMPRAR PLAN", fontWeight = FontWeight.Black, fontSize = 18.sp)
            }
        }
    }

    @Composable
    fun PlanCard(title: String, price: String, extra: String, isSelected: Boolean, badgeText: String? = null, badgeColor: Color? = null, onClick: () -> Unit) {
        // The background switches to ValrelorPrimary when the card is selected and ValrelorCard
        // otherwise. The title and extra colors below also change with isSelected.
        val bg = if (isSelected) ValrelorPrimary else ValrelorCard
        Box(
            modifier = Modifier
                .width(200.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(bg)
                .clickable(onClick = onClick)
                .padding(20.dp)
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // There are three badge layouts: a pill when only the text is given, colored text
                // when a color is also given, and a 14dp spacer when there is no badge. The spacer
                // lets titles on cards without a badge sit at about the same height as those with
                // one.
                if (badgeText != null) {
                    if (badgeColor == null) {
                        Box(modifier = Modifier.clip(RoundedCornerShape(20.dp)).background(ValrelorInputBg).padding(horizontal = 8.dp, vertical = 2.dp)) {
                            Text(badgeText, color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                        }
                    } else {
                        Text(badgeText, color = badgeColor, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                    }
                } else {
                    Spacer(modifier = Modifier.height(14.dp))
                }
                // The title is drawn in translucent white on a selected card and in the muted
                // color otherwise.
                Text(title, color = if (isSelected) Color.White.copy(alpha = 0.8f) else ValrelorMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 4.dp))
                Text(price, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(8.dp))
                // The extra line turns white on the primary background so it stays readable, and
                // it uses the success color on unselected cards.
                Text(extra, color = if (isSelected) Color.White else ValrelorSuccess, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
        }
    }

    /**
     * The text is drawn at a fixed 14sp. isBold switches only the weight, which the gold badge
     * line uses to stand out.
     */
    @Composable
    fun BulletItem(text: String, color: Color, isBold: Boolean = false) {
        Text(
            text = text,
            color = color,
            fontSize = 14.sp,
            fontWeight = if (isBold) FontWeight.Bold else FontWeight.Normal
        )
    }
}
