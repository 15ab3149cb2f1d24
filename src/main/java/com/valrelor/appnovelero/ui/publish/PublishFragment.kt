/*
 * Runs a Compose publishing form inside a fragment. The user either starts a new series or links
 * an existing active one, then fills in a volume's text fields, number, genres, cover, PDF and
 * access type. The cover and PDF URIs live in fragment fields that activity result launchers write
 * and composables read. Every other value is remembered in PublishScreen, and the same
 * MutableState objects are passed down to the list items. The publish button calls onPublishClick,
 * which checks the required fields in order, marks the form busy and launches saveVolume in the
 * fragment's lifecycle scope.
 */
package com.valrelor.appnovelero.ui.publish

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import coil.compose.AsyncImage
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.data.repository.AuthRepository
import com.valrelor.appnovelero.data.repository.BookRepository
import com.valrelor.appnovelero.data.repository.NotificationRepository
import com.valrelor.appnovelero.data.repository.SeriesRepository
import com.valrelor.appnovelero.dominio.model.Genre
import com.valrelor.appnovelero.dominio.model.Series
import com.valrelor.appnovelero.ui.main.MainViewModel
import com.valrelor.appnovelero.ui.theme.ValrelorAccent
import com.valrelor.appnovelero.ui.theme.ValrelorCard
import com.valrelor.appnovelero.ui.theme.ValrelorGold
import com.valrelor.appnovelero.ui.theme.ValrelorInputBg
import com.valrelor.appnovelero.ui.theme.ValrelorMuted
import com.valrelor.appnovelero.ui.theme.ValrelorPrimary
import com.valrelor.appnovelero.ui.theme.ValrelorSuccess
import com.valrelor.appnovelero.ui.theme.ValrelorTextSecondary
import com.valrelor.appnovelero.ui.theme.ValrelorTheme
import com.valrelor.appnovelero.ui.theme.components.ValrelorText
import com.valrelor.appnovelero.ui.theme.valrelorAccent
import com.valrelor.appnovelero.ui.theme.valrelorBg
import com.valrelor.appnovelero.ui.theme.valrelorCard
import com.valrelor.appnovelero.ui.theme.valrelorGold
import com.valrelor.appnovelero.ui.theme.valrelorInputBg
import com.valrelor.appnovelero.ui.theme.valrelorMuted
import com.valrelor.appnovelero.ui.theme.valrelorPrimary
import com.valrelor.appnovelero.ui.theme.valrelorRed
import com.valrelor.appnovelero.ui.theme.valrelorTextSecondary
import io.github.jan.supabase.auth.auth
import kotlinx.coroutines.launch

/**
 * Hosts the publish form. The repositories and URI states belong to each fragment instance, while
 * the genre list comes from the activity-scoped MainViewModel.
 */
class PublishFragment : Fragment() {

    /**
     * activityViewModels returns the instance owned by the host activity, so the genre list is
     * shared with everything else in that activity that uses MainViewModel instead of being loaded
     * again for this fragment.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    /**
     * Each fragment instance builds its own repositories. bookRepository and seriesRepository are
     * public, so code outside the class body can reach them through a fragment reference.
     */
    val bookRepository = BookRepository()
    val seriesRepository = SeriesRepository()
    /**
     * Answers both role lookups in PublishScreen: the one made when the screen starts and the one
     * made each time the series alert opens.
     */
    private val authRepository = AuthRepository()
    private val notificationRepository = NotificationRepository()

    /**
     * These URIs are fragment fields rather than remembered state, so the activity result
     * callbacks, which run outside composition, can write them. Any composable that reads .value
     * recomposes when a pick comes back. They start null, and onPublishClick treats null as a
     * missing volume cover or PDF.
     */
    var seriesCoverUriState = mutableStateOf<Uri?>(null)
    var volumeCoverUriState = mutableStateOf<Uri?>(null)
    var pdfUriState = mutableStateOf<Uri?>(null)

