package com.valrelor.appnovelero.ui.publish

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.ui.theme.valrelorMuted
import com.valrelor.appnovelero.ui.theme.valrelorPrimary

class PublishFragment : Fragment() {
    /**
     * Draws the list item where the user chooses between a new series and a
     * new volume, with their radio buttons and labels.
     */
    @Composable
    private fun LazyItemScope.PublishScreenItem(
        tipoPublicacionNuevaSerie: MutableState<Boolean>
    ) {

        // The flag belongs to the caller, so a choice made here is kept in the caller's state, and
        // this item redraws when that state changes.
        Column {

            Text(
                text = stringResource(R.string.label_tipo_publicacion),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )

            Spacer(modifier = Modifier.height(12.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {

                // Opción Nueva Serie
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The whole row writes the same value as the button's onClick, so
                            // tapping the label selects the option too; writing true when it is
                            // already true changes nothing.
                            tipoPublicacionNuevaSerie.value = true
                        },
                    verticalAlignment = Alignment.CenterVertically,
                ) {

                    RadioButton(
                        selected = tipoPublicacionNuevaSerie.value,
                        onClick = { tipoPublicacionNuevaSerie.value = true },
                        colors = RadioButtonDefaults.colors(
                            selectedColor = valrelorPrimary,
                            unselectedColor = valrelorMuted,
                        ),
                    )

                    Spacer(Modifier.width(8.dp))

                    // Two lines with an ellipsis keep a long label from growing the row without
                    // limit.
                    Text(
                        text = stringResource(R.string.opcion_nueva_serie),
                        color = Color.White,
                        fontSize = 15.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )

                }

                // Opción Nuevo Volumen
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // Mirrors the first row: false is the only value that means a new
                            // volume.
                            tipoPublicacionNuevaSerie.value = false
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // Selection is the negation of the same flag, so exactly one of the two
                    // buttons is always selected and neither can be left unchosen.
                    RadioButton(
                        selected = !tipoPublicacionNuevaSerie.value,
                        onClick = { tipoPublicacionNuevaSerie.value = false },
                        colors = RadioButtonDefaults.colors(
                            selectedColor = valrelorPrimary,
                            unselectedColor = valrelorMuted
                        )
                    )

                    Spacer(Modifier.width(8.dp))

                    // Same two-line limit as the series label, so both options stay the same
                    // height for equal text.
                    Text(
                        text = stringResource(R.string.opcion_nuevo_volumen),
                        color = Color.White,
                        fontSize = 15.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )

                }

            }

        }

    }
}
