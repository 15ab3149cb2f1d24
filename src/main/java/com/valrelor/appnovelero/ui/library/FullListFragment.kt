/*
 * Shows one full list picked by the seccion_titulo argument. For the exact title "Libros Leídos"
 * it lists the books whose user progress is 100. For any other title, including an empty one when
 * the argument is missing, it lists the series whose estado is "activo". onCreateView hosts
 * FullListScreen in a ComposeView, and onResume asks the activity-scoped MainViewModel to load
 * books and progress. FullListScreen collects the resulting flows, so the list recomposes when
 * they emit. Each entry is drawn by Fila, and a tap opens the matching detail screen.
 */
package com.valrelor.appnovelero.ui.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import coil.compose.AsyncImage
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.ui.main.MainViewModel
import com.valrelor.appnovelero.ui.theme.ValrelorBg
import com.valrelor.appnovelero.ui.theme.ValrelorCard
import com.valrelor.appnovelero.ui.theme.ValrelorMuted
import com.valrelor.appnovelero.ui.theme.ValrelorTheme

/** The whole list of one section, named by the seccion_titulo argument (e.g. "Libros Leídos" from the profile). */
class FullListFragment : Fragment() {

    /**
     * activityViewModels shares this instance with the activity and its other fragments, so flows
     * loaded elsewhere are already populated here.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val titulo = arguments?.getString("seccion_titulo") ?: ""
        return ComposeView(requireContext()).apply {
            setContent { ValrelorTheme { FullListScreen(titulo) } }
        }
    }

    /**
     * Loading on every resume also refreshes progress when the user comes back from a detail
     * screen.
     */
    override fun onResume() {
        super.onResume()
        mainViewModel.loadAllBooks()
        mainViewModel.loadUserProgress()
    }

    @Composable
    fun FullListScreen(titulo: String) {
        val allBooks by mainViewModel.allBooks.collectAsState()
        val allSeries by mainViewModel.allSeries.collectAsState()
        val progress by mainViewModel.userProgress.collectAsState()

        // Only an exact 100 counts: an entry with progreso 99 does not add its libro_id.
        val leidos = progress.filter { it.progreso == 100 }.map { it.libro_id }
        // The two branches below are mutually exclusive, so at most one of libros and series is
        // non-empty and their item keys never share the list.
        val libros = if (titulo == "Libros Leídos") allBooks.filter { it.id in leidos } else emptyList()
        val series = if (titulo == "Libros Leídos") emptyList() else allSeries.filter { it.estado == "activo" }

        LazyColumn(modifier = Modifier.fillMaxSize().background(ValrelorBg).padding(16.dp)) {
            item { Text(titulo, color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 12.dp)) }
            // The empty message appears only when both lists are empty, for example when no
            // progress entry has reached 100.
            if (libros.isEmpty() && series.isEmpty()) item { Text(stringResource(R.string.msg_no_libros), color = ValrelorMuted) }
            // The key is the book id, falling back to the title when the id is null.
            items(libros, key = { it.id ?: it.titulo }) { libro ->
                Fila(libro.titulo, "Volumen ${libro.volumen}", libro.portada_url) {
                    // The possibly null libro.id is passed as libro_id to the detail destination.
                    findNavController().navigate(R.id.action_navigation_listado_completo_to_navigation_detalle_libro, bundleOf("libro_id" to libro.id))
                }
            }
            items(series, key = { it.id ?: it.titulo }) { serie ->
                Fila(serie.titulo, serie.autor_original, serie.portada_serie_url) {
                    findNavController().navigate(R.id.action_navigation_listado_completo_to_navigation_detalle_serie, bundleOf("serie_id" to serie.id))
                }
            }
        }
    }

    /**
     * Draws one tappable row with a 48×70 dp cover on the left and the title above a smaller muted
     * subtitle.
     */
    @Composable
    fun Fila(titulo: String, subtitulo: String, portada: String?, onClick: () -> Unit) {
        // The outer vertical padding comes before clip and clickable, so the gap between rows is
        // neither rounded nor tappable. The inner 12 dp padding comes after clickable, so it is
        // part of the tap area.
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp).clip(RoundedCornerShape(12.dp))
                .background(ValrelorCard).clickable(onClick = onClick).padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The cover has no content description. The ValrelorBg background fills the 48×70 box
            // behind the image.
            AsyncImage(portada, null, contentScale = ContentScale.Crop,
                modifier = Modifier.size(48.dp, 70.dp).clip(RoundedCornerShape(6.dp)).background(ValrelorBg))
            Spacer(Modifier.width(12.dp))
            Column {
                Text(titulo, color = Color.White, fontWeight = FontWeight.Bold)
                Text(subtitulo, color = ValrelorMuted, fontSize = 12.sp)
            }
        }
    }
}
