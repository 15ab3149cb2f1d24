/*
 * Edits a book chosen elsewhere. onCreate takes a copy from the view model shared with the
 * activity, and onCreateView hosts a Compose form. The form keeps genres, price and the picked
 * cover in remembered state and sends every change back through callbacks. The two file pickers
 * are fragment fields. Their results go into fragment fields, which the save reads, and into
 * Compose state through callbacks that the composition assigns. Saving checks the inputs, uploads
 * any newly picked files, writes the updated copy, deletes replaced files only on success, reloads
 * the book list and closes. EditVolumeDialogContent locks its inputs while saving until the caller
 * reports failure.
 */
package com.valrelor.appnovelero.ui.admin

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.valrelor.appnovelero.data.repository.AuthRepository
import com.valrelor.appnovelero.data.repository.BookRepository
import com.valrelor.appnovelero.dominio.model.Book
import com.valrelor.appnovelero.ui.main.MainViewModel
import com.valrelor.appnovelero.ui.theme.ValrelorTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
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
import com.valrelor.appnovelero.ui.theme.ValrelorAccent
import com.valrelor.appnovelero.ui.theme.ValrelorBg
import com.valrelor.appnovelero.ui.theme.ValrelorCard
import com.valrelor.appnovelero.ui.theme.ValrelorGold
import com.valrelor.appnovelero.ui.theme.ValrelorInputBg
import com.valrelor.appnovelero.ui.theme.ValrelorMuted
import com.valrelor.appnovelero.ui.theme.ValrelorPrimary

/**
 * The book must already be set as mainViewModel.currentAdminSelectedBook before the dialog is
 * shown, because newInstance passes no arguments.
 */
class EditVolumeDialogFragment : DialogFragment() {

    /**
     * Shared with the host activity, so the selection made on the admin screen is visible here,
     * and loadAllBooks refreshes the list that screen shows.
     */
    private val mainViewModel: MainViewModel by activityViewModels()
    private val repository = BookRepository()
    private val authRepository = AuthRepository()

    /**
     * Assigned only in onCreate. onCreateView checks isInitialized before anything reads it, and
     * guardarCambios can only be reached from the content built there.
     */
    private lateinit var currentBook: Book
    /**
     * Called once after a successful update, before the list reload and dismiss; if it is null, no
     * one is notified.
     */
    var onBookUpdated: (() -> Unit)? = null

    /**
     * guardarCambios uploads these when they are non-null; a null value keeps the book's existing
     * URL.
     */
    private var selectedImageUri: Uri? = null
    private var selectedPdfUri: Uri? = null

    /**
     * Assigned during composition so a pick also updates Compose state, such as the cover preview;
     * until the content is composed they are null and only the fields above change.
     */
    private var onImagePickedCallback: ((Uri) -> Unit)? = null
    private var onPdfPickedCallback: ((Uri) -> Unit)? = null