    /**
     * Registered in a property initializer, so it exists during construction, which the Activity
     * Result API requires. On RESULT_OK the returned URI is stored even when it is null, which
     * clears an earlier series cover. A cancelled pick leaves the state unchanged.
     */
    private val pickSeriesCoverLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            seriesCoverUriState.value = result.data?.data
        }
    }

    /**
     * Works like the series-cover launcher. On RESULT_OK the returned URI is stored, null
     * included, and the confirmation toast is shown whether or not a URI actually came back.
     */
    private val pickPdfLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            pdfUriState.value = result.data?.data
            Toast.makeText(context, "PDF seleccionado correctamente", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The returned view is a ComposeView showing the themed PublishScreen. No XML layout is
     * inflated, so inflater and container go unused.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                ValrelorTheme {
                    PublishScreen()
                }
            }
        }
    }

    /**
     * Owns the form's state and wires it into three surfaces: the success dialog, the
     * active-series alert and the scrolling form. The states use remember, so they last across
     * recompositions but start over whenever this composition is created again.
     */
    @Composable
    fun PublishScreen() {
        // collectAsState subscribes to the view model's genre flow. VolumeInfoItem receives the
        // State itself, so a new genre list redraws the chips.
        val genres = mainViewModel.genres.collectAsState()

        val isNewSeries = remember { mutableStateOf(true) }
        val selectedSeriesId = remember { mutableStateOf<String?>(null) }
        val newSeriesTitle = remember { mutableStateOf("") }
        val newSeriesAuthor = remember { mutableStateOf("Desconocido") }
        val newSeriesCategory = remember { mutableStateOf("Ficción") }
        val newSeriesDescription = remember { mutableStateOf("") }
        val newSeriesTags = remember { mutableStateOf("") }
        val newSeriesLanguage = remember { mutableStateOf("") }
        val volumeTitle = remember { mutableStateOf("") }
        val volumePages = remember { mutableStateOf("") }
        val volumeSynopsis = remember { mutableStateOf("") }
        // The volume number starts at 1, the lower bound that decrementCounter keeps.
        val volumeNumber = remember { mutableStateOf(1) }
        val freeChapters = remember { mutableStateOf(true) }
        // The default of 70.0 equals one of the three admin price cards in accessSection, so the
        // "Estándar" card is already highlighted when the pricing row first appears.
        val volumePrice = remember { mutableStateOf(70.0) }
        // The publish button is disabled while this is true, and its label switches to the
        // processing text. onPublishClick sets it to true just before launching the save.
        val isPublishing = remember { mutableStateOf(false) }
        val isAdmin = remember { mutableStateOf(false) }
        // A snapshot list, so adding or removing a genre name triggers recomposition.
        // onPublishClick reads it directly for the at-least-one-genre check.
        val selectedGenres = remember { mutableStateListOf<String>() }
        val showAlert = remember { mutableStateOf(false) }
        val showDialog = remember { mutableStateOf(false) }

        // Runs once when PublishScreen enters composition. Only the exact role string "admin"
        // turns isAdmin on. Any exception from the lookup leaves it false, which keeps the admin
        // pricing row in accessSection hidden.
        LaunchedEffect(Unit) {
            try {
                val role = authRepository.getUserRole()
                isAdmin.value = role == "admin"
            } catch (e: Exception) {
                isAdmin.value = false
            }
        }

        // Detectar si es primera vez
        LaunchedEffect(Unit) {
            // Only an argument "es_primera_vez" that is present and true has an effect, and it
            // forces the new-series option. A missing key or a false value leaves the current
            // choice alone. isNewSeries also starts as true.
            arguments?.let { args ->
                if (args.containsKey("es_primera_vez") && args.getBoolean("es_primera_vez")) {
                    isNewSeries.value = true
                }
            }
        }

        // DIALOG
        if (showDialog.value) {
            // The dismiss handler is empty, so a back press or a tap outside never closes this
            // dialog. Only publishCard can hide it, by clearing showDialog.
            Dialog(onDismissRequest = { }) {
                // The fragment is passed in so the card's button can reach its NavController.
                publishCard(this@PublishFragment, showDialog)
            }
        }

        // ALERT DIALOG
        if (showAlert.value) {
            // The scope and the series list are remembered inside this branch. They are dropped
            // when the alert closes and created fresh the next time it opens.
            val scope = rememberCoroutineScope()
            val seriesActivas = remember { mutableStateOf<List<Series>>(emptyList()) }
            // Runs each time the alert opens. With no signed-in user, the id falls back to an
            // empty string. The "admin" role lists every series and any other role lists only
            // those for this translator id. Either way, only series whose estado is exactly
            // "activo" are kept, so until the call returns the alert shows the empty-list message.
            LaunchedEffect(Unit) {
                val userId = SupabaseClient.client.auth.currentUserOrNull()?.id ?: ""
                val role = authRepository.getUserRole()
                val series = if (role == "admin") {
                    seriesRepository.getAllSeries() // Papel "admin" vê todas
                } else {
                    seriesRepository.getSeriesByTranslator(userId) // Outros papéis veem apenas as suas
                }
                seriesActivas.value = series.filter { it.estado == "activo" }
            }
            // Both a tap outside and the "Cerrar" button close the alert. The body receives
            // newSeriesTitle, newSeriesAuthor and newSeriesCategory, the same states the
            // new-series form edits, as its title, author and genre targets.
            AlertDialog(
                onDismissRequest = { showAlert.value = false },
                confirmButton = { AlertConfirmButton(showAlert) },
                title = { ValrelorText("Atenção", color = valrelorRed, fontSize = 18.sp, fontWeight = FontWeight.Bold) },
                text = { publishSeriesSection(
                    seriesActivas,
                    selectedSeriesId ,
                    newSeriesTitle,
                    newSeriesAuthor,
                    newSeriesCategory,
                    showAlert) },
                containerColor = valrelorCard
            )
        }


        // One LazyColumn holds the whole form. PublishList reads isNewSeries.value while building
        // items, so switching the publication type rebuilds the list with either the series fields
        // or the series link.
        LazyColumn(
            Modifier.fillMaxSize().background(valrelorBg).padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            contentPadding = PaddingValues(top = 24.dp, bottom = 40.dp)
        ) {
                PublishList(
                    isNewSeries,
                    newSeriesDescription,
                    newSeriesTags,
                    newSeriesLanguage,
                    showAlert,
                    newSeriesTitle,
                    freeChapters,
                    isAdmin,
                    volumePrice,
                    volumeTitle,
                    volumePages,
                    volumeNumber,
                    genres,
                    selectedGenres,
                    volumeSynopsis,
                    isPublishing,
                    selectedSeriesId,
                    newSeriesAuthor,
                    newSeriesCategory,
                    showDialog
                )
        }
    }

    // Readers and writers for the publish screen's remembered state
    private fun boolState9(state: MutableState<Boolean>): Boolean = state.value
    /**
     * SeriesLinkItem calls this with the showAlert state, so writing true opens the active-series
     * alert.
     */
    private fun setPickerVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }
    private fun seriesNameText(state: MutableState<String>): String = state.value
    private fun stringState15(state: MutableState<String>): String = state.value
    private fun stringState18(state: MutableState<String>): String = state.value
    private fun stringState21(state: MutableState<String>): String = state.value
    private fun stringState24(state: MutableState<String>): String = state.value
    private fun stringState27(state: MutableState<String>): String = state.value
    private fun stringState30(state: MutableState<String>): String = state.value
    private fun stringState34(state: MutableState<String>): String = state.value
    private fun stringState37(state: MutableState<String>): String = state.value
    private fun stringState40(state: MutableState<String>): String = state.value
    private fun intState43(state: MutableState<Int>): Int = state.value
    private fun setIntState44(state: MutableState<Int>, value: Int) { state.value = value }
    private fun boolState46(state: MutableState<Boolean>): Boolean = state.value
    private fun setBoolState47(state: MutableState<Boolean>, value: Boolean) { state.value = value }
    private fun doubleState49(state: MutableState<Double>): Double = state.value
    private fun setDoubleState50(state: MutableState<Double>, value: Double) { state.value = value }
    private fun boolState52(state: MutableState<Boolean>): Boolean = state.value
    private fun setBoolState53(state: MutableState<Boolean>, value: Boolean) { state.value = value }
    private fun boolState55(state: MutableState<Boolean>): Boolean = state.value
    private fun setBoolState56(state: MutableState<Boolean>, value: Boolean) { state.value = value }
    private fun boolState60(state: MutableState<Boolean>): Boolean = state.value
    /**
     * dismissAlert goes through this setter; writing false removes the alert branch from
     * PublishScreen's composition.
     */
    private fun setShowAlert(state: MutableState<Boolean>, value: Boolean) { state.value = value }
    private fun boolState63(state: MutableState<Boolean>): Boolean = state.value
    /**
     * publishCard's button calls this with false before navigating away.
     */
    private fun setShowDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
    private fun unitAction65() = Unit
    /**
     * The confirmation card shown inside the dialog that cannot be dismissed. Its only button
     * first clears showDialog and then navigates to the explore destination. The dialog therefore
     * leaves this screen's composition in the same click that replaces the fragment.
     */
    @Composable
    private fun publishCard(fragment: PublishFragment, showDialog: MutableState<Boolean>) {
        Card(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = ValrelorCard)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A 56dp box with a 28dp corner radius is a full circle, tinted with the success
                // colour at 15% alpha behind the 28dp icon.
                Box(
                    modifier = Modifier.size(56.dp).clip(RoundedCornerShape(28.dp))
                        .background(ValrelorSuccess.copy(alpha = 0.15f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_editorial),
                        contentDescription = null,
                        modifier = Modifier.size(28.dp),
                        tint = ValrelorSuccess
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                Text(text = "\u00a1Excelente!", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                Spacer(modifier = Modifier.height(8.dp))
                Text(text = "Tu obra ha sido enviada a revisi\u00f3n.", color = ValrelorTextSecondary, fontSize = 13.sp, textAlign = TextAlign.Center)
                Spacer(modifier = Modifier.height(24.dp))
                Button(
                    onClick = {
                        setShowDialog(showDialog, false)
                        fragment.findNavController().navigate(R.id.navigation_explorar)
                    },
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                    shape = RoundedCornerShape(25.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.White),
                    content = { Text(text = "Explorar") }
                )
            }
        }
    }

    /**
     * Returns state.value. A read from inside composition subscribes the caller, so
     * publishSeriesSection redraws when the fetch fills the list.
     */
    private fun seriesListValue(state: MutableState<List<Series>>): List<Series> = state.value

    private fun dismissAlert(state: MutableState<Boolean>) {
        setShowAlert(state, false)
    }

    @Composable
    private fun publishSeriesSection(
        seriesList: MutableState<List<Series>>,
        selectedSeriesId: MutableState<String?>,
        titulo: MutableState<String>,
        autor: MutableState<String>,
        genero: MutableState<String>,
        showAlert: MutableState<Boolean>
    ) {
        // An empty list gives a fixed message. That includes the moment before the role-based
        // fetch has returned.
        if (seriesListValue(seriesList).isEmpty()) {
            Text(text = "No tienes series activas.", color = ValrelorMuted)
        } else {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The LazyListScope is passed in explicitly, so the item builder can be an
                // ordinary function instead of an extension.
                publishSeriesItems(seriesList, selectedSeriesId, titulo, autor, genero, showAlert, this)
            }
        }
    }

    // One row per active series; a tap copies the series into the form and closes the alert.
    private fun publishSeriesItems(
        seriesList: MutableState<List<Series>>,
        selectedSeriesId: MutableState<String?>,
        titulo: MutableState<String>,
        autor: MutableState<String>,
        genero: MutableState<String>,
        showAlert: MutableState<Boolean>,
        scope: LazyListScope
    ) {
        val series = seriesListValue(seriesList)
        // items receives the series count, a key lambda that yields the id (or titulo when the id
        // is null) and a content-type lambda that yields null, each wrapped together with the same
        // list. Each row is drawn by PublishSeriesItem, which gets the index and the shared form
        // states.
        scope.items(series.size, ItemKeyProvider({ it.id ?: it.titulo }, series), ItemContentTypeProvider({ null }, series)) { index ->
            PublishSeriesItem(this, index, series, selectedSeriesId, titulo, autor, genero, showAlert)
        }
    }

    @Composable
    private fun AlertConfirmButton(showAlert: MutableState<Boolean>) {
        // The alert's confirm slot only closes the alert. It writes nothing into the form.
        TextButton(onClick = { dismissAlert(showAlert) }) { Text("Cerrar", color = ValrelorMuted) }
    }

    /**
     * Draws the list item where the user chooses between a new series and a
     * new volume, with their radio buttons and labels.
     */
    @Composable
    private fun LazyItemScope.PublishScreenItem(
        tipoPublicacionNuevaSerie: MutableState<Boolean>
    ) {

        Column {

            Text(
                text = stringResource(R.string.label_tipo_publicacion),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )

            Spacer(modifier = Modifier.height(12.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {

                // Opción Nueva Serie
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The whole row is clickable, not just the radio. Both routes write
                            // the same Boolean.
                            tipoPublicacionNuevaSerie.value = true
                        },
                    verticalAlignment = Alignment.CenterVertically,
                ) {

                    RadioButton(
                        selected = tipoPublicacionNuevaSerie.value,
                        onClick = { tipoPublicacionNuevaSerie.value = true },
                        colors = RadioButtonDefaults.colors(
                            selectedColor = valrelorPrimary,
                            unselectedColor = valrelorMuted,
                        ),
                    )

                    Spacer(Modifier.width(8.dp))

                    Text(
                        text = stringResource(R.string.opcion_nueva_serie),
                        color = Color.White,
                        fontSize = 15.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )

                }

                // Opción Nuevo Volumen
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            tipoPublicacionNuevaSerie.value = false
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // Both radios read one Boolean, one directly and one negated, so exactly one
                    // of them is on at any time.
                    RadioButton(
                        selected = !tipoPublicacionNuevaSerie.value,
                        onClick = { tipoPublicacionNuevaSerie.value = false },
                        colors = RadioButtonDefaults.colors(
                            selectedColor = valrelorPrimary,
                            unselectedColor = valrelorMuted
                        )
                    )

                    Spacer(Modifier.width(8.dp))

                    Text(
                        text = stringResource(R.string.opcion_nuevo_volumen),
                        color = Color.White,
                        fontSize = 15.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )

                }

            }

        }

    }

    /**
     * Fields for a new series. Each text field writes straight into the state passed in. The cover
     * box reads the fragment's seriesCoverUriState, so a returned pick replaces the placeholder
     * with the image.
     */
    @Composable
    private fun LazyItemScope.publishScreenItemContent(
        seriesName: MutableState<String>,
        seriesAuthor: MutableState<String>,
        seriesSynopsis: MutableState<String>
    ) {

        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {

            Text(stringResource(R.string.label_info_serie), color = ValrelorPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)

            // CAMPOS DE SERIE
            OutlinedTextField(
                value = seriesName.value, onValueChange = { seriesName.value = it },
                modifier = Modifier.fillMaxWidth(), label = { Text("Nombre de la saga") }, placeholder = { Text("Ej: Guerra de Tronos") },
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    unfocusedContainerColor = ValrelorCard, focusedContainerColor = ValrelorCard,
                    focusedBorderColor = ValrelorPrimary, unfocusedBorderColor = ValrelorInputBg,
                    cursorColor = ValrelorPrimary
                )
            )

            OutlinedTextField(
                value = seriesAuthor.value, onValueChange = { seriesAuthor.value = it },
                modifier = Modifier.fillMaxWidth(), label = { Text("Nombre del Autor") }, placeholder = { Text("Ej: R.R. Martin") },
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    unfocusedContainerColor = ValrelorCard, focusedContainerColor = ValrelorCard,
                    focusedBorderColor = ValrelorPrimary, unfocusedBorderColor = ValrelorInputBg,
                    cursorColor = ValrelorPrimary
                )
            )

            OutlinedTextField(
                value = seriesSynopsis.value, onValueChange = { seriesSynopsis.value = it },
                modifier = Modifier.fillMaxWidth().height(120.dp), label = { Text("Sinopsis de la saga") }, placeholder = { Text("De qué trata la serie...") },
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    unfocusedContainerColor = ValrelorCard, focusedContainerColor = ValrelorCard,
                    focusedBorderColor = ValrelorPrimary, unfocusedBorderColor = ValrelorInputBg,
                    cursorColor = ValrelorPrimary
                )
            )

            // SELECTOR DE PORTADA
            val uri = seriesCoverUriState.value

            // The clip comes before border, background and clickable, so the fill and the press
            // ripple stay inside the rounded corners.
            Box(modifier = Modifier.fillMaxWidth().height(160.dp).clip(RoundedCornerShape(16.dp))
                .border(1.dp, ValrelorInputBg, RoundedCornerShape(16.dp)).background(ValrelorCard)
                .clickable { pickSeriesCover() },
                contentAlignment = Alignment.Center
            ) {
                // Null shows the placeholder icon and label. Any URI is loaded by Coil's
                // AsyncImage and cropped to fill the 160dp box.
                if (uri == null) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                        Icon(painterResource(R.drawable.ic_galeria), null, Modifier.size(40.dp), ValrelorPrimary)
                        Spacer(Modifier.height(12.dp))
                        Text(stringResource(R.string.label_portada_serie) , color = Color.White, fontWeight = FontWeight.Bold)
                    }
                } else {
                    AsyncImage(model = uri, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                }
            }
        }
    }

    /**
     * onFieldOneChange, onFieldTwoChange and onFieldThreeChange behave the same way. Each writes
     * value into state through the companion's updateText, which the outer class may call even
     * though it is private.
     */
    private fun onFieldOneChange(state: MutableState<String>, value: String) {
        updateText(state, value)
    }

    private fun onFieldTwoChange(state: MutableState<String>, value: String) {
        updateText(state, value)
    }

    private fun onFieldThreeChange(state: MutableState<String>, value: String) {
        updateText(state, value)
    }

    // Opens the system picker for an image to use as the series cover
    private fun pickSeriesCover() {
        pickSeriesCoverLauncher.launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))
    }

    /**
     * Shown instead of the series fields when linking to an existing series. Pressing the button
     * sets pickerVisible, which PublishList fills with showAlert, so the press opens the series
     * alert.
     */
    @Composable
    private fun LazyItemScope.SeriesLinkItem(pickerVisible: MutableState<Boolean>, seriesName: MutableState<String>) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(text = "Vincular a Serie", color = ValrelorPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // remember keeps a single click lambda. It captures the pickerVisible from the first
            // composition, which is the same remembered state object on every later pass.
            Button(
                onClick = remember { { setPickerVisible(pickerVisible, true) } },
                modifier = Modifier.fillMaxWidth().height(54.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = ValrelorCard),
                border = ButtonDefaults.outlinedButtonBorder.copy(brush = Brush.linearGradient(listOf(ValrelorInputBg, ValrelorInputBg)))
            ) {
                // The label shows the text in seriesName, which is newSeriesTitle. Text typed into
                // the new-series name field therefore still appears here after switching to a new
                // volume. An empty string shows the hint instead.
                Text(
                    text = if (seriesNameText(seriesName).isNotEmpty()) seriesNameText(seriesName) else stringResource(R.string.hint_seleccionar_serie),
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }

    /**
     * Sección de acceso
     */
    private fun LazyListScope.accessSection(
        freeSelected: MutableState<Boolean>,
        showAdminPricing: MutableState<Boolean>,
        volumePriceSelection: MutableState<Double>
    ) {
        // accessSection adds its own list item rather than being called from inside one. The
        // pricing row shows only when the volume is not free and isAdmin is true.
        item {
            Column {
                Text(stringResource(R.string.label_tipo_acceso),
                     color = Color.White,
                     fontSize = 16.sp,
                     fontWeight = FontWeight.Bold)

                Spacer(modifier = Modifier.height(12.dp))

                // Primera fila: Toggle de acceso
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // When freeSelected is true, the free label appears in the success colour.
                    // When it is false, the credits label appears in gold.
                    Text(text = if (freeSelected.value) {
                        stringResource(R.string.opcion_gratuito)
                    } else {
                        "Acceso por Créditos"
                    },
                         color = if (freeSelected.value) ValrelorSuccess else ValrelorGold,
                         fontSize = 15.sp,
                         fontWeight = FontWeight.Bold)

                    // The switch is on for paid access. checked is the negation of freeSelected,
                    // and the handler stores the negation back, so turning the switch on makes
                    // freeSelected false.
                    Switch(
                        checked = !freeSelected.value,
                        onCheckedChange = { isPremium ->
                            freeSelected.value = !isPremium
                        },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = ValrelorGold,
                            checkedTrackColor = ValrelorInputBg,
                            uncheckedThumbColor = ValrelorSuccess,
                            uncheckedTrackColor = ValrelorInputBg
                        )
                    )
                }

                // Segunda fila: Precio para Premium (Solo Admin)
                if (!freeSelected.value && showAdminPricing.value) {
                    Spacer(modifier = Modifier.height(16.dp))
                    Text("PRECIO DEL VOLUMEN (ADMIN)",
                         color = ValrelorGold,
                         fontSize = 13.sp,
                         fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.height(12.dp))

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Three fixed prices. A tap stores the card's price in
                        // volumePriceSelection, and the card whose price equals the stored value
                        // is highlighted. The comparison is exact, which works because both sides
                        // come from these literals or the 70.0 default.
                        listOf(30.0, 70.0, 120.0).forEach { volPrice ->
                            val label = when(volPrice) {
                                30.0 -> "One-Shot"
                                70.0 -> "Estándar"
                                else -> "Épico"
                            }
                            val isSelected = volumePriceSelection.value == volPrice

                            // Each card takes weight(1f) in the RowScope, so the three split the
                            // row's width evenly after the 8dp gaps.
                            Card(
                                modifier = Modifier
                                    .weight(1f)
                                    .clickable { volumePriceSelection.value = volPrice },
                                shape = RoundedCornerShape(12.dp),
                                colors = CardDefaults.cardColors(
                                    containerColor = if (isSelected) ValrelorPrimary else ValrelorCard
                                )
                            ) {
                                Column(
                                    modifier = Modifier.padding(12.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // A Double in a string template prints with its toString, so
                                    // the cards read 30.0, 70.0 and 120.0.
                                    Text(text = "$volPrice",
                                         color = Color.White,
                                         fontSize = 17.sp,
                                         fontWeight = FontWeight.Bold)
                                    Text(label,
                                         color = Color.White.copy(alpha = 0.7f),
                                         fontSize = 10.sp)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Card body: a centred column with a credit count line and a caption line.
    @Composable
    private fun CreditSummary(totalCost: Double, canPublish: Boolean, priceLabel: String) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // toInt() truncates toward zero, so a cost of 12.9 shows as "12 Cr". The count is
            // valrelorBg when canPublish is true and valrelorGold otherwise.
            Text("${totalCost.toInt()} Cr", color = if (canPublish) valrelorBg else valrelorGold, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // When publishable, the caption uses valrelorBg at 70% alpha. Otherwise it falls back
            // to valrelorMuted.
            Text(
                text = priceLabel,
                color = if (canPublish) valrelorBg.copy(alpha = 0.7f) else valrelorMuted,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

    /**
     * Holds the volume block and its helpers. These members have no fragment receiver, so
     * VolumeInfoItem takes the fragment as a parameter and hands it on to the genre chips.
     */
    companion object{
        // Volume info item of the publish screen: name, number, volume counter, genres and synopsis.
        @Composable
        fun VolumeInfoItem(
            volumeState: MutableState<String>,
            pagesState: MutableState<String>,
            countState: MutableState<Int>,
            showGenresState: MutableState<Boolean>,
            fragment: PublishFragment,
            genresState: State<List<Genre>>,
            chipsState: SnapshotStateList<String>,
            descriptionState: MutableState<String>,
            itemScope: LazyItemScope,
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.label_info_volumen),
                    color = valrelorAccent,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )

                // The title goes through setVolumeTitle into volumeState. onPublishClick later
                // rejects a title that is empty after trimming.
                OutlinedTextField(
                    value = volumeTitleText(volumeState),
                    onValueChange = {
                        setVolumeTitle(
                            volumeState,
                            it
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = valrelorCard,
                        unfocusedContainerColor = valrelorCard,
                        cursorColor = valrelorPrimary,
                        focusedBorderColor = valrelorPrimary,
                        unfocusedBorderColor = valrelorInputBg
                    ),
                    shape = RoundedCornerShape(12.dp),
                    label = { Text(stringResource(R.string.label_nombre_volumen)) },
                    placeholder = {
                        Text(
                            stringResource(R.string.placeholder_nombre_volumen)
                        )
                    }
                )

                // The Number keyboard type only picks the soft keyboard layout. Pasted text or a
                // hardware keyboard can still put any characters into this field, so pagesState
                // is not guaranteed to hold only digits.
                OutlinedTextField(
                    value = volumePagesText(pagesState),
                    onValueChange = {
                        setVolumePages(
                            pagesState,
                            it
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = valrelorCard,
                        unfocusedContainerColor = valrelorCard,
                        cursorColor = valrelorPrimary,
                        focusedBorderColor = valrelorPrimary,
                        unfocusedBorderColor = valrelorInputBg,
                    ),
                    shape = RoundedCornerShape(12.dp),
                    label = { Text(stringResource(R.string.label_paginas)) },
                    placeholder = {
                        Text(
                            stringResource(R.string.hint_paginas)
                        )
                    }
                )
                // This counter keeps the volume number in countState, apart from the page count
                // typed in pagesState.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "N° DE VOLUMEN (PARA ORDENAR)",
                        color = valrelorPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )

                    Spacer(modifier = Modifier.height(12.dp))

                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .background(valrelorInputBg)
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Minus and plus go through decrementCounter and incrementCounter. At 1 a
                        // minus tap changes nothing, and at 100 a plus tap changes nothing.
                        TextButton(
                            onClick = {
                                decrementVolumeNumber(
                                    countState
                                )
                            },
                            contentPadding = PaddingValues(0.dp)
                        ) {
                            Text("−", color = valrelorAccent, fontSize = 24.sp)
                        }

                        // The fixed 60dp width keeps the minus and plus buttons in place as the
                        // count changes length, for example going from 9 to 10.
                        Text(
                            text = "${volumeNumberValue(countState)}",
                            modifier = Modifier.width(60.dp),
                            color = Color.White,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )

                        TextButton(
                            onClick = {
                                incrementVolumeNumber(
                                    countState
                                )
                            },
                            contentPadding = PaddingValues(0.dp)
                        ) {
                            Text("+", color = valrelorAccent, fontSize = 24.sp)
                        }
                    }
                }

                // PublishList passes isNewSeries as showGenresState, so the chips appear only for
                // a new series. onPublishClick also demands a genre only in that case. Names
                // picked before switching to an existing series stay in chipsState.
                if (showsGenres(showGenresState)) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(R.string.label_generos),
                            color = valrelorTextSecondary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.height(12.dp))

                        // remember compares its key with equals, so the name list is rebuilt only
                        // when a different genre list arrives. Reading genresState here also
                        // subscribes this block to the view model's updates.
                        val names = remember(genreList(genresState)) {
                            genreList(genresState).map { it.nombre }
                        }
                        LazyRow(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Passes this LazyRow's scope so genreChipItems can add one item per
                            // name.
                            genreChipItems(
                                names,
                                chipsState,
                                fragment,
                                this
                            )
                        }
                    }
                }

                // Writes through setVolumeSynopsis. No synopsis check happens in onPublishClick,
                // so an empty synopsis can still be submitted.
                OutlinedTextField(
                    value = volumeSynopsisText(descriptionState),
                    onValueChange = {
                        setVolumeSynopsis(
                            descriptionState,
                            it
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(150.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = valrelorCard,
                        unfocusedContainerColor = valrelorCard,
                        cursorColor = valrelorPrimary,
                        focusedBorderColor = valrelorPrimary,
                        unfocusedBorderColor = valrelorInputBg,
                    ),
                    shape = RoundedCornerShape(12.dp),
                    label = { Text(stringResource(R.string.label_sinopsis_volumen)) },
                    placeholder = {
                        Text(
                            stringResource(R.string.placeholder_sinopsis_volumen)
                        )
                    }
                )
            }



        }

        /**
         * The single writer behind every text setter in the class and the companion. Each field
         * change becomes one assignment to the state's value.
         */
        private fun updateText(state: MutableState<String>, text: String) {
            state.value = text
        }

        // The counter stays between 1 and 100
        private fun decrementCounter(counter: MutableState<Int>) {
            // From 3, a tap gives 2. From 1 the check fails and the value stays at 1.
            if (counter.value > 1) {
                counter.value = counter.value - 1
            }
        }

        private fun incrementCounter(counter: MutableState<Int>) {
            // From 99, a tap gives 100. From 100 it stays at 100. The range holds because the
            // value starts at 1 and these two functions are the only writers shown.
            if (counter.value < 100) {
                counter.value = counter.value + 1
            }
        }

        // The volume block's field, counter and chip handlers
        private fun volumeTitleText(state: MutableState<String>): String = state.value
        private fun volumePagesText(state: MutableState<String>): String = state.value
        private fun volumeSynopsisText(state: MutableState<String>): String = state.value
        private fun volumeNumberValue(state: MutableState<Int>): Int = state.value
        private fun showsGenres(state: MutableState<Boolean>): Boolean = state.value
        /**
         * Goes through the top-level genres(), which returns the State's current value.
         */
        private fun genreList(state: State<List<Genre>>): List<Genre> = genres(state)
        private fun setVolumeTitle(state: MutableState<String>, value: String) = updateText(state, value)
        private fun setVolumePages(state: MutableState<String>, value: String) = updateText(state, value)
        private fun setVolumeSynopsis(state: MutableState<String>, value: String) = updateText(state, value)
        private fun decrementVolumeNumber(counter: MutableState<Int>) = decrementCounter(counter)
        private fun incrementVolumeNumber(counter: MutableState<Int>) = incrementCounter(counter)
        private fun genreChipItems(
            names: List<String>, chipsState: SnapshotStateList<String>, fragment: PublishFragment, scope: LazyListScope
        ) {
            // One lazy item per name, addressed by index. The chip content comes from
            // GenreChipItemContent and is invoked with the item scope and the index.
            scope.items(names.size) { GenreChipItemContent(names, chipsState, fragment)(this, it) }
        }

        // Used by SelectSeriesAction to copy the picked series into the form
        fun setSelectedSeriesId(state: MutableState<String?>, value: String?) { state.value = value }
        fun setSelectedSeriesTitle(state: MutableState<String>, value: String) = updateText(state, value)
        fun setSelectedSeriesAuthor(state: MutableState<String>, value: String) = updateText(state, value)
        fun setSelectedSeriesGenres(state: MutableState<String>, value: String) = updateText(state, value)
        fun setShowSeriesSelectDialog(state: MutableState<Boolean>, value: Boolean) { state.value = value }
    }

    /**
     * Declared after the companion object but still initialized during construction. The let means
     * a RESULT_OK with no URI keeps the previous volume cover, whereas the series-cover launcher
     * stores the null.
     */
    private val pickVolumeCoverLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.data?.let { volumeCoverUriState.value = it }
            }
        }


    /**
     * Adds one ImageListItem per image. All rows share selectedImages, so a toggle in one row
     * updates every row that reads it.
     */
    private fun <T> LazyListScope.imageItems(images: List<T>, selectedImages: SnapshotStateList<T>) {
        items(images) { image ->
            ImageListItem(image, selectedImages)
        }
    }

    @Composable
    private fun VolumeCoverPicker() {
        // Reading the fragment state here subscribes the picker, so a returned image replaces the
        // placeholder. onPublishClick requires this URI to be non-null.
        val coverUri = volumeCoverUriState.value
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
                .clip(RoundedCornerShape(16.dp))
                .border(1.dp, ValrelorInputBg, RoundedCornerShape(16.dp))
                .background(ValrelorCard)
                .clickable {
                    // The same image picker as the series cover, but its result lands in
                    // volumeCoverUriState through pickVolumeCoverLauncher.
                    pickVolumeCoverLauncher.launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))
                },
            contentAlignment = Alignment.Center
        ) {
            if (coverUri == null) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(
                        painter = painterResource(R.drawable.ic_galeria),
                        contentDescription = null,
                        modifier = Modifier.size(40.dp),
                        tint = ValrelorAccent
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = stringResource(R.string.label_portada),
                        color = Color.White,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = stringResource(R.string.formatos_soportados),
                        color = ValrelorTextSecondary,
                        fontSize = 12.sp
                    )
                }
            } else {
                AsyncImage(
                    model = coverUri,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }

    // --- COMPOSABLES (Las "Piezas") ---

    @Composable
    private fun LazyItemScope.pdfPickerItem(
        fragment: PublishFragment) {

        // Reads through the fragment that PublishList passes in, which is this same instance.
        val pdfUri = fragment.pdfUriState.value


        // clickable comes before padding in the modifier chain, so the 24dp side margins are part
        // of the tap area. CenterStart places the row at the left of the padded space.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .clip(RoundedCornerShape(16.dp))
                .border(1.dp, ValrelorInputBg, RoundedCornerShape(16.dp))
                .background(ValrelorCard)
                .clickable {
                    // The MIME type application/pdf narrows the picker to PDF documents. The
                    // result goes to pickPdfLauncher's callback.
                    fragment.pickPdfLauncher.launch(
                        Intent(Intent.ACTION_GET_CONTENT)
                            .setType("application/pdf")
                    )
                }
                .padding(horizontal = 24.dp), // padding extra horizontal para que no se pegue a los bordes
            contentAlignment = Alignment.CenterStart
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // 1. Caja Cuadrada del Icono (Como Portada)
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(ValrelorInputBg),
                    contentAlignment = Alignment.Center
                ) {
                    // The icon and the text switch to the success colour as soon as pdfUri is
                    // non-null.
                    Icon(
                        painter = painterResource(R.drawable.ic_archivo),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = if (pdfUri != null) ValrelorSuccess else ValrelorAccent
                    )
                }

                Spacer(modifier = Modifier.width(16.dp))

                // 2. Textos (Alineados a la izquierda)
                Text(
                    text = if (pdfUri != null) "PDF cargado con éxito" else stringResource(R.string.label_pdf),
                    color = if (pdfUri != null) ValrelorSuccess else Color.White, // Blanco fijo, no gris tenue
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }

    /**
     * Forwards every form state to onPublishClick unchanged. The button is disabled while
     * isLoadingState is true, so once validation passes and the flag is set, taps stop registering
     * after the next recomposition.
     */
    @Composable
    private fun LazyItemScope.publishButtonItem(
        fragment: PublishFragment,
        isLoadingState: MutableState<Boolean>,
        selectedGenres: SnapshotStateList<String>,
        paginasTexto: MutableState<String>,  nombreVolumen: MutableState<String>,
        isNewSeriesState: MutableState<Boolean>,
        selectedSeriesId: MutableState<String?>, selectedSeriesAuthor: MutableState<String>,
        nombreSerie: MutableState<String>, autorOriginalSerie: MutableState<String>,
        sinopsisSerie: MutableState<String>, numeroVolumen: MutableState<Int>,
        sinopsisVolumen: MutableState<String>, selectedSeriesGenres: MutableState<String>,
        esGratuito: MutableState<Boolean>, isAdminUser: MutableState<Boolean>,
        precioSeleccionadoAdmin: MutableState<Double>, selectedSeriesTitle: MutableState<String>,
        showSuccessDialog: MutableState<Boolean>
    ) {
        Button(
            onClick = {
                onPublishClick(
                    fragment, selectedGenres, paginasTexto, nombreVolumen, isNewSeriesState, selectedSeriesId,
                    isLoadingState, selectedSeriesAuthor, nombreSerie, autorOriginalSerie, sinopsisSerie, numeroVolumen,
                    sinopsisVolumen, selectedSeriesGenres, esGratuito, isAdminUser, precioSeleccionadoAdmin, selectedSeriesTitle, showSuccessDialog
                )
            },
            modifier = Modifier.fillMaxWidth().height(64.dp),
            enabled = !isPublishing(isLoadingState),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = ValrelorPrimary)
        ) {
            // Button content is a RowScope lambda, so the label helper is declared as a RowScope
            // extension.
            publishButtonLabel(isLoadingState)
        }
    }

    @Composable
    private fun <T> LazyItemScope.ImageListItem(image: T, selectedImages: SnapshotStateList<T>) {
        // Membership uses equals. A tap removes the image if it is present and adds it otherwise,
        // so this toggle never adds a duplicate.
        val selected = image in selectedImages
        AsyncImage(
            model = image, contentDescription = null, contentScale = ContentScale.Crop,
            modifier = Modifier.size(96.dp).clip(RoundedCornerShape(12.dp))
                .border(2.dp, if (selected) ValrelorAccent else ValrelorInputBg, RoundedCornerShape(12.dp))
                .clickable { if (selected) selectedImages.remove(image) else selectedImages.add(image) }
        )
    }

    /**
     * The form, top to bottom: kind of publication, the new series' fields or the series link,
     * the volume's fields, its cover and PDF, the access type and the publish button.
     */
    private fun LazyListScope.PublishList(
        isNewSeries: MutableState<Boolean>,
        newSeriesDescription: MutableState<String>,
        newSeriesTags: MutableState<String>,
        newSeriesLanguage: MutableState<String>,
        showAlert: MutableState<Boolean>,
        newSeriesTitle: MutableState<String>,
        freeChapters: MutableState<Boolean>,
        isAdmin: MutableState<Boolean>,
        volumePrice: MutableState<Double>,
        volumeTitle: MutableState<String>,
        volumePages: MutableState<String>,
        volumeNumber: MutableState<Int>,
        genres: State<List<Genre>>,
        selectedGenres: SnapshotStateList<String>,
        volumeSynopsis: MutableState<String>,
        isPublishing: MutableState<Boolean>,
        selectedSeriesId: MutableState<String?>,
        newSeriesAuthor: MutableState<String>,
        newSeriesCategory: MutableState<String>,
        showDialog: MutableState<Boolean>
    ) {
        // Each item call adds one lazy entry. accessSection adds its own entry.
        item { PublishScreenItem(isNewSeries) }
        // For an existing series the picked series' title, author and genres are held in
        // newSeriesTitle, newSeriesAuthor and newSeriesCategory.
        if (isNewSeries.value) {
            item { publishScreenItemContent(newSeriesTitle, newSeriesAuthor, newSeriesDescription) }
        } else {
            item { SeriesLinkItem(showAlert, newSeriesTitle) }
        }
        item {
            // isNewSeries goes in as showGenresState and this LazyItemScope as itemScope. Both the
            // genre list State and the selected-genre list are the ones remembered in
            // PublishScreen.
            VolumeInfoItem(
                volumeTitle, volumePages, volumeNumber, isNewSeries, this@PublishFragment,
                genres, selectedGenres, volumeSynopsis, this
            )
        }
        item { VolumeCoverPicker() }
        item { pdfPickerItem(this@PublishFragment) }
        accessSection(freeChapters, isAdmin, volumePrice)
        item {
            // The arguments are positional, and several parameters receive the same state.
            // newSeriesTitle serves as both nombreSerie and selectedSeriesTitle. newSeriesAuthor
            // serves as both selectedSeriesAuthor and autorOriginalSerie. newSeriesDescription is
            // sinopsisSerie, newSeriesCategory is selectedSeriesGenres, volumePages is
            // paginasTexto and volumeTitle is nombreVolumen.
            publishButtonItem(
                this@PublishFragment, isPublishing, selectedGenres, volumePages, volumeTitle, isNewSeries,
                selectedSeriesId, newSeriesAuthor, newSeriesTitle, newSeriesAuthor, newSeriesDescription,
                volumeNumber, volumeSynopsis, newSeriesCategory, freeChapters, isAdmin, volumePrice,
                newSeriesTitle, showDialog
            )
        }
    }
}

