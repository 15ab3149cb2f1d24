/*
 * Lists the user's own books for managing them. Each row shows the title, a stats line built from
 * a string resource with a shortened view count, a draft tag, the cover, and view, edit and delete
 * buttons that pass the row's Book to the matching callback. A book whose price is exactly 0.0 is
 * treated as a draft. updateList replaces the whole list and redraws every row.
 */
package com.valrelor.appnovelero.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.databinding.ItemLibroUsuarioGestionBinding
import com.valrelor.appnovelero.dominio.model.Book

class LibroUsuarioGestionAdapter(
    private var libros: List<Book>,
    private val onVerClick: (Book) -> Unit,
    private val onEditarClick: (Book) -> Unit,
    private val onEliminarClick: (Book) -> Unit
) : RecyclerView.Adapter<LibroUsuarioGestionAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemLibroUsuarioGestionBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemLibroUsuarioGestionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val libro = libros[position]

        holder.binding.apply {
            // 1. Textos
            tvTituloGestion.text = libro.titulo

            // Usamos el formato de string de recursos para las estadísticas
            tvStatsGestion.text = holder.itemView.context.getString(
                R.string.stats_libro_usuario,
                "2/1/2025",
                formatVistas(libro.vistas)
            )

            // 2. Lógica de etiqueta "Borrador"
            // Consideramos que es borrador si el precio es 0.0
            if (libro.precio == 0.0) {
                // Draft status comes only from precio == 0.0. Any other price, negative ones
                // included, takes the else branch.
                tvTagBorrador.visibility = android.view.View.VISIBLE
                // Si es borrador y no tiene título, poner placeholder
                if (libro.titulo.isEmpty()) {
                    // Only a draft with an empty title gets this text. A non-draft with an empty
                    // title shows a blank title.
                    tvTituloGestion.text = "Borrador Sin Título"
                }
            } else {
                // The tag must be hidden explicitly because holders are recycled. Without this, a
                // row that was last bound to a draft would keep showing the tag.
                tvTagBorrador.visibility = android.view.View.GONE
            }

            // 3. Carga de Portada
            val urlPortada = libro.portada_url

            // The card color is shown while the cover loads. No error drawable is set here.
            ivPortadaGestion.load(urlPortada) {
                crossfade(true)
                placeholder(R.color.valrelor_card)
            }

            // 4. Listeners
            btnVerGestion.setOnClickListener { onVerClick(libro) }
            // All three listeners are set again on each bind so they capture the book now in this
            // row.
            btnEditarGestion.setOnClickListener { onEditarClick(libro) }
            btnEliminarGestion.setOnClickListener { onEliminarClick(libro) }
        }
    }

    override fun getItemCount() = libros.size

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(nuevaLista: List<Book>) {
        this.libros = nuevaLista
        // This rebinds every row without diffing.
        notifyDataSetChanged()
    }

    // Helper para formatear vistas (ej: 1500 -> 1K)
    private fun formatVistas(vistas: Int): String {
        // Integer division truncates the count. For example, 1999 becomes "1K", 2500000 becomes
        // "2M" and 999 stays "999". Negative counts fall through to toString.
        return when {
            vistas >= 1000000 -> "${vistas / 1000000}M"
            vistas >= 1000 -> "${vistas / 1000}K"
            else -> vistas.toString()
        }
    }
}
