/*
 * Stateless apart from the volume waiting for delete confirmation: it draws the list passed in and
 * reports every action through callbacks, so the caller owns loading and changes. A tap on
 * Eliminar only stores the book in aEliminar; the confirmation dialog is drawn after the list
 * while that value is set, and onDeleteClick runs only from its confirm button.
 */
package com.valrelor.appnovelero.ui.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.valrelor.appnovelero.dominio.model.Book
import com.valrelor.appnovelero.dominio.model.User
import com.valrelor.appnovelero.ui.theme.ValrelorBg
import com.valrelor.appnovelero.ui.theme.ValrelorCard
import com.valrelor.appnovelero.ui.theme.ValrelorDanger
import com.valrelor.appnovelero.ui.theme.ValrelorGold
import com.valrelor.appnovelero.ui.theme.ValrelorInputBg
import com.valrelor.appnovelero.ui.theme.ValrelorMuted
import com.valrelor.appnovelero.ui.theme.ValrelorPrimary

/**
 * Every volume with its translator's name (looked up in perfilesMap by traductor_id), and its
 * actions: edit the volume, edit its series, delete it (after a confirmation), add a new novel.
 */
@Composable
fun AdminBooksScreenContent(
    books: List<Book>,
    perfilesMap: Map<String, User>,
    onEditClick: (Book) -> Unit,
    onDeleteClick: (Book) -> Unit,
    onAddClick: () -> Unit = {},
    onEditSeriesClick: (Book) -> Unit = {}
) {
    // The volume awaiting confirmation; null means no dialog. It is held with remember, not
    // rememberSaveable, so it is lost if the activity is recreated.
    var aEliminar by remember { mutableStateOf<Book?>(null) }

    Column(Modifier.fillMaxSize().background(ValrelorBg).padding(16.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The weight takes the remaining width, which pushes the add button to the right edge.
            Text("Gestión de Libros", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f))
            Button(onClick = onAddClick, colors = ButtonDefaults.buttonColors(containerColor = ValrelorPrimary)) {
                Text("+ Nueva novela")
            }
        }
        LazyColumn(Modifier.padding(top = 12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Keys keep each row's state tied to its volume when the list changes. A volume
            // without an id falls back to its title, so such volumes need distinct titles to keep
            // the keys unique.
            items(books, key = { it.id ?: it.titulo }) { book ->
                val traductor = book.traductor_id?.let { perfilesMap[it]?.username } ?: "Sin traductor"
                Card(shape = RoundedCornerShape(14.dp), colors = CardDefaults.cardColors(containerColor = ValrelorCard)) {
                    Row(Modifier.fillMaxWidth().padding(12.dp)) {
                        // A null portada_url loads nothing, leaving the input-colored background
                        // as a placeholder; Crop fills the whole 56×80 box.
                        AsyncImage(book.portada_url, null, contentScale = ContentScale.Crop,
                            modifier = Modifier.size(56.dp, 80.dp).clip(RoundedCornerShape(8.dp)).background(ValrelorInputBg))
                        Column(Modifier.weight(1f).padding(start = 12.dp)) {
                            Text(book.titulo, color = Color.White, fontWeight = FontWeight.Bold, fontSize = 15.sp)
                            Text("Vol. ${book.volumen} · Traductor: $traductor", color = ValrelorMuted, fontSize = 12.sp)
                            // Any price above zero shows its whole part: 12.9 becomes "12 Cr".
                            // Zero or a negative price shows "Gratis".
                            Text("${book.estado} · ${if (book.precio > 0) "${book.precio.toInt()} Cr" else "Gratis"}",
                                color = ValrelorGold, fontSize = 12.sp)
                            Row {
                                TextButton(onClick = { onEditClick(book) }) { Text("Editar", color = ValrelorPrimary) }
                                // The series action appears only for volumes that belong to a
                                // series.
                                if (book.serie_id != null) {
                                    TextButton(onClick = { onEditSeriesClick(book) }) { Text("Serie", color = ValrelorGold) }
                                }
                                // Only marks the book for confirmation; nothing is deleted until
                                // the dialog's confirm button is pressed.
                                TextButton(onClick = { aEliminar = book }) { Text("Eliminar", color = ValrelorDanger) }
                            }
                        }
                    }
                }
            }
        }
    }

    // Confirming clears aEliminar before calling onDeleteClick, so the dialog closes in the same
    // step. Dismissing the dialog by tapping outside or pressing Back does the same as Cancelar
    // and deletes nothing.
    aEliminar?.let { book ->
        AlertDialog(
            onDismissRequest = { aEliminar = null },
            title = { Text("Eliminar volumen") },
            text = { Text("Se eliminará \"${book.titulo}\" con sus archivos, progresos y notificaciones.") },
            confirmButton = { TextButton(onClick = { aEliminar = null; onDeleteClick(book) }) { Text("Sí, eliminar") } },
            dismissButton = { TextButton(onClick = { aEliminar = null }) { Text("Cancelar") } },
            containerColor = ValrelorCard
        )
    }
}