// Validates the volume form and, if complete, starts publishing in the fragment's lifecycle scope.
internal fun onPublishClick(fragment: PublishFragment, selectedGenres: SnapshotStateList<String>, paginasTexto: MutableState<String>,
    nombreVolumen: MutableState<String>, isNewSeriesState: MutableState<Boolean>, selectedSeriesId: MutableState<String?>,
    isProcessing: MutableState<Boolean>, selectedSeriesAuthor: MutableState<String>, nombreSerie: MutableState<String>, autorOriginalSerie: MutableState<String>,
    sinopsisSerie: MutableState<String>, numeroVolumen: MutableState<Int>, sinopsisVolumen: MutableState<String>, selectedSeriesGenres: MutableState<String>,
    esGratuito: MutableState<Boolean>, isAdminUser: MutableState<Boolean>, precioSeleccionadoAdmin: MutableState<Double>, selectedSeriesTitle: MutableState<String>,
    showSuccessDialog: MutableState<Boolean>) {
    // A blank or non-numeric page count becomes 0 here and is not rejected; the checks below
    // look only at title, cover, PDF, genres and series.
    val paginas = pagesText(paginasTexto).toIntOrNull() ?: 0
    // The first check stops at a title that is blank after trimming (for example "   "), a null
    // volume cover or a null PDF. The series cover is not checked. Each failure shows a toast and
    // returns before anything else changes.
    if (titleText(nombreVolumen).trim().isEmpty() || fragment.volumeCoverUriState.value == null || fragment.pdfUriState.value == null) {
        Toast.makeText(fragment.context, "Faltan datos del volumen (T\u00edtulo, Portada o PDF)", Toast.LENGTH_LONG).show()
        return
    }
    // Genres are required only for a new series. An existing series passes this check with an
    // empty selection.
    if (isNewSeries(isNewSeriesState) && selectedGenres.isEmpty()) {
        Toast.makeText(fragment.context, "Selecciona al menos un g\u00e9nero", Toast.LENGTH_LONG).show()
        return
    }
    // For an existing series only the id counts. A title sitting in newSeriesTitle without a
    // selected id still fails here.
    if (!isNewSeries(isNewSeriesState) && selectedSeries(selectedSeriesId) == null) {
        Toast.makeText(fragment.context, "Selecciona una serie existente", Toast.LENGTH_LONG).show()
        return
    }
    // Setting the flag before the launch disables the button on the next recomposition and
    // switches its label to the processing text. This function never sets it back to false.
    setPublishing(isProcessing, true)
    // lifecycleScope is cancelled when the fragment's lifecycle is destroyed. saveVolume receives
    // the parsed page count and the raw states, including isProcessing and showSuccessDialog.
    fragment.lifecycleScope.launch {
        fragment.saveVolume(selectedGenres, paginas, selectedSeriesAuthor, isNewSeriesState, nombreSerie, autorOriginalSerie, isProcessing, sinopsisSerie, selectedSeriesId, numeroVolumen,
            nombreVolumen, sinopsisVolumen, selectedSeriesGenres, esGratuito, isAdminUser, precioSeleccionadoAdmin, selectedSeriesTitle, showSuccessDialog)
    }
}

