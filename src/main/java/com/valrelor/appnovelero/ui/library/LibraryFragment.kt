/*
 * Builds the library screen in Compose. It has a header with a notification count and a cart
 * button, a carousel of active saved series, premium and credits banners, four tabs, and the list
 * for the chosen tab. onResume asks MainViewModel to load books, the user's library and, when
 * someone is signed in, notifications. LibraryScreen collects those flows and derives every list
 * from them on each recomposition. Tabs 0–2 show library entries by category. Tab 3 shows series
 * whose traductor_id is the signed-in user, with stats, a publish button and deletion behind a
 * confirmation dialog.
 */
package com.valrelor.appnovelero.ui.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import coil.compose.AsyncImage
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.data.repository.SeriesRepository
import com.valrelor.appnovelero.data.repository.UserRepository
import com.valrelor.appnovelero.dominio.model.Series
import com.valrelor.appnovelero.ui.main.MainViewModel
import com.valrelor.appnovelero.ui.publish.RulesTranslatorDialogFragment
import com.valrelor.appnovelero.ui.theme.ValrelorBg
import com.valrelor.appnovelero.ui.theme.ValrelorCard
import com.valrelor.appnovelero.ui.theme.ValrelorDanger
import com.valrelor.appnovelero.ui.theme.ValrelorGold
import com.valrelor.appnovelero.ui.theme.ValrelorMuted
import com.valrelor.appnovelero.ui.theme.ValrelorPrimary
import com.valrelor.appnovelero.ui.theme.ValrelorTheme
import io.github.jan.supabase.auth.auth
import kotlinx.coroutines.launch

/** The reader's library: the series saved under each category, the series the user publishes, banners and notifications. */
class LibraryFragment : Fragment() {

    val seriesRepository = SeriesRepository()
    /**
     * Passed to loadTranslatorName for each carousel page.
     */
    private val userRepository = UserRepository()
    /**
     * The view model comes from createViewModelLazy using providers built from this fragment.
     */
    val mainViewModel: MainViewModel by createViewModelLazy(
        MainViewModel::class,
        ActivityViewModelStoreProvider(this),
        ActivityViewModelExtrasProvider(null, this),
        ActivityViewModelFactoryProvider(this)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // ProfileFragment opens the statistics ("Mis libros") tab with target_tab = 3
        val startTab = arguments?.getInt("target_tab", 0) ?: 0
        // startTab only seeds the remembered tab state. Values 0–2 pick a library category, and 3
        // picks the user's own series.
        return ComposeView(requireContext()).apply {
            setContent { ValrelorTheme { LibraryScreen(startTab) } }
        }
    }

    /**
     * Notifications are requested only when auth has a current user. Books and the library are
     * requested on every resume.
     */
    override fun onResume() {
        super.onResume()
        mainViewModel.loadAllBooks()
        mainViewModel.loadUserLibrary()
        SupabaseClient.client.auth.currentUserOrNull()?.id?.let { mainViewModel.loadUserNotifications(it) }
    }

    /**
     * Shared by the list rows and the carousel pages. A null serie.id is passed on as it is.
     */
    private fun abrirSerie(serie: Series) {
        findNavController().navigate(R.id.action_navigation_biblioteca_to_navigation_detalle_serie, bundleOf("serie_id" to serie.id))
    }

