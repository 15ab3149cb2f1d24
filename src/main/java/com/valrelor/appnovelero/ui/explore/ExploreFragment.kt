/*
 * Builds the catalogue screen and the two helpers the series screen also imports: visiblePara
 * decides who sees non-active items, and Portada draws covers. ExploreScreen collects the profile,
 * books, series, genres and continuations from the activity-scoped MainViewModel. On every
 * recomposition it runs visibility and the genre and text filters over books and series, then
 * derives the carousel, recent, top and paired-series lists from the results. Taps navigate to
 * book or series detail with the id in a bundle. The search text and chosen genre are remembered
 * in composition, so they reset when it is rebuilt.
 */
package com.valrelor.appnovelero.ui.explore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import coil.compose.AsyncImage
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.repository.UserRepository
import com.valrelor.appnovelero.dominio.model.Book
import com.valrelor.appnovelero.dominio.model.Series
import com.valrelor.appnovelero.dominio.model.User
import com.valrelor.appnovelero.ui.main.MainViewModel
import com.valrelor.appnovelero.ui.theme.ValrelorAccent
import com.valrelor.appnovelero.ui.theme.ValrelorBg
import com.valrelor.appnovelero.ui.theme.ValrelorCard
import com.valrelor.appnovelero.ui.theme.ValrelorGold
import com.valrelor.appnovelero.ui.theme.ValrelorMuted
import com.valrelor.appnovelero.ui.theme.ValrelorTheme

/** Lo que no está "activo" solo lo ven su traductor y el staff (rol_id 1), como en MainViewModel. */
internal fun visiblePara(user: User?, estado: String, traductorId: String?): Boolean =
    estado == "activo" || (user != null && (user.rol_id == 1 || traductorId == user.id))

/** A cover image, cropped into rounded corners over the card colour while it loads or when there is none. */
@Composable
internal fun Portada(url: String?, titulo: String, modifier: Modifier) {
    // The caller's modifier comes first, so its size applies before clip and background. This
    // keeps the card colour inside the rounded corners when there is no image.
    AsyncImage(
        model = url, contentDescription = titulo, contentScale = ContentScale.Crop,
        modifier = modifier.clip(RoundedCornerShape(8.dp)).background(ValrelorCard)
    )
}

/** The catalogue: search, genre chips, the featured carousel, book and series rows, the top and the series grid. */
class ExploreFragment : Fragment() {

