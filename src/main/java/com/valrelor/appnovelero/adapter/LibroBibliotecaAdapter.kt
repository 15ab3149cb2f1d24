/*
 * Shows a library of series in a RecyclerView. Each row gets the series title, original author and
 * cover, has its reading-progress views hidden, and sends the tapped Series to the caller's
 * callback. The whole list is swapped through updateList, which redraws every row.
 */
package com.valrelor.appnovelero.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.databinding.ItemLibroBibliotecaBinding
import com.valrelor.appnovelero.dominio.model.Series

class LibroBibliotecaAdapter(
    private var seriesList: List<Series>,
    private val onItemClick: (Series) -> Unit
) : RecyclerView.Adapter<LibroBibliotecaAdapter.LibroViewHolder>() {

    class LibroViewHolder(val binding: ItemLibroBibliotecaBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibroViewHolder {
        val binding = ItemLibroBibliotecaBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LibroViewHolder(binding)
    }

    override fun onBindViewHolder(holder: LibroViewHolder, position: Int) {
        val series = seriesList[position]

        holder.binding.apply {
            tvTituloBiblioteca.text = series.titulo

            tvAutorBiblioteca.text = series.autor_original

            // El progreso de lectura no se muestra
            tvProgresoTexto.visibility = android.view.View.GONE
            // Both progress views are hidden on every bind, so no row shows them whatever their
            // layout defaults are.
            pbProgresoBarra.visibility = android.view.View.GONE

            val urlPortada = series.portada_serie_url
            // Coil loads the cover asynchronously into the view and shows the card color until it
            // arrives. A recycled holder starts a new request when it is bound again.
            ivPortadaBiblioteca.load(urlPortada) {
                crossfade(true)
                placeholder(R.color.valrelor_card)
            }

            // The listener captures this row's series, so it is set again on every bind to match
            // the current item.
            root.setOnClickListener { onItemClick(series) }
        }
    }

    override fun getItemCount() = seriesList.size

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(nuevaLista: List<Series>) {
        this.seriesList = nuevaLista
        // Every row is rebound with no diffing, which is why the lint warning is suppressed above.
        notifyDataSetChanged()
    }
}