    @Composable
    fun LibraryScreen(startTab: Int) {
        // Read on each recomposition. It drives the tab 3 filter and whether "Borrar todas" is
        // offered.
        val userId = SupabaseClient.client.auth.currentUserOrNull()?.id
        val allSeries by mainViewModel.allSeries.collectAsState()
        val allBooks by mainViewModel.allBooks.collectAsState()
        val library by mainViewModel.userLibrary.collectAsState()
        val notifications by mainViewModel.notifications.collectAsState()
        // remember keeps the tab across recompositions. A new view from onCreateView starts again
        // at startTab.
        var selectedTab by remember { mutableIntStateOf(startTab) }
        var seriesToDelete by remember { mutableStateOf<Series?>(null) }
        var showNotifications by remember { mutableStateOf(false) }

        // Indexes line up with the first three tabs: tab 0 is "leyendo", tab 1 is "favoritos" and
        // tab 2 is "pausado".
        val categorias = listOf("leyendo", "favoritos", "pausado")
        val tabs = listOf(R.string.tab_leyendo, R.string.tab_favoritos, R.string.tab_pausado, R.string.tab_mis_libros)
        // Pairs each library entry with its series by serie_id. Entries whose series is not in
        // allSeries are dropped by mapNotNull. The entry is kept because its categoria is needed
        // for the tab filter.
        val enBiblioteca = library.mapNotNull { entry -> allSeries.find { it.id == entry.serie_id }?.let { entry to it } }
        // The carousel uses active series from every category, independent of the selected tab.
        val activas = enBiblioteca.map { it.second }.filter { it.estado == "activo" }
        // Tab 3 does not use the library. It filters allSeries by traductor_id equal to userId.
        val lista = if (selectedTab < 3) enBiblioteca.filter { it.first.categoria == categorias[selectedTab] }.map { it.second }
        else allSeries.filter { it.traductor_id == userId }

        LazyColumn(modifier = Modifier.fillMaxSize().background(ValrelorBg).padding(horizontal = 16.dp)) {
            item {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
                    // The count only appears when there is at least one notification. The bell
                    // opens the dialog either way.
                    if (notifications.isNotEmpty()) Text("${notifications.size}", color = ValrelorGold, fontWeight = FontWeight.Bold)
                    IconButton(onClick = { showNotifications = true }) {
                        Icon(Icons.Default.Notifications, contentDescription = stringResource(R.string.notificaciones), tint = Color.White)
                    }
                    IconButton(onClick = { findNavController().navigate(R.id.action_navigation_biblioteca_to_navigation_carrito) }) {
                        Icon(Icons.Default.ShoppingCart, contentDescription = stringResource(R.string.carrito), tint = Color.White)
                    }
                }
            }
            // The carousel item is left out entirely when no saved series is active.
            if (activas.isNotEmpty()) item { Carrusel(activas) }
            // Both banners share one lazy item, so they scroll as a block.
            item {
                Banner(stringResource(R.string.banner_premium_titulo), stringResource(R.string.banner_premium_desc), ValrelorPrimary) {
                    Button(onClick = { findNavController().navigate(R.id.action_navigation_biblioteca_to_navigation_payment) },
                        colors = ButtonDefaults.buttonColors(containerColor = Color.White),
                        content = LibraryFragmentSingletons.premiumLabel)
                }
                Banner(stringResource(R.string.banner_credits_titulo), stringResource(R.string.banner_credits_desc), ValrelorCard) {
                    Button(onClick = { findNavController().navigate(R.id.action_navigation_biblioteca_to_navigation_credits) },
                        colors = ButtonDefaults.buttonColors(containerColor = ValrelorPrimary),
                        content = LibraryFragmentSingletons.buyCreditsLabel)
                }
            }
            item {
                // Tapping a tab writes selectedTab, which recomposes the screen and recomputes
                // lista from the new index.
                TabRow(selectedTabIndex = selectedTab, containerColor = ValrelorBg, contentColor = Color.White,
                    divider = LibraryFragmentSingletons.emptyTabDivider) {
                    tabs.forEachIndexed { i, res ->
                        Tab(selected = selectedTab == i, onClick = { selectedTab = i }, text = { Text(stringResource(res), fontSize = 12.sp) })
                    }
                }
                // These stats are computed from lista, so on tab 3 they cover only the user's own
                // series.
                if (selectedTab == 3) {
                    // Counts books belonging to any listed series. For example, 2 series with
                    // books of 10, 20 and 5 views give "2 series · 3 volúmenes · 35 vistas".
                    val misLibros = allBooks.filter { b -> lista.any { it.id == b.serie_id } }
                    Text("${lista.size} series · ${misLibros.size} volúmenes · ${misLibros.sumOf { it.vistas }} vistas",
                        color = ValrelorGold, fontSize = 14.sp, modifier = Modifier.padding(vertical = 12.dp))
                    // A first work starts with the translator rules, which lead on to the publish screen
                    Button(onClick = {
                        if (lista.isEmpty()) RulesTranslatorDialogFragment.newInstance().show(parentFragmentManager, RulesTranslatorDialogFragment.TAG)
                        else findNavController().navigate(R.id.navigation_publicar)
                    }, colors = ButtonDefaults.buttonColors(containerColor = ValrelorPrimary)) {
                        Text(stringResource(R.string.subir_nueva_obra), color = Color.White, fontWeight = FontWeight.Bold)
                    }
                }
            }
            // Shown for any tab whose list is empty, below the tab row and the tab 3 controls.
            if (lista.isEmpty()) item {
                Text(stringResource(R.string.msg_no_libros), color = ValrelorMuted, modifier = Modifier.padding(vertical = 32.dp))
            }
            // Keyed by series id, falling back to the title when the id is null. Volumes are
            // filtered per row, although they are only displayed on tab 3.
            items(lista, key = { it.id ?: it.titulo }) { serie ->
                val volumenes = allBooks.filter { it.serie_id == serie.id }
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp).clip(RoundedCornerShape(12.dp))
                        .background(ValrelorCard).clickable { abrirSerie(serie) }.padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AsyncImage(serie.portada_serie_url, null, contentScale = ContentScale.Crop,
                        modifier = Modifier.size(48.dp, 70.dp).clip(RoundedCornerShape(6.dp)).background(ValrelorBg))
                    Spacer(Modifier.width(12.dp))
                    // weight(1f) lets the text take the remaining width and pushes the delete
                    // button to the trailing edge.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(serie.titulo, color = Color.White, fontWeight = FontWeight.Bold)
                        Text(serie.autor_original, color = ValrelorMuted, fontSize = 12.sp)
                        // Per-series stats line, for example "3 vols · 35 vistas · ★ 4.5 ·
                        // activo".
                        if (selectedTab == 3) Text("${volumenes.size} vols · ${volumenes.sumOf { it.vistas }} vistas · ★ ${serie.rating} · ${serie.estado}",
                            color = ValrelorMuted, fontSize = 12.sp)
                    }
                    // Only tab 3 offers deletion. Setting seriesToDelete opens the confirmation
                    // dialog below.
                    if (selectedTab == 3) IconButton(onClick = { seriesToDelete = serie }) {
                        Icon(Icons.Default.Delete, contentDescription = "Eliminar serie", tint = ValrelorDanger)
                    }
                }
            }
        }

        // The dialog exists only while seriesToDelete is non-null. Dismissing or cancelling clears
        // it. Confirming clears it first so the dialog closes, then launches in the view's
        // lifecycle scope, which is cancelled if the view is destroyed. A null series id ends the
        // launch without calling deleteSeriesAndReload.
        seriesToDelete?.let { serie ->
            AlertDialog(
                onDismissRequest = { seriesToDelete = null },
                containerColor = ValrelorCard,
                title = { Text("¿Eliminar \"${serie.titulo}\"?", color = Color.White) },
                text = { Text("Se borrarán la serie, sus volúmenes y todo lo que depende de ellos.", color = ValrelorMuted) },
                confirmButton = {
                    Button(onClick = {
                        seriesToDelete = null
                        viewLifecycleOwner.lifecycleScope.launch { deleteSeriesAndReload(this@LibraryFragment, serie.id ?: return@launch) }
                    }, colors = ButtonDefaults.buttonColors(containerColor = ValrelorDanger), content = LibraryFragmentSingletons.deleteLabel)
                },
                dismissButton = {
                    Button(onClick = { seriesToDelete = null }, colors = ButtonDefaults.buttonColors(containerColor = ValrelorMuted),
                        content = LibraryFragmentSingletons.cancelLabel)
                }
            )
        }

        // Lists each message with its date beneath it. "Borrar todas" is offered only when there
        // are notifications and a signed-in user. It leaves the dialog open, so the empty message
        // appears once the notifications flow becomes empty.
        if (showNotifications) {
            AlertDialog(
                onDismissRequest = { showNotifications = false },
                containerColor = ValrelorCard,
                title = { Text(stringResource(R.string.titulo_notificaciones), color = Color.White) },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        if (notifications.isEmpty()) Text("No tienes notificaciones", color = ValrelorMuted)
                        notifications.forEach {
                            Text(it.mensaje, color = Color.White, fontSize = 14.sp)
                            Text(it.fecha, color = ValrelorMuted, fontSize = 11.sp)
                        }
                    }
                },
                confirmButton = { TextButton(onClick = { showNotifications = false }) { Text("Cerrar") } },
                dismissButton = {
                    if (notifications.isNotEmpty() && userId != null) TextButton(onClick = { mainViewModel.clearUserNotifications(userId) }) {
                        Text("Borrar todas", color = ValrelorDanger)
                    }
                }
            )
        }
    }

    /** The active series of the library, advancing by themselves every 4 s. */
    @Composable
    fun Carrusel(activas: List<Series>) {
        // The page count lambda reads activas.size, so the pager follows the current list.
        val pagerState = rememberPagerState { activas.size }
        // Keyed on activas, so a new list cancels the running autoScrollPager coroutine and starts
        // another.
        LaunchedEffect(activas) { autoScrollPager(pagerState, activas) }
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth().height(160.dp)) { page ->
            val serie = activas[page]
            // Keyed on serie.id, so a page showing a different series gets fresh state. The name
            // starts empty and the text stays blank until the state is set.
            val translatorName = remember(serie.id) { mutableStateOf("") }
            // Restarts for each series id and receives the state to fill.
            LaunchedEffect(serie.id) { loadTranslatorName(serie, userRepository, translatorName) }
            // Later children of the Box draw on top, so the title and name sit over the cover at
            // the bottom-left corner.
            Box(modifier = Modifier.fillMaxSize().padding(4.dp).clip(RoundedCornerShape(16.dp)).background(ValrelorCard).clickable { abrirSerie(serie) }) {
                AsyncImage(serie.portada_serie_url, null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
                Column(modifier = Modifier.align(Alignment.BottomStart).padding(16.dp)) {
                    Text(serie.titulo, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Text(translatorName.value, color = ValrelorGold, fontSize = 12.sp)
                }
            }
        }
    }

    /**
     * A coloured card with the title and description on the left and the caller's button slot on
     * the right.
     */
    @Composable
    fun Banner(titulo: String, desc: String, color: Color, boton: @Composable () -> Unit) {
        Card(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp), shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = color)) {
            Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(titulo, color = Color.White, fontWeight = FontWeight.Bold)
                    // The description uses white at 80% alpha to set it below the title.
                    Text(desc, color = Color.White.copy(alpha = 0.8f), fontSize = 12.sp)
                }
                boton()
            }
        }
    }
}
