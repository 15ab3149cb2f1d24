/*
 * Feeds a home-screen carousel of series that seems endless. getItemCount reports Int.MAX_VALUE
 * whenever the list is non-empty, and onBindViewHolder maps each position back onto the list with
 * a modulo, so the series repeat in order. Each row shows the title, genre, synopsis, rating and
 * cover, and a tap passes the Series to the callback.
 */
package com.valrelor.appnovelero.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.databinding.ItemTrendingHomeBinding
import com.valrelor.appnovelero.dominio.model.Series

class TrendingAdapter(
    private var seriesList: List<Series>,
    private val onItemClick: (Series) -> Unit
) : RecyclerView.Adapter<TrendingAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemTrendingHomeBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemTrendingHomeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Usamos el operador % para repetir la lista y que no se acabe
        val series = seriesList[position % seriesList.size]

        holder.binding.apply {
            tvTituloTrending.text = series.titulo
            tvGenerosTrending.text = series.genero
            tvDescTrending.text = series.sinopsis_general
            // The rating is shown through plain toString, with no rounding or formatting.
            tvRatingTrending.text = series.rating.toString()

            val urlImagen = series.portada_serie_url

            ivPortadaTrending.load(urlImagen) {
                crossfade(true)
                placeholder(R.color.valrelor_card) // Muestra esto mientras carga
                // A failed load falls back to the same card color as the placeholder.
                error(R.color.valrelor_card)       // Muestra esto si falla la carga
            }

            root.setOnClickListener {
                onItemClick(series)
            }
        }
    }

    // Carrusel infinito:
    // Devolvemos un número muy grande para que siempre haya siguiente.
    override fun getItemCount(): Int {
        // Returning 0 for an empty list means no bind happens, so the modulo in onBindViewHolder
        // never divides by zero.
        return if (seriesList.isEmpty()) 0 else Int.MAX_VALUE
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(newList: List<Series>) {
        this.seriesList = newList
        // After the swap, every position maps through the modulo onto the new list's size.
        notifyDataSetChanged()
    }
}
