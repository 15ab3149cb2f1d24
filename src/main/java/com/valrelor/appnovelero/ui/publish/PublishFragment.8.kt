package com.valrelor.appnovelero.ui.publish

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.ui.theme.ValrelorCard
import com.valrelor.appnovelero.ui.theme.ValrelorGold
import com.valrelor.appnovelero.ui.theme.ValrelorInputBg
import com.valrelor.appnovelero.ui.theme.ValrelorPrimary
import com.valrelor.appnovelero.ui.theme.ValrelorSuccess

class PublishFragment : Fragment() {

    /**
     * Sección de acceso
     */
    private fun LazyListScope.accessSection(
        freeSelected: MutableState<Boolean>,
        showAdminPricing: MutableState<Boolean>,
        volumePriceSelection: MutableState<Double>
    ) {
        // The whole section is a single lazy-list item, so a change to any of the three states
        // recomposes all of it.
        item {
            Column {
                Text(stringResource(R.string.label_tipo_acceso),
                     color = Color.White,
                     fontSize = 16.sp,
                     fontWeight = FontWeight.Bold)

                Spacer(modifier = Modifier.height(12.dp))

                // Primera fila: Toggle de acceso
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Label text and colour both follow freeSelected, matching the switch thumb
                    // colours below.
                    Text(text = if (freeSelected.value) {
                        stringResource(R.string.opcion_gratuito)
                    } else {
                        "Acceso por Créditos"
                    },
                         color = if (freeSelected.value) ValrelorSuccess else ValrelorGold,
                         fontSize = 15.sp,
                         fontWeight = FontWeight.Bold)

                    // The switch is inverted relative to freeSelected: checked means paid access
                    // by credits, so turning it on sets freeSelected to false and turning it off
                    // sets it back to true.
                    Switch(
                        checked = !freeSelected.value,
                        onCheckedChange = { isPremium ->
                            freeSelected.value = !isPremium
                        },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = ValrelorGold,
                            checkedTrackColor = ValrelorInputBg,
                            uncheckedThumbColor = ValrelorSuccess,
                            uncheckedTrackColor = ValrelorInputBg
                        )
                    )
                }

                // Segunda fila: Precio para Premium (Solo Admin)
                if (!freeSelected.value && showAdminPricing.value) {
                    // Hiding this row leaves volumePriceSelection unchanged, so switching back to
                    // credits shows the previous choice still selected.
                    Spacer(modifier = Modifier.height(16.dp))
                    Text("PRECIO DEL VOLUMEN (ADMIN)",
                         color = ValrelorGold,
                         fontSize = 13.sp,
                         fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.height(12.dp))

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Any price other than 30.0 or 70.0 falls into the else branch and is
                        // labelled "Épico", so a new price needs its own branch.
                        listOf(30.0, 70.0, 120.0).forEach { volPrice ->
                            val label = when(volPrice) {
                                30.0 -> "One-Shot"
                                70.0 -> "Estándar"
                                else -> "Épico"
                            }
                            // Exact Double equality works here because the selection is only ever
                            // set from these same literals; any other stored value leaves no card
                            // highlighted.
                            val isSelected = volumePriceSelection.value == volPrice

                            // weight(1f) gives the three cards equal widths, and the whole card is
                            // the click target.
                            Card(
                                modifier = Modifier
                                    .weight(1f)
                                    .clickable { volumePriceSelection.value = volPrice },
                                shape = RoundedCornerShape(12.dp),
                                colors = CardDefaults.cardColors(
                                    containerColor = if (isSelected) ValrelorPrimary else ValrelorCard
                                )
                            ) {
                                Column(
                                    modifier = Modifier.padding(12.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // A Double renders with its decimal part, e.g. 30.0 is shown
                                    // as "30.0".
                                    Text(text = "$volPrice",
                                         color = Color.White,
                                         fontSize = 17.sp,
                                         fontWeight = FontWeight.Bold)
                                    Text(label,
                                         color = Color.White.copy(alpha = 0.7f),
                                         fontSize = 10.sp)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
