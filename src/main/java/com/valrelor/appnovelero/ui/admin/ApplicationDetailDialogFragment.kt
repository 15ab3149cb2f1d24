/*
 * Shows an administrator one user's application, with the applicant's name, the book under review
 * (or its series), its cover, genres and synopsis, and lets the administrator approve it or reject
 * it. newInstance puts the Application into the arguments, and onViewCreated reads it back and
 * seeds the target series and book ids. setupUI then fills the view from the repositories in two
 * independent coroutines, while setupListeners wires up the buttons. setupUI records the resolved
 * series id and the book under review, and selectPrice records the chosen price. On approval,
 * processApplication and activarYAjustarObraTotalmente read that state to activate the series, the
 * book, its price and the user.
 */
package com.valrelor.appnovelero.ui.admin

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import coil.load
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.repository.ApplicationRepository
import com.valrelor.appnovelero.data.repository.BookRepository
import com.valrelor.appnovelero.data.repository.NotificationRepository
import com.valrelor.appnovelero.data.repository.SeriesRepository
import com.valrelor.appnovelero.data.repository.UserRepository
import com.valrelor.appnovelero.databinding.DialogDetalleSolicitudAdminBinding
import com.valrelor.appnovelero.dominio.model.Application
import com.valrelor.appnovelero.dominio.model.Book
import com.valrelor.appnovelero.ui.main.MainViewModel
import kotlinx.coroutines.launch

class ApplicationDetailDialogFragment : DialogFragment() {

    private var _binding: DialogDetalleSolicitudAdminBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because the !! throws once _binding has
     * been cleared.
     */
    private val binding get() = _binding!!
    private val mainViewModel: MainViewModel by activityViewModels()
    private val repository = ApplicationRepository()
    private val seriesRepo = SeriesRepository()
    private val userRepo = UserRepository()
    private val bookRepo = BookRepository()
    /**
     * A value of 0.0 means no price has been picked. selectPrice sets it, setupUI forces it back
     * to 0.0 for free books, and approval reads it both for validation and as the final price.
     */
    private var selectedPrice: Double = 0.0
    private lateinit var currentApp: Application

    /**
     * Starts from the application's serie_id, and setupUI overwrites it with the id of the series
     * it actually found, which is the id activation uses.
     */
    private var targetSerieId: String? = null
    private var targetLibroId: String? = null
    /**
     * Stays null until the second setupUI coroutine finishes, and also stays null when no book
     * matches.
     */
    private var libroEnRevision: Book? = null

