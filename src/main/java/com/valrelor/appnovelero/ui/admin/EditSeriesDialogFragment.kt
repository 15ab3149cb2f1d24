package com.valrelor.appnovelero.ui.admin

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.valrelor.appnovelero.data.repository.BookRepository
import com.valrelor.appnovelero.data.repository.SeriesRepository
import com.valrelor.appnovelero.databinding.DialogAdminEditarSerieBinding
import com.valrelor.appnovelero.dominio.model.Series
import kotlinx.coroutines.launch

/**
 * Fragmento de diálogo para editar los detalles de una serie existente.
 * Permite cambiar el título, el autor original, la sinopsis y la portada de la serie.
 */
class EditSeriesDialogFragment : DialogFragment() {

    private var _binding: DialogAdminEditarSerieBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    
    // Almacena la serie original recibida por parámetros
    private lateinit var currentSeries: Series
    
    // Callback para notificar que la serie ha sido actualizada
    var onSeriesUpdated: (() -> Unit)? = null

    private val repository = SeriesRepository()
    private val bookRepository = BookRepository() // Necesario para subir la nueva portada
    
    private var selectedImageUri: Uri? = null

    // Launcher para la selección de imagen desde la galería
    private val imagePickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // Only the URI is kept; the bytes are read when saving, and a cancelled picker leaves
            // any earlier choice in place.
            selectedImageUri = uri
            Toast.makeText(requireContext(), "Imagen seleccionada", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogAdminEditarSerieBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Ajusta el ancho del diálogo para que ocupe el 90% de la pantalla.
     */
    override fun onStart() {
        super.onStart()
        // Example: on a 1080-pixel-wide screen the dialog becomes 972 pixels wide, while its
        // height still wraps the content.
        val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background lets the layout's own background and shape show instead
        // of the default dialog frame.
        dialog?.window?.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))

        loadSeriesData()
        setupListeners()
    }

    /**
     * Carga los datos de la serie existente desde los argumentos y rellena el formulario.
     */
    private fun loadSeriesData() {
        // Without arguments, currentSeries is never initialised and pressing save throws when the
        // coroutine reads it; newInstance always sets these keys.
        arguments?.let {
            // Reconstruye el objeto Series desde los Bundle
            currentSeries = Series(
                id = it.getString("id"),
                titulo = it.getString("titulo") ?: "",
                autor_original = it.getString("autor") ?: "",
                portada_serie_url = it.getString("portada"),
                traductor_id = it.getString("traductor_id"),
                sinopsis_general = it.getString("sinopsis") ?: ""
            )

            binding.etTituloSerie.setText(currentSeries.titulo)
            binding.etAutorOriginal.setText(currentSeries.autor_original)
            binding.etSinopsisSerieEdit.setText(currentSeries.sinopsis_general)
        }
    }

    private fun setupListeners() {
        binding.btnCancelarSerie.setOnClickListener { dismiss() }
        
        binding.btnGuardarSerie.setOnClickListener {
            guardarCambios()
        }

        binding.btnCambiarPortadaSerie.setOnClickListener {
            imagePickerLauncher.launch("image/*")
        }
    }

    /**
     * Valida los datos y envía la actualización, incluyendo la subida de una nueva portada si se seleccionó.
     */
    private fun guardarCambios() {
        val nuevoTitulo = binding.etTituloSerie.text.toString().trim()
        val nuevoAutor = binding.etAutorOriginal.text.toString().trim()
        val nuevaSinopsis = binding.etSinopsisSerieEdit.text.toString().trim()

        // Sinopsis is required here even though a missing one is loaded as an empty string, so a
        // series without a synopsis cannot be saved until one is entered.
        if (nuevoTitulo.isEmpty() || nuevoAutor.isEmpty() || nuevaSinopsis.isEmpty()) {
            Toast.makeText(requireContext(), "Completa todos los campos obligatorios", Toast.LENGTH_SHORT).show()
            return
        }

        lifecycleScope.launch {
            // The button is disabled before the suspending work so a second tap cannot start
            // another upload and update while this one runs.
            binding.btnGuardarSerie.isEnabled = false
            binding.btnGuardarSerie.text = "GUARDANDO..."

            // Starts from the current cover URL, so the existing cover is kept whenever no image
            // was picked or the picked stream yields no bytes.
            var portadaUrl = currentSeries.portada_serie_url // Usa la URL actual por defecto

            // Lógica de subida de nueva imagen
            selectedImageUri?.let { uri ->
                val contentResolver = requireContext().contentResolver
                // openInputStream may return null for the picked URI; readBytes then never runs
                // and the cover stays unchanged.
                val imageBytes = contentResolver.openInputStream(uri)?.use { it.readBytes() }
                if (imageBytes != null) {
                    // The millisecond timestamp gives each upload a distinct file name, so a new
                    // cover does not reuse the old object name.
                    val fileName = "series_cover_${System.currentTimeMillis()}.jpg"
                    // A failed upload keeps the current cover.
                    portadaUrl = bookRepository.uploadCover(fileName, imageBytes) ?: portadaUrl
                }
            }

            // Crea el objeto Series actualizado
            val updatedSeries = currentSeries.copy(
                titulo = nuevoTitulo,
                autor_original = nuevoAutor,
                sinopsis_general = nuevaSinopsis,
                portada_serie_url = portadaUrl
            )

            // Envía la actualización al repositorio
            val success = repository.updateSeries(updatedSeries)
            
            if (success) {
                Toast.makeText(requireContext(), "Serie actualizada", Toast.LENGTH_SHORT).show()
                // The callback runs before dismiss so the caller can refresh its list while this
                // fragment is still attached.
                onSeriesUpdated?.invoke() // Notifica que la serie se ha actualizado
                dismiss()
            } else {
                Toast.makeText(requireContext(), "Error al actualizar", Toast.LENGTH_SHORT).show()
                // Only the failure path re-enables the button; on success the dialog is dismissed
                // instead.
                binding.btnGuardarSerie.isEnabled = true
                binding.btnGuardarSerie.text = "GUARDAR CAMBIOS"
            }
        }
    }

    /**
     * Limpia el binding al destruir la vista.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy, since the fragment can outlive its
        // view.
        _binding = null
    }

    companion object {
        const val TAG = "EditSeriesDialogFragment"
        
        /**
         * Crea una nueva instancia del DialogFragment y le pasa los datos.
         * @param series El objeto Series con los datos a editar.
         */
        fun newInstance(series: Series): EditSeriesDialogFragment {
            val fragment = EditSeriesDialogFragment()
            val args = Bundle()
            // These keys must match the ones read in loadSeriesData; a mismatch silently yields
            // null or empty fields.
            args.putString("id", series.id)
            args.putString("titulo", series.titulo)
            args.putString("autor", series.autor_original)
            args.putString("portada", series.portada_serie_url)
            args.putString("traductor_id", series.traductor_id)
            args.putString("sinopsis", series.sinopsis_general)
            fragment.arguments = args
            return fragment
        }
    }
}