    /**
     * Registered as a field initializer, so registration happens before the fragment is started,
     * which the Activity Result API requires.
     */
    private val imagePickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let {
            selectedImageUri = it
            onImagePickedCallback?.invoke(it)
        }
    }

    private val pdfPickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let {
            selectedPdfUri = it
            onPdfPickedCallback?.invoke(it)
            // The form shows no preview of the PDF, so this toast is the only sign that one was
            // picked.
            Toast.makeText(requireContext(), "Nuevo PDF seleccionado", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * With no selected book the dialog dismisses itself and returns early. currentBook is then
     * never assigned, so onCreateView builds no content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val selectedBook = mainViewModel.currentAdminSelectedBook
        if (selectedBook == null) {
            dismiss()
            return
        }
        currentBook = selectedBook
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When onCreate has already dismissed the dialog, no view is built.
        if (!::currentBook.isInitialized) return null
        return ComposeView(requireContext()).apply {
            setContent {
                ValrelorTheme {
                    // Recomposes the form whenever the view model emits a new genre list.
                    val genres by mainViewModel.genres.collectAsState()
                    // Starts as false, so the fixed-price view shows until the role lookup in the
                    // LaunchedEffect below finishes.
                    var isAdmin by remember { mutableStateOf(false) }
                    var imageUri by remember { mutableStateOf<Uri?>(null) }
                    var pdfUri by remember { mutableStateOf<Uri?>(null) }
                    var precio by remember { mutableDoubleStateOf(currentBook.precio) }
                    var genresSeleccionados by remember {
                        // Genres are stored as one string joined with " • " (the save at 230 joins
                        // them the same way), so "Fantasía • Drama" becomes ["Fantasía", "Drama"];
                        // filter drops empty pieces.
                        mutableStateOf(currentBook.genero.split(" • ").filter { it.isNotEmpty() })
                    }
                    // The charge switch starts on only when the stored price is above zero.
                    var tienePrecio by remember { mutableStateOf(currentBook.precio > 0) }

                    // The Unit key runs this once, when the content enters composition.
                    LaunchedEffect(Unit) {
                        isAdmin = authRepository.getUserRole() == "admin"
                    }

                    // Conectar los callbacks con el estado
                    onImagePickedCallback = { imageUri = it }
                    // Picked PDFs are also held in pdfUri, which the content never reads; the save
                    // uses selectedPdfUri.
                    onPdfPickedCallback = { pdfUri = it }

                    // Only the names reach the content, so selection is matched by name string.
                    val genreNames = genres.map { it.nombre }

                    // Genre click removes a selected name, adds a new one while fewer than 3 are
                    // chosen, or shows a toast and leaves the list unchanged. Turning charging on
                    // sets 70.0 only when the price is 0 or less, so 120.0 is kept; turning it off
                    // sets 0.0. onSave reads the current genres and price at the moment of the
                    // call.
                    EditVolumeDialogContent(
                        book = currentBook,
                        genres = genreNames,
                        selectedImage = imageUri,
                        selectedGenres = genresSeleccionados,
                        isCobrar = tienePrecio,
                        price = precio,
                        isAdmin = isAdmin,
                        onClose = { dismiss() },
                        onPickImage = { imagePickerLauncher.launch("image/*") },
                        onPickPdf = { pdfPickerLauncher.launch("application/pdf") },
                        onGenreClick = { nombre ->
                            val list = genresSeleccionados.toMutableList()
                            if (list.contains(nombre)) list.remove(nombre)
                            else if (list.size < 3) list.add(nombre)
                            else Toast.makeText(context, "Máximo 3 géneros", Toast.LENGTH_SHORT).show()
                            genresSeleccionados = list
                        },
                        onCobrarChange = { conPrecio ->
                            tienePrecio = conPrecio
                            if (conPrecio) { if (precio <= 0) precio = 70.0 } else precio = 0.0
                        },
                        onPriceSelect = { precio = it },
                        onSave = { titulo, sinopsis, callbackFinish ->
                            guardarCambios(titulo, sinopsis, genresSeleccionados, precio, callbackFinish)
                        }
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Sets the window to 95% of the screen width, for example 1080 px gives 1026, with height
        // fitted to content. This runs in onStart, when the dialog window exists.
        val width = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the window background transparent, so only the Card's rounded shape is visible.
        dialog?.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
    }

    companion object {
        const val TAG = "EditVolumeDialogFragment"
        fun newInstance() = EditVolumeDialogFragment()
    }

    /**
     * Reports through onComplete: false after failed validation, a failed update or an exception,
     * and true only after the dialog has been dismissed.
     */
    private fun guardarCambios(
        nuevoTitulo: String,
        nuevaSinopsis: String,
        generosElegidos: List<String>,
        precioFijado: Double,
        onComplete: (Boolean) -> Unit
    ) {
        // isEmpty is used, so a title or synopsis made only of spaces passes.
        if (nuevoTitulo.isEmpty() || nuevaSinopsis.isEmpty() || generosElegidos.isEmpty()) {
            Toast.makeText(context, "Completa todos los campos", Toast.LENGTH_SHORT).show()
            onComplete(false)
            return
        }

        // The coroutine is tied to the fragment's lifecycle, which is why closing the dialog
        // cancels it.
        lifecycleScope.launch {
            try {
                // Starts from the stored URL, so the book keeps its cover when nothing new was
                // picked.
                var portadaUrl = currentBook.portada_url
                selectedImageUri?.let { uri ->
                    val bytes = withContext(Dispatchers.IO) {
                        requireContext().contentResolver.openInputStream(uri)?.use { it.readBytes() }
                    }
                    if (bytes != null) {
                        // The timestamp in the name gives each upload a new file name instead of
                        // overwriting the old one, which is removed at 243 after the update.
                        val nuevaPortada = repository.uploadCover("edit_cover_${System.currentTimeMillis()}.jpg", bytes)
                        // If the upload fails, the book keeps its current cover.
                        if (nuevaPortada != null) {
                            portadaUrl = nuevaPortada
                        }
                    }
                }

                // The PDF goes through the same steps as the cover; a failed read or upload keeps
                // the current pdf_url.
                var pdfUrl = currentBook.pdf_url
                selectedPdfUri?.let { uri ->
                    val bytes = withContext(Dispatchers.IO) {
                        requireContext().contentResolver.openInputStream(uri)?.use { it.readBytes() }
                    }
                    if (bytes != null) {
                        val nuevoPdf = repository.uploadPdf("edit_book_${System.currentTimeMillis()}.pdf", bytes)
                        if (nuevoPdf != null) {
                            pdfUrl = nuevoPdf
                        }
                    }
                }

                // copy keeps every field not listed here, so the update targets the same book.
                val libroActualizado = currentBook.copy(
                    titulo = nuevoTitulo,
                    sinopsis = nuevaSinopsis,
                    genero = generosElegidos.joinToString(" • "),
                    precio = precioFijado,
                    portada_url = portadaUrl,
                    pdf_url = pdfUrl
                )

                // A false result only unlocks the form; no message is shown.
                val ok = repository.updateBook(libroActualizado)
                if (ok) {
                    // The replaced files are deleted only once the book points at the new ones;
                    // if the update fails, the old files stay in place.
                    if (portadaUrl != currentBook.portada_url) repository.deleteFileFromStorage("portadas", currentBook.portada_url)
                    // A URL different from the stored one means a new file replaced the old one,
                    // so the old file is removed from its bucket.
                    if (pdfUrl != currentBook.pdf_url) repository.deleteFileFromStorage("libros", currentBook.pdf_url)
                    Toast.makeText(context, "Volumen actualizado", Toast.LENGTH_SHORT).show()
                    onBookUpdated?.invoke()
                    // The reload runs after the listener call and before dismiss, while the
                    // fragment still holds the view model.
                    mainViewModel.loadAllBooks(true)
                    dismiss()
                    // Called after dismiss with true, so the content keeps its saving state and
                    // stays locked until it leaves.
                    onComplete(true)
                } else {
                    onComplete(false)
                }
            } catch (e: Exception) {
                // Closing the dialog cancels the save; with the dialog gone there is no toast.
                context?.let { Toast.makeText(it, "Error: ${e.message}", Toast.LENGTH_SHORT).show() }
                // The form is unlocked, so the user can try again.
                onComplete(false)
            }
        }
    }
}

/**
 * Holds only title, synopsis and a saving flag; everything else comes in as parameters and changes
 * only through the callbacks.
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
    // Seeded once from the book; later changes to book do not reset text the user has typed.
    var titulo   by remember { mutableStateOf(book.titulo)   }
    var sinopsis by remember { mutableStateOf(book.sinopsis) }
    // While true, the text fields ignore edits, genre chips, price cards and the switch ignore
    // input, and both buttons are disabled; the close icon still works.
    var guardando by remember { mutableStateOf(false) }

    Card(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(), shape = RoundedCornerShape(28.dp),
        colors = CardDefaults.cardColors(containerColor = ValrelorCard),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)) {

        // The Card wraps its content, so the form scrolls when it is taller than the window.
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

            // Tapping the cover opens the image picker. It shows the picked URI once there is one,
            // and otherwise the stored cover URL.
            Box(modifier = Modifier.size(100.dp, 140.dp).clip(RoundedCornerShape(12.dp))
                    .background(ValrelorInputBg).align(Alignment.CenterHorizontally)
                    .clickable { onPickImage() }, contentAlignment = Alignment.Center) {
                if (selectedImage != null) AsyncImage(selectedImage, null,
                    modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                else AsyncImage(book.portada_url, null,
                    modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                // The dark overlay with the edit label is always drawn above the image.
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
            // Genre chips scroll sideways, so any number of genres fits on one line.
            LazyRow(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)) {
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
                // Switching off hides the price section, and the caller sets the price to 0.
                Switch(isCobrar, { if (!guardando) onCobrarChange(it) },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = ValrelorPrimary,
                        checkedTrackColor = ValrelorInputBg))
            }

            // The price choices appear only while charging is on.
            if (isCobrar) {
                Spacer(modifier = Modifier.height(12.dp))
                Text("CATEGORÍA DE PRECIO", color = ValrelorGold, fontSize = 10.sp,
                    fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.height(10.dp))
                // Admins choose one of three tiers; other users see a fixed label and cannot
                // change the price here.
                if (isAdmin) {
                    Row(modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top) {
                        listOf(30.0, 70.0, 120.0).forEach { p ->
                            val etiqueta = when (p) {
                                30.0  -> "One-Shot"
                                70.0  -> "Estándar"
                                else  -> "Épico"
                            }
                            // Exact Double comparison matches because prices are set from these
                            // same literals; a stored price such as 50.0 highlights no card.
                            val sel = price == p
                            Card(
                                modifier = Modifier.weight(1f)
                                    .clickable { if (!guardando) onPriceSelect(p) },
                                shape  = RoundedCornerShape(12.dp),
                                colors = CardDefaults.cardColors(
                                    containerColor = if (sel) ValrelorPrimary else ValrelorInputBg)) {
                                Column(modifier = Modifier.fillMaxWidth().padding(12.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally) {
                                    // Shows the price without decimals, so 70.0 appears as "70
                                    // Cr".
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
                    Box(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                            .background(ValrelorInputBg).padding(16.dp),
                        contentAlignment = Alignment.Center) {
                        Text("Precio Estándar: 70 Créditos", color = ValrelorGold,
                            fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            Spacer(modifier = Modifier.height(24.dp))
            // Only opens the PDF picker; the new file is uploaded when the form is saved.
            Button(onClick = onPickPdf, modifier = Modifier.fillMaxWidth().height(56.dp),
                shape = RoundedCornerShape(12.dp), enabled = !guardando,
                colors = ButtonDefaults.buttonColors(
                    containerColor = ValrelorInputBg, contentColor = ValrelorAccent))
            {
                Text("ACTUALIZAR PDF", fontWeight = FontWeight.Bold)
            }

            Spacer(modifier = Modifier.height(24.dp))
            // guardando is set before onSave runs, so a second tap cannot start another save while
            // one is running.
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
                // The spinner replaces the label for as long as the form is locked.
                if (guardando) CircularProgressIndicator(modifier = Modifier.size(24.dp),
                    color = ValrelorBg, strokeWidth = 2.5.dp)
                else Text("GUARDAR CAMBIOS", fontWeight = FontWeight.Bold)
            }
        }
    }
}
