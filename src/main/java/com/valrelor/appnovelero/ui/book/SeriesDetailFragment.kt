/*
 * Shows one series as a Compose screen inside a Fragment. onCreateView reads the "serie_id"
 * argument into currentSerieId and asks the activity-scoped MainViewModel to load the profile and
 * books. SeriesDetailContent then finds the series in allSeries by that id and loads its volumes
 * into a remembered list through SeriesDetailScreen. It filters the volumes by visiblePara and
 * sorts them once, and both the cover carousel and the volume list use that result. The rating and
 * finished/not-finished dialogs are driven by two fragment-level states that showRatingDialog and
 * showVolumeStatusDialog set. The delete dialog uses a state local to the composable instead.
 */
package com.valrelor.appnovelero.ui.book

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.data.repository.BookRepository
import com.valrelor.appnovelero.data.repository.LibraryRepository
import com.valrelor.appnovelero.data.repository.ReviewRepository
import com.valrelor.appnovelero.data.repository.SeriesRepository
import com.valrelor.appnovelero.data.repository.UserRepository
import com.valrelor.appnovelero.dominio.model.Book
import com.valrelor.appnovelero.ui.explore.Portada
import com.valrelor.appnovelero.ui.explore.visiblePara
import com.valrelor.appnovelero.ui.main.MainViewModel
import com.valrelor.appnovelero.ui.pdf.PdfViewerActivity
import com.valrelor.appnovelero.ui.theme.ValrelorAccent
import com.valrelor.appnovelero.ui.theme.ValrelorBg
import com.valrelor.appnovelero.ui.theme.ValrelorCard
import com.valrelor.appnovelero.ui.theme.ValrelorDanger
import com.valrelor.appnovelero.ui.theme.ValrelorGold
import com.valrelor.appnovelero.ui.theme.ValrelorMuted
import com.valrelor.appnovelero.ui.theme.ValrelorTheme
import io.github.jan.supabase.auth.auth
import kotlinx.coroutines.launch

/** One series: its data, the reader's library category and its volumes. Argument "serie_id". */
class SeriesDetailFragment : Fragment() {

    /**
     * Scoped to the host activity, so the profile, series and cart state it holds are the ones
     * other fragments of that activity read through activityViewModels.
     */
    val mainViewModel: MainViewModel by activityViewModels()
    /**
     * Each repository instance is created with the fragment. They are public so that
     * SeriesDetailScreen and the helpers that take the fragment as an argument can reach them.
     */
    val seriesRepository = SeriesRepository()
    val bookRepository = BookRepository()
    val libraryRepository = LibraryRepository()
    val userRepository = UserRepository()
    private val reviewRepository = ReviewRepository()
    /**
     * Set in onCreateView. While it is null, the volume refresh returns without loading anything.
     */
    var currentSerieId: String? = null

    /**
     * Kept on the fragment instead of in composition so showRatingDialog can open the dialog from
     * outside the composable. A non-null value shows the rating dialog, and dismissing it or
     * pressing any of its buttons sets it back to null.
     */
    private val volumenACalificar = mutableStateOf<Book?>(null)
    /**
     * Pairs the volume with the list state that the progress update receives. A non-null value
     * shows the finished/not-finished dialog.
     */
    private val volumenAMarcar = mutableStateOf<Pair<Book, MutableState<List<Book>>>?>(null)

    object SeriesDetailScreen {
        // Launches in the fragment's lifecycleScope, so the load is not cancelled when the
        // composable leaves composition. It replaces the whole list with the repository's result.
        fun refrescarListaVolumenes(fragment: SeriesDetailFragment, librosList: MutableState<List<Book>>) {
            val serieId = fragment.currentSerieId ?: return
            fragment.lifecycleScope.launch { librosList.value = fragment.seriesRepository.getVolumesBySeries(serieId) }
        }
    }