    // ViewModel compartido con la Activity
    val mainViewModel: MainViewModel by createViewModelLazy(
        MainViewModel::class, ActivityStoreProducer(this), ActivityExtrasProducer(null, this), ActivityFactoryProducer(this)
    )
    /**
     * Used by LibroExplorarRowItem to load each book's translator name.
     */
    val userRepository = UserRepository()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Both loads are requested on every view creation, not just the first.
        mainViewModel.loadUserProfile()
        mainViewModel.loadAllBooks()
        return ComposeView(requireContext()).apply { setContent { ValrelorTheme { ExploreScreen() } } }
    }

    fun irADetalleLibro(libro: Book) {
        findNavController().navigate(R.id.action_navigation_explorar_to_navigation_detalle_libro, bundleOf("libro_id" to libro.id))
    }

    /**
     * Same navigation as irADetalleLibro, under the name the row content calls.
     */
    fun onLibroClick(book: Book) = irADetalleLibro(book)

    fun navegarADetalleSerie(serie: Series) {
        findNavController().navigate(R.id.action_navigation_explorar_to_navigation_detalle_serie, bundleOf("serie_id" to serie.id))
    }

    @Composable
    fun ExploreScreen() {
        val user by mainViewModel.userProfile.collectAsState()
        val allBooks by mainViewModel.allBooks.collectAsState()
        val allSeries by mainViewModel.allSeries.collectAsState()
        val genres by mainViewModel.genres.collectAsState()
        val continuaciones by mainViewModel.continuaciones.collectAsState()
        val generoSeleccionado = remember { mutableStateOf("Todo") }
        val searchQuery = remember { mutableStateOf("") }

        val genero = generoSeleccionado.value
        // Trimmed before matching. An empty text matches every title, because contains("") is
        // true.
        val texto = searchQuery.value.trim()
        // Genre matching is case-insensitive substring search, so choosing "fantasía" matches a
        // genero of "Acción, Fantasía".
        fun pasaFiltro(generos: String, titulo: String) =
            (genero == "Todo" || generos.contains(genero, ignoreCase = true)) && titulo.contains(texto, ignoreCase = true)
        // Visibility is checked before the filters, so hidden series never reach any section, not
        // even for staff searches.
        val series = allSeries.filter { visiblePara(user, it.estado, it.traductor_id) && pasaFiltro(it.genero, it.titulo) }
        val libros = allBooks.filter { visiblePara(user, it.estado, it.traductor_id) && pasaFiltro(it.genero, it.titulo) }
        // The carousel keeps only "activo" series, even for users allowed to see hidden ones.
        val seriesActivas = series.filter { it.estado == "activo" }
        val recientes = libros.sortedWith(BookByCreatedDescending())
        // Takes at most five books after sorting with BookViewsDescending; fewer books give a
        // shorter list.
        val top = libros.sortedWith(BookViewsDescending()).take(5)
        // Groups the series two per row, so five series give rows of 2, 2 and 1.
        val pares = series.chunked(2)
        val generos = listOf("Todo") + genres.map { it.nombre }

        LazyColumn(
            modifier = Modifier.fillMaxSize().background(ValrelorBg),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item {
                OutlinedTextField(
                    value = searchQuery.value,
                    onValueChange = { searchQuery.value = it },
                    placeholder = { Text(stringResource(R.string.hint_buscar)) },
                    leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each chip gets both filter states, so choosing a genre can also affect the
                    // search text.
                    items(generos.size, contentType = GenreContentType(GenreNoContentType, generos)) { index ->
                        with(GenreItemContent(generos, generoSeleccionado, searchQuery)) { invoke(index) }
                    }
                }
            }
            if (seriesActivas.isNotEmpty()) item {
                Seccion(stringResource(R.string.label_trending))
                // The page count lambda reads the current list size.
                val pagerState = rememberPagerState { seriesActivas.size }
                // Restarted whenever the list of active series changes, with the pager state and
                // that list.
                LaunchedEffect(seriesActivas) { autoScrollPager(pagerState, seriesActivas) }
                HorizontalPager(state = pagerState, pageSpacing = 12.dp) { page ->
                    val serie = seriesActivas[page]
                    Row(
                        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(ValrelorCard)
                            .clickable(onClick = SeriesPosterClick(this@ExploreFragment, serie)).padding(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        Portada(serie.portada_serie_url, serie.titulo, Modifier.width(90.dp).height(130.dp))
                        Column {
                            Text(serie.titulo, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                            Text(serie.genero, color = ValrelorAccent, fontSize = 12.sp)
                            Text(serie.sinopsis_general, color = ValrelorMuted, fontSize = 12.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
                            Text("★ ${serie.rating}", color = ValrelorGold, fontSize = 12.sp)
                        }
                    }
                }
            }
            // Continuations come straight from the view model; the visibility and search filters
            // here are not applied to them.
            if (continuaciones.isNotEmpty()) item {
                Seccion(stringResource(R.string.label_continuacion))
                LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    items(continuaciones.size, contentType = BookContentType(BookNoContentType, continuaciones)) { index ->
                        with(BookItemContent(continuaciones, this@ExploreFragment)) { invoke(index) }
                    }
                }
            }
            if (recientes.isNotEmpty()) item {
                Seccion(stringResource(R.string.label_recientes))
                LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // The item content is created anew for each index, with the filtered recent
                    // list and the fragment for navigation.
                    items(recientes.size, contentType = BookItemsContentType(BookItemsDefaultContentType, recientes), itemContent = { BookItemsContent(recientes, this@ExploreFragment).invoke(this, it) })
                }
            }
            if (series.isNotEmpty()) item {
                Seccion(stringResource(R.string.label_recomendados))
                LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    items(series.size, contentType = SeriesItemsContentType(SeriesItemsDefaultContentType, series), itemContent = { SeriesItemsContent(series, this@ExploreFragment).invoke(this, it) })
                }
            }
            // The header is added only when there are top books. The items call after it adds
            // nothing for an empty list.
            if (top.isNotEmpty()) item { Seccion(stringResource(R.string.titulo_populares)) }
            items(top.size, contentType = ExploreTopContentType(BookNoContentType, top)) { index ->
                with(ExploreTopItemContent(top, this@ExploreFragment)) { invoke(index) }
            }
            if (pares.isNotEmpty()) item {
                // The same string is the section heading and the "seccion_titulo" argument of the
                // full listing.
                val titulo = "Series"
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.weight(1f)) { Seccion(titulo) }
                    Text(stringResource(R.string.ver_todos), color = ValrelorAccent, fontSize = 13.sp, modifier = Modifier.clickable {
                        findNavController().navigate(R.id.action_navigation_explorar_to_navigation_listado_completo, bundleOf("seccion_titulo" to titulo))
                    })
                }
            }
            // Each row item draws one pair from pares, which may hold a single series.
            items(pares.size) { index -> with(ExploreSeriesRowItem(pares, this@ExploreFragment)) { Content(index) } }
        }
    }

    @Composable
    private fun Seccion(titulo: String) {
        Text(titulo, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 8.dp))
    }

    @Composable
    fun PosterRowItem(title: String, subtitle: String, coverUrl: String?, onClick: () -> Unit) {
        // The whole column, cover and texts, is the tap target.
        Column(modifier = Modifier.width(120.dp).clickable(onClick = onClick)) {
            Portada(coverUrl, title, Modifier.width(120.dp).height(170.dp))
            Text(title, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(subtitle, color = ValrelorMuted, fontSize = 12.sp)
        }
    }

    @Composable
    fun SeriesGridItem(serie: Series, onClick: () -> Unit) {
        Column(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
            // An aspect ratio of 0.7 makes the cover taller than wide: a 140dp width gives a 200dp
            // height.
            Portada(serie.portada_serie_url, serie.titulo, Modifier.fillMaxWidth().aspectRatio(0.7f))
            Text(serie.titulo, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(serie.genero, color = ValrelorMuted, fontSize = 12.sp, maxLines = 1)
        }
    }

    @Composable
    fun ContRowItem(book: Book, onClick: () -> Unit) {
        Row(
            modifier = Modifier.width(260.dp).clip(RoundedCornerShape(12.dp)).background(ValrelorCard).clickable(onClick = onClick).padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Portada(book.portada_url, book.titulo, Modifier.size(60.dp, 85.dp))
            Column {
                Text(book.titulo, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
                Text("Volumen ${book.volumen}", color = ValrelorAccent, fontSize = 12.sp)
            }
        }
    }

    @Composable
    fun LibroExplorarRowItem(book: Book, onClick: () -> Unit) {
        // Keyed on book.id, so a row reused for another book starts empty again. The
        // LaunchedEffect with the same key then reloads the name.
        val translatorName = remember(book.id) { mutableStateOf("") }
        LaunchedEffect(book.id) { loadTranslatorName(book, userRepository, translatorName) }
        Row(
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(ValrelorCard).clickable(onClick = onClick).padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Portada(book.portada_url, book.titulo, Modifier.size(60.dp, 85.dp))
            Column {
                Text(book.titulo, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text(translatorName.value, color = ValrelorMuted, fontSize = 12.sp)
                // Rating and view count come from the Book as loaded; nothing here updates them.
                Text("★ ${book.rating} · ${book.vistas} vistas", color = ValrelorGold, fontSize = 12.sp)
            }
        }
    }
}
