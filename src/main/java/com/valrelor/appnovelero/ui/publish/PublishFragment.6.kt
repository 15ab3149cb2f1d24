package com.valrelor.appnovelero.ui.publish

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import coil.compose.AsyncImage
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.ui.theme.ValrelorCard
import com.valrelor.appnovelero.ui.theme.ValrelorInputBg
import com.valrelor.appnovelero.ui.theme.ValrelorPrimary

class PublishFragment : Fragment() {

    // Estado para elegir la imagen
    private lateinit var seriesCoverUriState: MutableState<Uri?>

    /**
     * Only callable inside a lazy list item. The caller owns the three text states and must keep
     * them across recompositions; each field writes every edit straight back into its state, with
     * no trimming or validation, so an empty value is accepted.
     */
    @Composable
    private fun LazyItemScope.publishScreenItemContent(
        seriesName: MutableState<String>,
        seriesAuthor: MutableState<String>,
        seriesSynopsis: MutableState<String>
    ) {

        // The spacing applies between every child, including the title and the cover box.
        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {

            Text(stringResource(R.string.label_info_serie), color = ValrelorPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)

            // CAMPOS DE SERIE
            val nombreValue = seriesName.value
            OutlinedTextField(
                value = nombreValue, onValueChange = { seriesName.value = it },
                modifier = Modifier.fillMaxWidth(), label = { Text("Nombre de la saga") }, placeholder = { Text("Ej: Guerra de Tronos") },
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    unfocusedContainerColor = ValrelorCard, focusedContainerColor = ValrelorCard,
                    focusedBorderColor = ValrelorPrimary, unfocusedBorderColor = ValrelorInputBg,
                    cursorColor = ValrelorPrimary
                )
            )

            val autorValue = seriesAuthor.value
            OutlinedTextField(
                value = autorValue, onValueChange = { seriesAuthor.value = it },
                modifier = Modifier.fillMaxWidth(), label = { Text("Nombre del Autor") }, placeholder = { Text("Ej: R.R. Martin") },
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    unfocusedContainerColor = ValrelorCard, focusedContainerColor = ValrelorCard,
                    focusedBorderColor = ValrelorPrimary, unfocusedBorderColor = ValrelorInputBg,
                    cursorColor = ValrelorPrimary
                )
            )

            val sinopsisValue = seriesSynopsis.value
            // The fixed 120dp height stops a long synopsis from stretching the form.
            OutlinedTextField(
                value = sinopsisValue, onValueChange = { seriesSynopsis.value = it },
                modifier = Modifier.fillMaxWidth().height(120.dp), label = { Text("Sinopsis de la saga") }, placeholder = { Text("De qué trata la serie...") },
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    unfocusedContainerColor = ValrelorCard, focusedContainerColor = ValrelorCard,
                    focusedBorderColor = ValrelorPrimary, unfocusedBorderColor = ValrelorInputBg,
                    cursorColor = ValrelorPrimary
                )
            )

            // SELECTOR DE PORTADA
            val uri = seriesCoverUriState.value

            // seriesCoverUriState must be initialized before this composes, since reading a
            // lateinit property early throws. The clip comes before border, background and
            // clickable, so the fill and the press ripple stay inside the rounded corners.
            Box(modifier = Modifier.fillMaxWidth().height(160.dp).clip(RoundedCornerShape(16.dp))
                .border(1.dp, ValrelorInputBg, RoundedCornerShape(16.dp)).background(ValrelorCard)
                .clickable { seriesCoverLauncher.launch("image/*") },
                contentAlignment = Alignment.Center
            ) {
                // No cover chosen yet, so a placeholder prompt is shown. After a pick, the stored
                // Uri replaces it and the whole box stays tappable to choose again.
                if (uri == null) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                        Icon(painterResource(R.drawable.ic_galeria), null, Modifier.size(40.dp), ValrelorPrimary)
                        Spacer(Modifier.height(12.dp))
                        Text(stringResource(R.string.label_portada_serie) , color = Color.White, fontWeight = FontWeight.Bold)
                    }
                } else {
                    // Crop fills the 160dp box while keeping the image's aspect ratio, trimming
                    // the overflow. The description is null because the image is decorative.
                    AsyncImage(model = uri, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                }
            }
        }
    }
}