    /**
     * Member shortcut so code inside the fragment can refresh without passing itself.
     */
    fun refrescarListaVolumenes(librosList: MutableState<List<Book>>) = SeriesDetailScreen.refrescarListaVolumenes(this, librosList)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Read again on every view creation; missing arguments or a missing key give null.
        currentSerieId = arguments?.getString("serie_id")
        // Both loads are requested each time the view is built. The header only appears once
        // allSeries holds a series whose id equals currentSerieId.
        mainViewModel.loadUserProfile()
        mainViewModel.loadAllBooks()
        return ComposeView(requireContext()).apply { setContent { ValrelorTheme { SeriesDetailContent() } } }
    }

    fun irADetalleLibro(book: Book) {
        // The book id travels under "libro_id", the key the detail destination reads.
        findNavController().navigate(R.id.action_navigation_detalle_serie_to_navigation_detalle_libro, bundleOf("libro_id" to book.id))
    }

    fun openReader(book: Book) {
        // The volume's pdf_url is passed as the "pdf_url" extra without any check.
        startActivity(Intent(requireContext(), PdfViewerActivity::class.java).putExtra("pdf_url", book.pdf_url))
    }

    fun showRatingDialog(book: Book) {
        // Only sets state; the dialog is drawn on the next recomposition of SeriesDetailContent.
        volumenACalificar.value = book
    }

    fun showVolumeStatusDialog(book: Book, librosList: MutableState<List<Book>>) {
        volumenAMarcar.value = book to librosList
    }

    /** The purchase goes through the cart: the volume is added to it, then [onDone] refreshes the list. */
    fun mostrarFlujoCompra(libro: Book, onDone: () -> Unit) {
        // The volume is added through the view model before the toast and the callback, so
        // [onDone] runs after the cart has been asked to change.
        mainViewModel.addToCart(libro)
        Toast.makeText(context, getString(R.string.msg_agregado_carrito), Toast.LENGTH_SHORT).show()
        onDone()
    }

    @Composable
    fun SeriesDetailContent() {
        // Each collectAsState subscribes this composable, so new profile or series emissions
        // recompose the screen.
        val user by mainViewModel.userProfile.collectAsState()
        val allSeries by mainViewModel.allSeries.collectAsState()
        // Kept as a State object rather than delegated, so it can be handed on to
        // VolumeItemContent.
        val userProgress = mainViewModel.userProgress.collectAsState()
        val serie = allSeries.find { it.id == currentSerieId }
        // An empty string when nobody is signed in. It is passed unchanged to the category, rating
        // and progress calls.
        val userId = SupabaseClient.client.auth.currentUserOrNull()?.id.orEmpty()
        // remember without a key keeps the list across recompositions but not after leaving
        // composition, when the LaunchedEffect below fills it again.
        val librosList = remember { mutableStateOf<List<Book>>(emptyList()) }
        // Starts as "Valrelor". The header shows this value unless loadTranslatorName, which
        // receives the state, changes it.
        val translatorName = remember { mutableStateOf("Valrelor") }
        val categoria = remember { mutableStateOf<String?>(null) }
        val volumeToDelete = remember { mutableStateOf<Book?>(null) }
        val scope = rememberCoroutineScope()
        // Captured so that lambdas inside Compose scopes can pass the fragment to the helpers.
        val fragment = this

        // Runs when entering composition and whenever currentSerieId changes. The refresh only
        // launches a coroutine and returns, so the category load starts without waiting for the
        // volumes.
        LaunchedEffect(currentSerieId) {
            refrescarListaVolumenes(librosList)
            loadCurrentCategory(userId, fragment, categoria)
        }
        // Keyed on the found series, so it runs again when it changes from null to a series or to
        // a new instance.
        LaunchedEffect(serie) { loadTranslatorName(serie, fragment, translatorName) }
        // A volume whose estado is not "activo" is dropped unless the user has rol_id 1 or is its
        // translator. For example, volumes 3, 1 and 2 plus a hidden one from another translator
        // show to a reader as 1, 2, 3.
        val volumenes = librosList.value.filter { visiblePara(user, it.estado, it.traductor_id) }.sortedBy { it.volumen }

        LazyColumn(
            modifier = Modifier.fillMaxSize().background(ValrelorBg),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Without a matching series the header is skipped, but the category buttons and
            // volumes still render.
            if (serie != null) item {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Portada(serie.portada_serie_url, serie.titulo, Modifier.width(110.dp).height(160.dp))
                    Column {
                        Text(serie.titulo, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                        Text(serie.autor_original, color = ValrelorMuted, fontSize = 13.sp)
                        Text("Traducido por ${translatorName.value}", color = ValrelorAccent, fontSize = 13.sp)
                        Text(serie.genero, color = ValrelorMuted, fontSize = 12.sp)
                        Text("★ ${serie.rating}", color = ValrelorGold, fontSize = 13.sp)
                    }
                }
                Text(serie.sinopsis_general, color = Color.White, fontSize = 14.sp, modifier = Modifier.padding(top = 8.dp))
            }
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Three fixed category ids. The one equal to categoria.value is drawn
                    // highlighted.
                    for ((catId, etiqueta) in listOf("leyendo" to R.string.btn_leyendo, "favoritos" to R.string.btn_favoritos, "pausado" to R.string.btn_pausado)) {
                        val activa = categoria.value == catId
                        // Each press launches updateCategory in the composition's scope with the
                        // chosen id and the categoria state.
                        Button(
                            onClick = { scope.launch { updateCategory(fragment, userId, catId, categoria) } },
                            colors = ButtonDefaults.buttonColors(containerColor = if (activa) ValrelorAccent else ValrelorCard)
                        ) { Text(stringResource(etiqueta), color = if (activa) ValrelorBg else Color.White) }
                    }
                }
                // Removing from the library is offered only while the series has some category.
                if (categoria.value != null) {
                    TextButton(onClick = { scope.launch { removeSeriesFromLibrary(fragment, userId, categoria) } }, content = seriesDetailRemoveFromLibraryButton)
                }
            }
            if (volumenes.isNotEmpty()) item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Item keys use the volume id, or the title when the id is null.
                    items(volumenes.size, key = VolumeCoverKey({ it.id ?: it.titulo }, volumenes), contentType = VolumeCoverContentType(VolumeCoverNullContentType(), volumenes)) { index ->
                        val libro = volumenes[index]
                        Column(Modifier.width(110.dp)) {
                            // Tapping a cover opens the book's detail screen.
                            Portada(libro.portada_url, libro.titulo, Modifier.width(110.dp).height(150.dp).clickable(onClick = OpenBookDetail(fragment, libro)))
                            Text("Vol. ${libro.volumen}", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                            // toInt truncates the price, so a precio of 4.9 shows "Comprar 4 Cr".
                            Button(
                                onClick = BuyVolume(fragment, libro, librosList),
                                colors = ButtonDefaults.buttonColors(containerColor = ValrelorAccent),
                                contentPadding = PaddingValues(horizontal = 8.dp)
                            ) { Text("Comprar ${libro.precio.toInt()} Cr", color = ValrelorBg, fontSize = 12.sp) }
                        }
                    }
                }
            }
            // The collection title is shown even when there are no volumes.
            item(content = seriesDetailCollectionTitle)
            if (volumenes.isEmpty()) {
                item(content = seriesDetailEmptyVolumes)
            } else {
                // Built once per composition of the list and called for every index, with the
                // states the rows need.
                val contenido = VolumeItemContent(volumenes, fragment, userProgress, librosList, volumeToDelete)
                // Same key scheme as the carousel, so a volume keeps its row when the order
                // changes.
                items(volumenes.size, key = ItemKey({ it.id ?: it.titulo }, volumenes), contentType = ItemContentType(NullContentType(), volumenes)) { index ->
                    contenido(this, index)
                }
            }
        }

        // The state is cleared before deleteVolume is launched, so the dialog closes without
        // waiting for the deletion.
        volumeToDelete.value?.let { libro ->
            AlertDialog(
                onDismissRequest = { volumeToDelete.value = null },
                title = { Text("¿Eliminar ${libro.titulo}?") },
                text = { Text("Se borrarán el volumen y sus archivos.") },
                confirmButton = {
                    Button(
                        onClick = {
                            volumeToDelete.value = null
                            scope.launch { deleteVolume(fragment, libro.id ?: "", librosList) }
                        },
                        colors = ButtonDefaults.buttonColors(containerColor = ValrelorDanger),
                        content = seriesDetailDeleteButton
                    )
                },
                dismissButton = {
                    Button(onClick = { volumeToDelete.value = null }, colors = ButtonDefaults.buttonColors(containerColor = ValrelorCard), content = seriesDetailCancelButton)
                }
            )
        }
        volumenACalificar.value?.let { libro ->
            AlertDialog(
                onDismissRequest = { volumenACalificar.value = null },
                title = { Text("Calificar ${libro.titulo}") },
                text = {
                    Row {
                        // One button per star value. Pressing the third closes the dialog and
                        // saves 3, and on success the toast reads "(3/5)".
                        for (estrellas in 1..5) {
                            IconButton(onClick = {
                                volumenACalificar.value = null
                                scope.launch {
                                    // A non-null result is taken as saved. A null result shows
                                    // nothing to the user.
                                    if (reviewRepository.upsertRating(userId, libro.id.orEmpty(), estrellas) != null) {
                                        Toast.makeText(context, "¡Calificación guardada ($estrellas/5)! ⭐", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }) { Icon(Icons.Filled.Star, contentDescription = "$estrellas de 5", tint = ValrelorGold) }
                        }
                    }
                },
                confirmButton = { TextButton(onClick = { volumenACalificar.value = null }, content = seriesDetailCancelButton) }
            )
        }
        // The pair is destructured into the volume and its list state. Both buttons clear the
        // dialog state before calling UpdateVolumeProgress with true or false.
        volumenAMarcar.value?.let { (libro, lista) ->
            AlertDialog(
                onDismissRequest = { volumenAMarcar.value = null },
                title = { Text(libro.titulo) },
                text = { Text("¿Terminaste este volumen?") },
                confirmButton = {
                    TextButton(onClick = { volumenAMarcar.value = null; UpdateVolumeProgress(fragment, libro, lista)(true) }) { Text("Terminado") }
                },
                dismissButton = {
                    TextButton(onClick = { volumenAMarcar.value = null; UpdateVolumeProgress(fragment, libro, lista)(false) }) { Text("No terminado") }
                }
            )
        }
    }

    /**
     * Draws one volume card: cover, title, page count, progress bar and reading buttons, and, for
     * staff (rol_id 1) or the volume's translator, the edit, show/hide and delete buttons.
     * progreso is read as a percentage, so 45 fills the bar to 0.45 and prints "45%". Every action
     * is a callback supplied by the caller.
     */
    @Composable
    fun VolumeItemRow(
        book: Book,
        progreso: Int,
        completado: Boolean,
        onRead: () -> Unit,
        onRateClick: () -> Unit,
        onStatusClick: () -> Unit,
        onEditClick: () -> Unit,
        onToggleStatusClick: () -> Unit,
        onDeleteClick: () -> Unit
    ) {
        val user by mainViewModel.userProfile.collectAsState()
        // False while no profile is loaded, so the management buttons stay hidden.
        val gestiona = user?.let { it.rol_id == 1 || it.id == book.traductor_id } ?: false
        Column(Modifier.fillMaxWidth().padding(vertical = 6.dp).clip(RoundedCornerShape(12.dp)).background(ValrelorCard).padding(10.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                Portada(book.portada_url, book.titulo, Modifier.size(56.dp, 80.dp))
                Column(Modifier.weight(1f)) {
                    Text(book.titulo, color = Color.White, fontWeight = FontWeight.Bold)
                    Text("${book.paginas} páginas", color = ValrelorMuted, fontSize = 12.sp)
                    // Any estado other than "activo" is labelled "Oculto".
                    if (book.estado != "activo") Text("Oculto", color = ValrelorDanger, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    LinearProgressIndicator(progress = { progreso / 100f }, modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp), color = ValrelorAccent)
                    Text("$progreso%", color = ValrelorMuted, fontSize = 12.sp)
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Button(onClick = onRead, colors = ButtonDefaults.buttonColors(containerColor = ValrelorAccent)) { Text("Leer", color = ValrelorBg) }
                OutlinedButton(onClick = onRateClick) { Text("Calificar", color = Color.White) }
                // The label follows completado. The press itself only calls onStatusClick.
                OutlinedButton(onClick = onStatusClick) { Text(if (completado) "Terminado ✓" else "Marcar leído", color = Color.White) }
            }
            if (gestiona) Row {
                TextButton(onClick = onEditClick) { Text("Editar", color = ValrelorAccent) }
                // The label names the opposite of the current estado: "Ocultar" for "activo",
                // "Mostrar" for anything else.
                TextButton(onClick = onToggleStatusClick) { Text(if (book.estado == "activo") "Ocultar" else "Mostrar", color = ValrelorAccent) }
                TextButton(onClick = onDeleteClick) { Text("Eliminar", color = ValrelorDanger) }
            }
        }
    }
}
