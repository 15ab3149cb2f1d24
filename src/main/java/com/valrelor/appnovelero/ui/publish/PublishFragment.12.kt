package com.valrelor.appnovelero.ui.publish

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.ui.theme.ValrelorAccent
import com.valrelor.appnovelero.ui.theme.ValrelorCard
import com.valrelor.appnovelero.ui.theme.ValrelorInputBg
import com.valrelor.appnovelero.ui.theme.ValrelorPrimary
import com.valrelor.appnovelero.ui.theme.ValrelorSuccess

class PublishFragment : Fragment() {

    // URI del PDF seleccionado, leída desde los composables
    lateinit var pdfUriState: MutableState<Uri?>

    private lateinit var pickPdfLauncher: androidx.activity.result.ActivityResultLauncher<android.content.Intent>

    // --- COMPOSABLES (Las "Piezas") ---

    @Composable
    private fun LazyItemScope.pdfPickerItem(
        fragment: PublishFragment) {

        // Reading .value here makes this item recompose when a new URI is stored.
        val pdfUri = fragment.pdfUriState.value


        // clip comes first so the border, background and click ripple follow the 16dp corners.
        // clickable sits before padding, so the whole 100dp box is tappable, not just the inset
        // content.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .clip(RoundedCornerShape(16.dp))
                .border(1.dp, ValrelorInputBg, RoundedCornerShape(16.dp))
                .background(ValrelorCard)
                .clickable {
                    // Launching before the launcher is registered throws, so registration has to
                    // come before this box can be tapped. The MIME type limits the picker to PDF
                    // documents.
                    fragment.pickPdfLauncher.launch(
                        android.content.Intent(android.content.Intent.ACTION_GET_CONTENT)
                            .setType("application/pdf")
                    )
                }
                .padding(horizontal = 24.dp), // padding extra horizontal para que no se pegue a los bordes
            contentAlignment = Alignment.CenterStart
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // 1. Caja Cuadrada del Icono (Como Portada)
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(ValrelorInputBg),
                    contentAlignment = Alignment.Center
                ) {
                    // Decorative icon; the text beside it carries the meaning. The tint turns to
                    // the success colour once a URI is set.
                    Icon(
                        painter = painterResource(R.drawable.ic_archivo),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = if (pdfUri != null) ValrelorSuccess else ValrelorAccent
                    )
                }

                Spacer(modifier = Modifier.width(16.dp))

                // 2. Textos (Alineados a la izquierda)
                Text(
                    text = if (pdfUri != null) "PDF cargado con éxito" else stringResource(R.string.label_pdf),
                    color = if (pdfUri != null) ValrelorSuccess else Color.White, // Blanco fijo, no gris tenue
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }

    @Composable
    private fun LazyItemScope.publishButtonItem(
        fragment: PublishFragment,
        isLoadingState: MutableState<Boolean>,
        selectedFiles: androidx.compose.runtime.snapshots.SnapshotStateList<Any>,
        fieldState1: MutableState<Any>,  fieldState2: MutableState<Any>,
        fieldState3: MutableState<Any>,
        fieldState4: MutableState<Any>, fieldState5: MutableState<Any>,
        fieldState6: MutableState<Any>, fieldState7: MutableState<Any>,
        fieldState8: MutableState<Any>, fieldState9: MutableState<Any>,
        fieldState10: MutableState<Any>, fieldState11: MutableState<Any>,
        fieldState12: MutableState<Any>, fieldState13: MutableState<Any>,
        fieldState14: MutableState<Any>, fieldState15: MutableState<Any>,
        fieldState16: MutableState<Any>
    ) {
        // While the loading state reads true the button is disabled, so it ignores further taps.
        Button(
            onClick = {
                onPublishClick(
                    fragment, selectedFiles, fieldState1, fieldState2, fieldState3, fieldState4,
                    isLoadingState, fieldState5, fieldState6, fieldState7, fieldState8, fieldState9,
                    fieldState10, fieldState11, fieldState12, fieldState13, fieldState14, fieldState15, fieldState16
                )
            },
            modifier = Modifier.fillMaxWidth().height(64.dp),
            enabled = !readBoolState(isLoadingState),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = ValrelorPrimary)
        ) {
            publishButtonContent(isLoadingState)
        }
    }
}