/**
 * The label shows the processing text while the flag is true and the string resource otherwise.
 */
@Composable
fun RowScope.publishButtonLabel(state: MutableState<Boolean>) { Text(text = if (isPublishing(state)) "PROCESANDO..." else
    stringResource(R.string.btn_publicar_novela), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold) }
/**
 * Top-level setters that each assign one value to the given state. The internal ones are visible
 * to the rest of the module.
 */
private fun setSeriesList(state: MutableState<List<Series>>, list: List<Series>) { state.value = list }
private fun setText40(state: MutableState<String>, value: String) { state.value = value }
private fun setText37(state: MutableState<String>, value: String) { state.value = value }
private fun setText34(state: MutableState<String>, value: String) { state.value = value }
private fun setText30(state: MutableState<String>, value: String) { state.value = value }
private fun setText27(state: MutableState<String>, value: String) { state.value = value }
private fun setText24(state: MutableState<String>, value: String) { state.value = value }
internal fun setText21(state: MutableState<String>, value: String) { state.value = value }
internal fun setText18(state: MutableState<String>, value: String) { state.value = value }
internal fun setText15(state: MutableState<String>, value: String) { state.value = value }
internal fun setText12(state: MutableState<String>, value: String) { state.value = value }
/**
 * These readers return state.value. A call during composition still subscribes the calling
 * composable, just as a direct read of .value would.
 */
private fun genres(state: State<List<Genre>>) = state.value
private fun pagesText(state: MutableState<String>) = state.value
private fun titleText(state: MutableState<String>) = state.value
private fun isNewSeries(state: MutableState<Boolean>) = state.value
private fun selectedSeries(state: MutableState<String?>) = state.value
/**
 * onPublishClick calls setPublishing. isPublishing feeds the button's enabled flag and its label.
 */
private fun setPublishing(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun isPublishing(state: MutableState<Boolean>) = state.value
