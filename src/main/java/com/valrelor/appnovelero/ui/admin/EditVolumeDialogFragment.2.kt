package com.valrelor.appnovelero.ui.admin

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.dominio.model.Book
import com.valrelor.appnovelero.ui.theme.ValrelorAccent
import com.valrelor.appnovelero.ui.theme.ValrelorBg
import com.valrelor.appnovelero.ui.theme.ValrelorCard
import com.valrelor.appnovelero.ui.theme.ValrelorGold
import com.valrelor.appnovelero.ui.theme.ValrelorInputBg
import com.valrelor.appnovelero.ui.theme.ValrelorMuted
import com.valrelor.appnovelero.ui.theme.ValrelorPrimary

/**
 * Edit form for one book; the caller owns cover, genre, charge and price state, and this
 * composable owns only the title, synopsis and saving flag. Every input is ignored or disabled
 * while saving, so the values handed to onSave cannot change until the caller reports back.
 */
@Composable
fun EditVolumeDialogContent(
    book: Book,
    genres: List<String>,
    selectedImage: Uri?,
    selectedGenres: List<String>,
    isCobrar: Boolean,
    price: Double,
    isAdmin: Boolean,
    onClose: () -> Unit,
    onPickImage: () -> Unit,
    onPickPdf: () -> Unit,
    onGenreClick: (String) -> Unit,
    onCobrarChange: (Boolean) -> Unit,
    onPriceSelect: (Double) -> Unit,
    onSave: (titulo: String, sinopsis: String, onDone: (Boolean) -> Unit) -> Unit
) {
    // Seeded from the book on first composition only; a later book passed to the same call site
    // keeps the earlier text, because remember has no key.
    var titulo   by remember { mutableStateOf(book.titulo)   }
    var sinopsis by remember { mutableStateOf(book.sinopsis) }
    // Set true when save starts and reset only if onSave reports failure; on success it stays true
    // and the form stays locked, so the caller is expected to close the dialog.
    var guardando by remember { mutableStateOf(false) }

    Card(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(), shape = RoundedCornerShape(28.dp),
        colors = CardDefaults.cardColors(containerColor = ValrelorCard),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)) {

        // The content scrolls inside the card so the save button stays reachable when the price
        // row and the tall synopsis field overflow a short screen.
        Column(modifier = Modifier.fillMaxWidth().padding(24.dp).verticalScroll(rememberScrollState())) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.titulo_editar_libro),
                    color = androidx.compose.ui.graphics.Color.White,
                    fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Icon(Icons.Default.Close, stringResource(R.string.desc_cerrar),
                    modifier = Modifier.size(24.dp).clickable { onClose() },
                    tint = ValrelorMuted)
            }
            Spacer(modifier = Modifier.height(20.dp))

            Box(modifier = Modifier.size(100.dp, 140.dp).clip(RoundedCornerShape(12.dp))
                    .background(ValrelorInputBg).align(Alignment.CenterHorizontally)
                    .clickable { onPickImage() }, contentAlignment = Alignment.Center) {
                // A freshly picked image wins over the stored cover; with no pick, the book's
                // current portada_url is shown.
                if (selectedImage != null) AsyncImage(selectedImage, null,
                    modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                else AsyncImage(book.portada_url, null,
                    modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                // A dark overlay is always drawn over the cover so the white edit icon and label
                // stay readable on any image.
                Box(modifier = Modifier.fillMaxSize()
                    .background(androidx.compose.ui.graphics.Color.Black.copy(alpha = 0.5f)),
                    contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(painter = painterResource(R.drawable.ic_galeria),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            tint = androidx.compose.ui.graphics.Color.White)
                        Spacer(modifier = Modifier.height(4.dp))
                        Text("EDITAR", color = androidx.compose.ui.graphics.Color.White,
                            fontSize = 10.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            Spacer(modifier = Modifier.height(24.dp))
            Text(stringResource(R.string.label_nombre_libro), color = ValrelorMuted,
                fontSize = 11.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(8.dp))
            // The value change is dropped rather than the field being disabled, so the text keeps
            // its normal colours while saving.
            OutlinedTextField(
                titulo, { if (!guardando) titulo = it }, modifier = Modifier.fillMaxWidth().height(54.dp),
                textStyle = LocalTextStyle.current.copy(color = androidx.compose.ui.graphics.Color.White, fontSize = 14.sp),
                placeholder = { Text("Título del volumen", color = ValrelorMuted) },
                singleLine = true, maxLines = 1, shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor   = ValrelorInputBg,
                    unfocusedContainerColor = ValrelorInputBg,
                    cursorColor             = ValrelorPrimary,
                    focusedBorderColor      = ValrelorPrimary,
                    unfocusedBorderColor    = androidx.compose.ui.graphics.Color.Transparent))

            Spacer(modifier = Modifier.height(16.dp))
            Text(stringResource(R.string.label_sinopsis), color = ValrelorMuted,
                fontSize = 11.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(8.dp))
            OutlinedTextField(
                sinopsis, { if (!guardando) sinopsis = it }, modifier = Modifier.fillMaxWidth().height(110.dp),
                textStyle = LocalTextStyle.current.copy(color = androidx.compose.ui.graphics.Color.White, fontSize = 14.sp),
                placeholder = { Text("Escribe la sinopsis...", color = ValrelorMuted) },
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor   = ValrelorInputBg,
                    unfocusedContainerColor = ValrelorInputBg,
                    cursorColor             = ValrelorPrimary,
                    focusedBorderColor      = ValrelorPrimary,
                    unfocusedBorderColor    = androidx.compose.ui.graphics.Color.Transparent))

            Spacer(modifier = Modifier.height(16.dp))
            Text("GÉNEROS (Máx 3)", color = ValrelorMuted, fontSize = 11.sp,
                fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(8.dp))
            LazyRow(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Selection is only displayed here; the header promises a maximum of three, but
                // that limit is not checked in this composable and rests with onGenreClick.
                items(genres) { g ->
                    val sel = selectedGenres.contains(g)
                    Box(modifier = Modifier.clip(RoundedCornerShape(20.dp))
                            .background(if (sel) ValrelorPrimary else ValrelorInputBg)
                            .clickable { if (!guardando) onGenreClick(g) }
                            .padding(horizontal = 14.dp, vertical = 8.dp)) {
                        Text(g, color = if (sel) ValrelorBg else ValrelorMuted,
                            fontSize = 11.sp,
                            fontWeight = if (sel) FontWeight.Bold else FontWeight.Normal)
                    }
                }
            }

            Spacer(modifier = Modifier.height(24.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically) {
                Text("COBRAR POR ESTE VOLUMEN", color = ValrelorPrimary,
                    fontSize = 11.sp, fontWeight = FontWeight.Bold)
                // Switching off only hides the price section; the price held by the caller is left
                // as it was.
                Switch(isCobrar, { if (!guardando) onCobrarChange(it) },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = ValrelorPrimary,
                        checkedTrackColor = ValrelorInputBg))
            }

            if (isCobrar) {
                Spacer(modifier = Modifier.height(12.dp))
                Text("CATEGORÍA DE PRECIO", color = ValrelorGold, fontSize = 10.sp,
                    fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(10.dp))
                // Only admins choose a tier; other users see a fixed notice and no price callback
                // runs, so the stored price stays whatever the caller already holds.
                if (isAdmin) {
                    Row(modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top) {
                        // Tiers are matched by exact Double equality, so a price not among these
                        // three values leaves every card unselected.
                        listOf(30.0, 70.0, 120.0).forEach { p ->
                            val etiqueta = when (p) {
                                30.0  -> "One-Shot"
                                70.0  -> "Estándar"
                                else  -> "Épico"
                            }
                            val sel = price == p
                            Card(
                                modifier = Modifier.weight(1f)
                                    .clickable { if (!guardando) onPriceSelect(p) },
                                shape  = RoundedCornerShape(12.dp),
                                colors = CardDefaults.cardColors(
                                    containerColor = if (sel) ValrelorPrimary else ValrelorInputBg)) {
                                Column(modifier = Modifier.fillMaxWidth().padding(12.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally) {
                                    // toInt drops the fraction, so 30.0 is shown as "30 Cr"; these
                                    // tiers are whole numbers, so nothing is lost.
                                    Text("${p.toInt()} Cr",
                                        color = if (sel) ValrelorBg else ValrelorGold,
                                        fontSize = 14.sp, fontWeight = FontWeight.Bold)
                                    Text(etiqueta,
                                        color = if (sel) ValrelorBg.copy(alpha = .7f)
                                        else ValrelorMuted, fontSize = 9.sp)
                                }
                            }
                        }
                    }
                } else {
                    // This notice is fixed text and does not read price, so it can differ from the
                    // value actually stored.
                    Box(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                            .background(ValrelorInputBg).padding(16.dp),
                        contentAlignment = Alignment.Center) {
                        Text("Precio Estándar: 70 Créditos", color = ValrelorGold,
                            fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            Spacer(modifier = Modifier.height(24.dp))
            // The PDF picker is blocked during a save so a new file cannot be chosen while the
            // current values are being sent.
            Button(onClick = onPickPdf, modifier = Modifier.fillMaxWidth().height(56.dp),
                shape = RoundedCornerShape(12.dp), enabled = !guardando,
                colors = ButtonDefaults.buttonColors(
                    containerColor = ValrelorInputBg, contentColor = ValrelorAccent))
            {
                Text("ACTUALIZAR PDF", fontWeight = FontWeight.Bold)
            }

            Spacer(modifier = Modifier.height(24.dp))
            // The flag is raised before onSave is called, so a second tap cannot start another
            // save even if onSave reports its result on a later frame.
            Button(
                onClick = {
                    guardando = true
                    // The caller reports the result; on failure the form is unlocked again
                    onSave(titulo, sinopsis) { exito -> if (!exito) guardando = false }
                },
                modifier = Modifier.fillMaxWidth().height(56.dp), shape = RoundedCornerShape(12.dp),
                enabled = !guardando,
                colors  = ButtonDefaults.buttonColors(
                    containerColor = androidx.compose.ui.graphics.Color.White,
                    contentColor   = ValrelorBg)) {
                // The spinner replaces the label for as long as the flag is set, which after a
                // successful save lasts until the dialog leaves composition.
                if (guardando) CircularProgressIndicator(modifier = Modifier.size(24.dp),
                    color = ValrelorBg, strokeWidth = 2.5.dp)
                else Text("GUARDAR CAMBIOS", fontWeight = FontWeight.Bold)
            }
        }
    }
}
