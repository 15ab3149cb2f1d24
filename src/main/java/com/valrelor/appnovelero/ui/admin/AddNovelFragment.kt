/*
 * Collects a new book's title, author, synopsis, page count, one of three fixed prices, a cover
 * image and a PDF, then uploads both files and inserts a Book record. The two pickers store their
 * URIs in fields and update the preview and PDF status, and the price buttons set selectedPrice.
 * The save button checks all of these before starting a coroutine. That coroutine reads each
 * file's bytes on the IO dispatcher, uploads them through BookRepository, takes the signed-in
 * user's id, inserts the book, and then either navigates back or re-enables the button.
 */
package com.valrelor.appnovelero.ui.admin

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.repository.BookRepository
import com.valrelor.appnovelero.databinding.FragmentAdminAgregarLibroBinding
import com.valrelor.appnovelero.dominio.model.Book
import io.github.jan.supabase.auth.auth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddNovelFragment : Fragment() {

    /**
     * Holds the binding only while the view exists, between onCreateView and onDestroyView.
     */
    private var _binding: FragmentAdminAgregarLibroBinding? = null
    private val binding get() = _binding!!

    private val bookRepository = BookRepository()
    /**
     * 0.0 means no price has been chosen, and the save check rejects it, so one of the three price
     * buttons must be tapped before saving.
     */
    private var selectedPrice: Double = 0.0

    // URIs para los archivos
    private var coverUri: Uri? = null
    private var pdfUri: Uri? = null

    // Lanzador para la portada
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            // If the returned intent carries no URI, coverUri becomes null and the save check
            // refuses to continue until another image is picked.
            coverUri = result.data?.data
            binding.ivPreviewAdminAdd.setImageURI(coverUri)
            // Clears any tint on the preview so the picked image shows in its own colors.
            binding.ivPreviewAdminAdd.imageTintList = null
        }
    }

    // Lanzador para el PDF
    private val pickPdfLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            pdfUri = result.data?.data
            binding.tvNombrePdfAdmin.text = getString(R.string.msg_pdf_seleccionado)
            binding.ivStatusPdfAdmin.setImageTintList(
                ColorStateList.valueOf(
                    resources.getColor(R.color.valrelor_success, null)
                )
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment's container adds the returned root view
        // itself.
        _binding = FragmentAdminAgregarLibroBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPriceListeners()

        binding.btnSubirPortadaAdmin.setOnClickListener {
            // The image picker uses ACTION_PICK and the PDF picker uses ACTION_GET_CONTENT, and
            // both results are later read the same way through the content resolver.
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "image/*"
            pickImageLauncher.launch(intent)
        }

        binding.btnSubirPdfAdmin.setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "application/pdf"
            pickPdfLauncher.launch(intent)
        }

        binding.btnGuardarAdminAdd.setOnClickListener {
            guardarLibroAdmin()
        }
    }

    private fun setupPriceListeners() {
        binding.btnPrecio30.setOnClickListener { selectPrice(30.0, it) }
        binding.btnPrecio70.setOnClickListener { selectPrice(70.0, it) }
        binding.btnPrecio120.setOnClickListener { selectPrice(120.0, it) }
    }

    /**
     * For example, tapping btnPrecio70 stores 70.0, resets all three buttons to a transparent
     * background, then highlights only the tapped view, so exactly one price looks selected.
     */
    private fun selectPrice(price: Double, view: View) {
        selectedPrice = price

        val btns = listOf(binding.btnPrecio30, binding.btnPrecio70, binding.btnPrecio120)
        btns.forEach { it.setBackgroundColor(resources.getColor(android.R.color.transparent, null)) }

        view.setBackgroundColor(resources.getColor(R.color.valrelor_input_bg, null))
    }

    private fun guardarLibroAdmin() {
        val titulo = binding.etNombreAdminAdd.text.toString().trim()
        val autorOriginal = binding.etAutorOriginalAdminAdd.text.toString().trim()
        val sinopsis = binding.etSinopsisAdminAdd.text.toString().trim()
        val paginasTexto = binding.etPaginasAdminAdd.text.toString().trim()
        // A blank or non-numeric page count becomes 0 rather than blocking the save, because
        // paginas is not part of the check below.
        val paginas = paginasTexto.toIntOrNull() ?: 0

        // Validación de campos obligatorios
        if (titulo.isEmpty() || autorOriginal.isEmpty() || sinopsis.isEmpty() ||
            selectedPrice == 0.0 || coverUri == null || pdfUri == null
        ) {
            // Returns before any upload, so nothing is sent while a field, price or file is
            // missing.
            Toast.makeText(context, getString(R.string.error_campos_vacios), Toast.LENGTH_SHORT)
                .show()
            return
        }

        // Iniciar proceso de subida
        lifecycleScope.launch {
            // Disabling the button keeps a second tap from starting a parallel upload of the same
            // book while this one runs.
            binding.btnGuardarAdminAdd.isEnabled = false
            binding.btnGuardarAdminAdd.text = getString(R.string.msg_guardando)

            try {
                // 1. Subir archivos al Storage
                val contentResolver = requireContext().contentResolver

                // Subir Portada
                val coverBytes = withContext(Dispatchers.IO) { contentResolver.openInputStream(coverUri!!)?.use { it.readBytes() } }
                // The cover and PDF names each read the clock separately, as
                // admin_cover_<millis>.jpg and admin_pdf_<millis>.pdf, so their suffixes can
                // differ.
                val coverFileName = "admin_cover_${System.currentTimeMillis()}.jpg"
                // A null stream skips the upload and leaves coverUrl null, while an upload that
                // throws jumps straight to the catch block.
                val coverUrl = coverBytes?.let { bookRepository.uploadCover(coverFileName, it) }

                // Subir PDF
                val pdfBytes = withContext(Dispatchers.IO) { contentResolver.openInputStream(pdfUri!!)?.use { it.readBytes() } }
                val pdfFileName = "admin_pdf_${System.currentTimeMillis()}.pdf"
                // The PDF follows the same rule as the cover: a null stream gives a null pdf_url on
                // the inserted book.
                val pdfUrl = pdfBytes?.let { bookRepository.uploadPdf(pdfFileName, it) }

                // 2. Obtener datos del usuario (Admin)
                val adminId = com.valrelor.appnovelero.data.remote.SupabaseClient.client.auth.currentUserOrNull()?.id

                // 3. Crear objeto Book
                // Categoría tomada del recurso de strings
                val categoriaLibro = getString(R.string.cat_admin)

                // traductor_id is null when no user is signed in, and the book is still built and
                // inserted with that null id.
                val nuevoLibro = Book(
                    titulo = titulo,
                    traductor_id = adminId,
                    autor_original = autorOriginal,
                    sinopsis = sinopsis,
                    categoria = categoriaLibro,
                    precio = selectedPrice,
                    portada_url = coverUrl,
                    pdf_url = pdfUrl,
                    paginas = paginas
                )

                // 4. Insertar en la base de datos
                val exito = bookRepository.insertBook(nuevoLibro)

                // insertBook reports failure through its Boolean result, while exceptions from it
                // go to the catch block instead.
                if (exito) {
                    Toast.makeText(
                        context,
                        getString(R.string.exito_guardado_libro),
                        Toast.LENGTH_SHORT
                    ).show()

                    // Going back closes this screen after success, so the form is not cleared
                    // here.
                    activity?.onBackPressedDispatcher?.onBackPressed()
                } else {
                    Toast.makeText(
                        context,
                        getString(R.string.error_guardado_libro),
                        Toast.LENGTH_SHORT
                    ).show()
                    // The button is restored so the user can retry with the same fields and files,
                    // unless the user has left the screen meanwhile and its view is gone.
                    _binding?.btnGuardarAdminAdd?.isEnabled = true
                    _binding?.btnGuardarAdminAdd?.text = getString(R.string.btn_guardar_libro)
                }

            } catch (e: Exception) {
                // Leaving the screen cancels the save; once it is gone there is no toast.
                context?.let { Toast.makeText(
                    it,
                    getString(R.string.error_subida, e.message ?: ""),
                    Toast.LENGTH_SHORT
                ).show() }
                // Any exception from reading, uploading or inserting ends here, and files uploaded
                // before the failure are not removed by this code.
                _binding?.btnGuardarAdminAdd?.isEnabled = true
                _binding?.btnGuardarAdminAdd?.text = getString(R.string.btn_guardar_libro)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped with the view. After this point, binding throws through the !!, so
        // a save that outlives the view touches only _binding.
        _binding = null
    }
}
