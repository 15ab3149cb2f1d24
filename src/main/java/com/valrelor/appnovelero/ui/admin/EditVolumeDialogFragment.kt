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

/**
 * Dialog for editing the admin-selected book. It only works when
 * MainViewModel.currentAdminSelectedBook is set before it is shown, because the book is read from
 * the shared activity ViewModel and not from arguments.
 */
class EditVolumeDialogFragment : DialogFragment() {

    private val mainViewModel: MainViewModel by activityViewModels()
    private val repository = BookRepository()
    private val authRepository = AuthRepository()

    private lateinit var currentBook: Book
    var onBookUpdated: (() -> Unit)? = null

    private var initialImageUri: Uri? = null
    private var initialPdfUri: Uri? = null

    private var onImagePickedCallback: ((Uri) -> Unit)? = null
    private var onPdfPickedCallback: ((Uri) -> Unit)? = null

    /**
     * The picked URI is stored in a fragment field as well as in Compose state. guardarCambios
     * reads the field, so the upload still uses the URI even though the Compose state is local to
     * the content.
     */
    private val imagePickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let {
            initialImageUri = it
            onImagePickedCallback?.invoke(it)
        }
    }

    private val pdfPickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let {
            initialPdfUri = it
            onPdfPickedCallback?.invoke(it)
            Toast.makeText(requireContext(), "Nuevo PDF seleccionado", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * With no selected book the dialog dismisses itself and returns early. currentBook is then
     * never assigned, and any later access to it would throw UninitializedPropertyAccessException.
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                ValrelorTheme {
                    val genres by mainViewModel.genres.collectAsState()
                    var isAdmin by remember { mutableStateOf(false) }
                    var imageUri by remember { mutableStateOf<Uri?>(null) }
                    var pdfUri by remember { mutableStateOf<Uri?>(null) }
                    // When the book has a price, the price state and the tienePrecio flag both
                    // start from that stored price. A price of 0 means the book is free.
                    var precio by remember { mutableDoubleStateOf(currentBook.precio) }
                    var genresSeleccionados by remember {
                        // Genres are stored as one string joined with " • ". Splitting on the same
                        // separator and dropping empty pieces turns an empty genero into an empty
                        // list instead of [""].
                        mutableStateOf(currentBook.genero.split(" • ").filter { it.isNotEmpty() })
                    }
                    var tienePrecio by remember { mutableStateOf(currentBook.precio > 0) }

                    // The role comparison runs once per composition lifetime. isAdmin stays false
                    // until getUserRole returns.
                    LaunchedEffect(Unit) {
                        isAdmin = authRepository.getUserRole() == "1"
                    }

                    // Conectar los callbacks con el estado
                    onImagePickedCallback = { imageUri = it }
                    // These callbacks are reassigned on every recomposition, so they always point
                    // at the current state setters for imageUri and pdfUri.
                    onPdfPickedCallback = { pdfUri = it }

                    val genreNames = genres.map { it.nombre }

                    EditVolumeDialogContent(
                        book = currentBook,
                        categoriasDisponibles = genreNames,
                        imageUri = imageUri,
                        genresSeleccionados = genresSeleccionados,
                        tienePrecio = tienePrecio,
                        precio = precio,
                        isAdmin = isAdmin,
                        onCancel = { dismiss() },
                        onSelectImage = { imagePickerLauncher.launch("image/*") },
                        onSelectPdf = { pdfPickerLauncher.launch("application/pdf") },
                        onToggleGenre = { nombre ->
                            val list = genresSeleccionados.toMutableList()
                            if (list.contains(nombre)) list.remove(nombre)
                            else if (list.size < 3) list.add(nombre)
                            else Toast.makeText(context, "Máximo 3 géneros", Toast.LENGTH_SHORT).show()
                            genresSeleccionados = list
                        },
                        onPricingToggle = { conPrecio ->
                            tienePrecio = conPrecio
                            if (conPrecio) { if (precio <= 0) precio = 70.0 } else precio = 0.0
                        },
                        onPriceChange = { precio = it },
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
        val width = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
    }

    companion object {
        const val TAG = "EditVolumeDialogFragment"
        fun newInstance() = EditVolumeDialogFragment()
    }

    /**
     * The title, synopsis and at least one genre are all required, and the check is done before
     * any upload. onComplete receives false on every failure path and true only after a successful
     * update.
     */
    private fun guardarCambios(
        nuevoTitulo: String,
        nuevaSinopsis: String,
        generosElegidos: List<String>,
        precioFijado: Double,
        onComplete: (Boolean) -> Unit
    ) {
        // isEmpty is used rather than isBlank, so a title made only of spaces passes this check.
        if (nuevoTitulo.isEmpty() || nuevaSinopsis.isEmpty() || generosElegidos.isEmpty()) {
            Toast.makeText(context, "Completa todos los campos", Toast.LENGTH_SHORT).show()
            onComplete(false)
            return
        }

        lifecycleScope.launch {
            try {
                var portadaUrl = currentBook.portada_url
                initialImageUri?.let { uri ->
                    val bytes = withContext(Dispatchers.IO) {
                        requireContext().contentResolver.openInputStream(uri)?.readBytes()
                    }
                    if (bytes != null) {
                        // The millisecond timestamp keeps each upload name distinct from the
                        // previous file's name.
                        val nuevaPortada = repository.uploadCover("edit_cover_${System.currentTimeMillis()}.jpg", bytes)
                        // The old cover is deleted only after the new upload returns a URL. If the
                        // upload fails, the book keeps its current cover and the old file is left
                        // in place.
                        if (nuevaPortada != null) {
                            repository.deleteFileFromStorage("portadas", currentBook.portada_url)
                            portadaUrl = nuevaPortada
                        }
                    }
                }

                var pdfUrl = currentBook.pdf_url
                initialPdfUri?.let { uri ->
                    val bytes = withContext(Dispatchers.IO) {
                        requireContext().contentResolver.openInputStream(uri)?.readBytes()
                    }
                    if (bytes != null) {
                        val nuevoPdf = repository.uploadPdf("edit_book_${System.currentTimeMillis()}.pdf", bytes)
                        if (nuevoPdf != null) {
                            // The old PDF is replaced in the same order as the cover. Both files
                            // are uploaded before updateBook runs, so if the update fails the new
                            // files already exist and the old ones are already deleted.
                            repository.deleteFileFromStorage("libros", currentBook.pdf_url)
                            pdfUrl = nuevoPdf
                        }
                    }
                }

                // copy keeps every field not listed here, such as the id, unchanged from
                // currentBook.
                val libroActualizado = currentBook.copy(
                    titulo = nuevoTitulo,
                    sinopsis = nuevaSinopsis,
                    genero = generosElegidos.joinToString(" • "),
                    precio = precioFijado,
                    portada_url = portadaUrl,
                    pdf_url = pdfUrl
                )

                val ok = repository.updateBook(libroActualizado)
                if (ok) {
                    Toast.makeText(context, "Volumen actualizado", Toast.LENGTH_SHORT).show()
                    onBookUpdated?.invoke()
                    // Passing true to loadAllBooks refreshes the shared book list so the change
                    // shows up after the dialog closes.
                    mainViewModel.loadAllBooks(true)
                    dismiss()
                    onComplete(true)
                } else {
                    onComplete(false)
                }
            } catch (e: Exception) {
                Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                onComplete(false)
            }
        }
    }
}