    companion object {
        const val TAG = "ApplicationDetailDialogFragment"
        /**
         * The Application is stored as a Serializable under "app_data", which is the same key
         * onViewCreated reads.
         */
        fun newInstance(app: Application, username: String): ApplicationDetailDialogFragment {
            return ApplicationDetailDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("app_data", app)
                    putString("username", username)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogDetalleSolicitudAdminBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The dialog is 95% of the screen width, so a 1080 px screen gives a width of 1026 px, and
        // its height wraps the content.
        val width = (resources.displayMetrics.widthPixels * 0.95).toInt()
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the default window background so that only what the layout draws is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // If the argument is missing or is not an Application, the method returns before setupUI
        // and setupListeners run, so the dialog shows no data and none of its buttons respond.
        currentApp = arguments?.getSerializable("app_data") as? Application ?: return
        targetSerieId = currentApp.serie_id
        targetLibroId = currentApp.libro_id

        setupUI()
        setupListeners()
    }

    private fun setupUI() {
        // Cargar nombre real del aspirante
        lifecycleScope.launch {
            try {
                val aspirante = userRepo.getUserById(currentApp.user_id)
                // The view may have been destroyed while the lookup was suspended, so the text is
                // written only while a binding still exists.
                if (_binding != null) {
                    binding.tvUsernameSolicitudDetalle.text = aspirante?.username ?: "Usuario Desconocido"
                    binding.tvAspiranteIdDetalle.text = "Aspirante: ${currentApp.user_id}"
                }
            } catch (e: Exception) { /* Ignorar error */ }
        }

        lifecycleScope.launch {
            try {
                val allBooks = bookRepo.getAllBooks()

                // An explicit libro_id on the application wins. Otherwise the code takes the first
                // book by this applicant whose estado is "revision", restricted to the
                // application's series when it names one.
                libroEnRevision = if (targetLibroId != null) {
                    allBooks.find { it.id == targetLibroId }
                } else {
                    allBooks.find { it.traductor_id == currentApp.user_id && it.estado == "revision" && (targetSerieId == null || it.serie_id == targetSerieId) }
                }

                // The book's own series is preferred over the series named on the application.
                val finalSerieId = libroEnRevision?.serie_id ?: targetSerieId
                val serie = seriesRepo.getAllSeries().find { it.id == finalSerieId }

                // Without a series, the code stops here and leaves the download button without a
                // listener.
                if (serie == null) {
                    binding.tvNovelaTituloSolicitud.text = getString(R.string.error_obra_no_encontrada)
                    binding.tvSinopsisSolicitud.text = getString(R.string.msg_sin_novela_prueba)
                    return@launch
                }

                targetSerieId = serie.id
                binding.tvNovelaTituloSolicitud.text = serie.titulo

                // With no book found, the series is shown in place of a volume and the price
                // section is hidden, so approval will not ask for a price.
                if (libroEnRevision == null) {
                    binding.tvVolumenTituloSolicitud.text = serie.titulo
                    binding.tvSinopsisSolicitud.text = serie.sinopsis_general
                    binding.tvAutorOriginalSolicitud.text = "Autor: ${serie.autor_original}"
                    binding.ivPortadaSolicitud.load(serie.portada_serie_url)
                    actualizarUIGeneros(serie.genero)
                    binding.layoutAjustePrecioAdmin.visibility = View.GONE
                    return@launch
                }

                binding.tvVolumenTituloSolicitud.text = libroEnRevision!!.titulo
                binding.tvPaginasSolicitud.text = "${libroEnRevision!!.paginas} Páginas"
                binding.tvSinopsisSolicitud.text = libroEnRevision!!.sinopsis
                binding.tvAutorOriginalSolicitud.text = "Autor Original: ${libroEnRevision!!.autor_original}"

                // The book's cover is used when it is set, and the series cover otherwise.
                val urlATraer = libroEnRevision!!.portada_url ?: serie.portada_serie_url
                binding.ivPortadaSolicitud.load(urlATraer) { crossfade(true); placeholder(R.color.valrelor_card) }
                actualizarUIGeneros(libroEnRevision!!.genero)

                // A book with a price above zero requires the administrator to pick one of the
                // three fixed prices. A free book hides that choice and keeps the price at 0.0.
                if (libroEnRevision!!.precio > 0.0) {
                    binding.tvLabelMonetizacionAdmin.text = getString(R.string.monetizacion_cobro)
                    binding.tvLabelMonetizacionAdmin.setTextColor(ContextCompat.getColor(requireContext(), R.color.valrelor_gold))
                    binding.layoutAjustePrecioAdmin.visibility = View.VISIBLE
                } else {
                    binding.tvLabelMonetizacionAdmin.text = getString(R.string.monetizacion_gratuita)
                    binding.tvLabelMonetizacionAdmin.setTextColor(ContextCompat.getColor(requireContext(), R.color.valrelor_success))
                    binding.layoutAjustePrecioAdmin.visibility = View.GONE
                    selectedPrice = 0.0
                }

                // The listener is attached only after a book is found, so a tap before then, or
                // when there is no book, does nothing.
                binding.btnDescargarPdfSolicitud.setOnClickListener {
                    libroEnRevision?.pdf_url?.let {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                    } ?: Toast.makeText(context, "PDF no disponible", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) { Log.e("AppDetail", "Error: ${e.message}") }
        }
    }

    private fun selectPrice(price: Double) {
        selectedPrice = price
        val red = ContextCompat.getColor(requireContext(), R.color.valrelor_primary)
        val bg = ContextCompat.getColor(requireContext(), R.color.valrelor_input_bg)
        // Exactly one button is highlighted because of the exact comparisons: selectPrice(70.0)
        // turns the 70 button red and sets the other two to the input background.
        binding.btnSolicitudP30.backgroundTintList = ColorStateList.valueOf(if (price == 30.0) red else bg)
        binding.btnSolicitudP70.backgroundTintList = ColorStateList.valueOf(if (price == 70.0) red else bg)
        binding.btnSolicitudP120.backgroundTintList = ColorStateList.valueOf(if (price == 120.0) red else bg)
    }

    /**
     * Clears the previous chips first. "Fantasía • Acción" becomes two chips, "FANTASÍA" and
     * "ACCIÓN", while an empty string leaves no chips.
     */
    private fun actualizarUIGeneros(generosRaw: String) {
        binding.layoutGenerosSolicitud.removeAllViews()
        if (generosRaw.isEmpty()) return
        generosRaw.split(" • ").forEach { g ->
            val chip = LayoutInflater.from(context).inflate(R.layout.item_chip_genero, binding.layoutGenerosSolicitud, false) as TextView
            chip.text = g.uppercase()
            chip.textSize = 8f
            binding.layoutGenerosSolicitud.addView(chip)
        }
    }

    private fun setupListeners() {
        binding.btnCerrarDetalleSolicitud.setOnClickListener { dismiss() }
        binding.btnSolicitudP30.setOnClickListener { selectPrice(30.0) }
        binding.btnSolicitudP70.setOnClickListener { selectPrice(70.0) }
        binding.btnSolicitudP120.setOnClickListener { selectPrice(120.0) }
        binding.btnAprobarFinal.setOnClickListener {
            // Approval is blocked only while the price section is visible, which means a paid
            // book, and no price has been chosen yet.
            if (binding.layoutAjustePrecioAdmin.visibility == View.VISIBLE && selectedPrice == 0.0) {
                Toast.makeText(context, getString(R.string.msg_seleccionar_precio), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            processApplication("aprobado")
        }
        binding.btnRechazarFinal.setOnClickListener { processApplication("rechazado") }
    }

    private fun processApplication(status: String) {
        lifecycleScope.launch {
            // The application status is updated first, and the work is activated only when that
            // update succeeds.
            val success = repository.updateApplicationStatus(currentApp.user_id, status, currentApp.tipo, currentApp.libro_id, currentApp.serie_id)
            if (success) {
                // Activation finishes before the book list is reloaded, so the reload includes the
                // newly activated book.
                if (status == "aprobado") activarYAjustarObraTotalmente()
                Toast.makeText(context, "Solicitud $status con éxito", Toast.LENGTH_SHORT).show()
                mainViewModel.loadAllBooks(true)
                dismiss()
            } else {
                Toast.makeText(context, "Error al procesar.", Toast.LENGTH_LONG).show()
            }
        }
    }

    private suspend fun activarYAjustarObraTotalmente() {
        // Without a series id the whole method returns early, which leaves the book, the
        // notification and the user activation all undone.
        val serieId = targetSerieId ?: return
        // Uses the application's book id, falling back to the id of the book shown in the dialog.
        val currentLibroId = targetLibroId ?: libroEnRevision?.id
        val notificationRepo = NotificationRepository()
        seriesRepo.updateStatus(serieId, true, "activo")
        val allBooks = bookRepo.getAllBooks()
        // Without a book id, neither on the application nor shown in the dialog, this takes the
        // first book of the series in repository order.
        val libroParaActualizar = if (currentLibroId != null) allBooks.find { it.id == currentLibroId } else allBooks.find { it.serie_id == serieId }
        libroParaActualizar?.let { libro ->
            val finalPrice = if (selectedPrice > 0.0) selectedPrice else libro.precio
            val updatedBook = libro.copy(precio = finalPrice, estado = "activo")
            // The notification is sent only after a successful book update. Its errors are caught,
            // so a failed notification does not stop the user from being activated.
            if (bookRepo.updateBook(updatedBook)) {
                try {
                    val series = seriesRepo.getAllSeries().find { it.id == serieId }
                    val nombreObra = series?.titulo ?: libro.titulo
                    notificationRepo.notifyNewVolume(serieId = serieId, bookId = libro.id ?: "", serieTitle = nombreObra, volumenNum = libro.volumen)
                } catch (e: Exception) { e.printStackTrace() }
            }
        }
        // This runs even when no book was found, as long as a series id was known.
        userRepo.getUserById(currentApp.user_id)?.let { user -> userRepo.upsertUserProfile(user.copy(activo = true)) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the view so that the binding cannot be used after the view is
        // destroyed.
        _binding = null
    }
}
