package com.valrelor.appnovelero.ui.publish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.fragment.app.Fragment

import com.valrelor.appnovelero.data.remote.SupabaseClient
import com.valrelor.appnovelero.data.repository.AuthRepository
import com.valrelor.appnovelero.data.repository.SeriesRepository
import com.valrelor.appnovelero.dominio.model.Series
import com.valrelor.appnovelero.ui.theme.valrelorBg
import com.valrelor.appnovelero.ui.theme.valrelorCard
import com.valrelor.appnovelero.ui.theme.valrelorRed

import io.github.jan.supabase.auth.auth

class PublishFragment : Fragment() {

    val seriesRepository = SeriesRepository()

    private val authRepository = AuthRepository()

    @Composable
    fun PublishScreen() {
        // Collecting the flow as state recomposes the screen whenever the view model emits new
        // genres.
        val aiGenres = getMainViewModel().genres.collectAsState()

        val isNewSeries = remember { mutableStateOf(true) }
        val selectedSeriesId = remember { mutableStateOf<String?>(null) }
        val newSeriesTitle = remember { mutableStateOf("") }
        val newSeriesAuthor = remember { mutableStateOf("Desconocido") }
        val newSeriesCategory = remember { mutableStateOf("Ficción") }
        val newSeriesDescription = remember { mutableStateOf("") }
        val newSeriesTags = remember { mutableStateOf("") }
        val newSeriesLanguage = remember { mutableStateOf("") }
        val newSeriesCoverUrl = remember { mutableStateOf("") }
        val newSeriesPrice = remember { mutableStateOf("") }
        val newSeriesKeywords = remember { mutableStateOf("") }
        val mediaTabOpt = remember { mutableStateOf(1) }
        val freeChapters = remember { mutableStateOf(true) }
        val ocValue = remember { mutableStateOf(70.0) }
        val isPublishing = remember { mutableStateOf(false) }
        val isAdmin = remember { mutableStateOf(false) }
        // A snapshot list is used so that adding or removing a genre recomposes readers without
        // replacing the list.
        val selectedGenres = remember { mutableStateListOf<String>() }
        val showAlert = remember { mutableStateOf(false) }
        val showDialog = remember { mutableStateOf(false) }

        // Any failure while reading the role leaves the screen in non-admin mode.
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
            // A missing or false "es_primera_vez" argument leaves isNewSeries unchanged.
            arguments?.let { args ->
                if (args.containsKey("es_primera_vez") && args.getBoolean("es_primera_vez")) {
                    isNewSeries.value = true
                }
            }
        }

        // DIALOG
        if (showDialog.value) {
            // The dismiss handler is empty, so a back press or a tap outside never closes this
            // dialog. Only DialogContent can hide it, by clearing showDialog.
            Dialog(onDismissRequest = { }) {
                DialogContent(this@PublishFragment, showDialog)
            }
        }

        // ALERT DIALOG
        if (showAlert.value) {
            val scope = rememberCoroutineScope()
            val seriesActivas = remember { mutableStateOf<List<Series>>(emptyList()) }
            // This effect starts each time the alert enters composition, so the series list is
            // reloaded whenever the alert is shown. Until the load finishes, the list stays empty.
            LaunchedEffect(Unit) {
                // With no signed-in user, an empty id goes to the per-translator query.
                val userId = SupabaseClient.client.auth.currentUserOrNull()?.id ?: ""
                val role = authRepository.getUserRole()
                val series = if (role == "1") {
                    seriesRepository.getAllSeries() // Papel "1" vê todas
                } else {
                    seriesRepository.getSeriesByTranslator(userId) // Outros papéis veem apenas as suas
                }
                // Only series whose estado is "activo" are offered for selection.
                seriesActivas.value = series.filter { it.estado == "activo" }
            }
            AlertDialog(
                onDismissRequest = { showAlert.value = false },
                confirmButton = { AlertConfirmButton(showAlert) },
                title = { com.valrelor.appnovelero.ui.theme.components.ValrelorText("Atenção", color = valrelorRed, fontSize = 18.sp, fontWeight = FontWeight.Bold) },
                text = { AlertText(
                    seriesActivas,
                    selectedSeriesId ,
                    newSeriesTitle,
                    newSeriesAuthor,
                    newSeriesCategory,
                    showAlert) },
                containerColor = valrelorCard
            )
        }


        LazyColumn(
            Modifier.fillMaxSize().background(valrelorBg).padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            contentPadding = PaddingValues(top = 24.dp, bottom = 40.dp)
        ) {
                // The MutableState holders themselves are passed rather than their values, so
                // edits made inside PublishList write back into this screen's state and trigger
                // recomposition here.
                PublishList(
                    isNewSeries,
                    newSeriesDescription,
                    newSeriesTags,
                    newSeriesLanguage,
                    showAlert,
                    newSeriesTitle,
                    freeChapters,
                    isAdmin,
                    ocValue,
                    newSeriesCoverUrl,
                    newSeriesPrice,
                    mediaTabOpt,
                    aiGenres,
                    selectedGenres,
                    newSeriesKeywords,
                    isPublishing,
                    selectedSeriesId,
                    newSeriesAuthor,
                    newSeriesCategory,
                    showDialog
                )
        }
    }

}
