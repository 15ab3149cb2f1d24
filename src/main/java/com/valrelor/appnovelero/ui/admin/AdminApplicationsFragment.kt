/*
 * Draws the queue with Compose inside a ComposeView and reads its data from the activity's
 * MainViewModel. It collects four state flows, so the list recomposes whenever the requests,
 * users, books or series change. Each row resolves its username and work title by matching ids in
 * those lists. onViewCreated requests a refresh each time the view is created, and a tap hands the
 * entry and its resolved name to the detail dialog.
 */
package com.valrelor.appnovelero.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.valrelor.appnovelero.dominio.model.Application
import com.valrelor.appnovelero.ui.main.MainViewModel
import com.valrelor.appnovelero.ui.theme.ValrelorBg
import com.valrelor.appnovelero.ui.theme.ValrelorCard
import com.valrelor.appnovelero.ui.theme.ValrelorGold
import com.valrelor.appnovelero.ui.theme.ValrelorMuted
import com.valrelor.appnovelero.ui.theme.ValrelorTheme

/**
 * Admin review queue: the pending translator-role requests and the works in revision
 * (MainViewModel.adminApplications). A row opens ApplicationDetailDialogFragment, which approves
 * or rejects it and reloads the queue.
 */
class AdminApplicationsFragment : Fragment() {

    /**
     * Scoped to the activity, so this screen shares data and reloads with the other fragments that
     * use MainViewModel.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                ValrelorTheme {
                    // Each collected value triggers recomposition on change, so names fill in as
                    // soon as users, books or series arrive after the queue.
                    val apps by mainViewModel.adminApplications.collectAsState()
                    val users by mainViewModel.allUsers.collectAsState()
                    val books by mainViewModel.allBooks.collectAsState()
                    val series by mainViewModel.allSeries.collectAsState()

                    Column(Modifier.fillMaxSize().background(ValrelorBg).padding(16.dp)) {
                        Text("Solicitudes", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                        // Counts every entry, role requests and works alike.
                        Text("${apps.size} pendientes de revisión", color = ValrelorMuted, fontSize = 13.sp)
                        LazyColumn(Modifier.padding(top = 12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                            items(apps) { app ->
                                val username = users.find { it.id == app.user_id }?.username ?: "Usuario desconocido"
                                // The volume title is tried first; if no book matches libro_id,
                                // the series matching serie_id is used, and if neither matches the
                                // row shows "-".
                                val obra = books.find { it.id == app.libro_id }?.titulo
                                    ?: series.find { it.id == app.serie_id }?.titulo
                                Card(
                                    modifier = Modifier.fillMaxWidth().clickable { abrirDetalle(app, username) },
                                    shape = RoundedCornerShape(14.dp),
                                    colors = CardDefaults.cardColors(containerColor = ValrelorCard)
                                ) {
                                    Column(Modifier.padding(14.dp)) {
                                        Text(username, color = Color.White, fontWeight = FontWeight.Bold)
                                        // Only tipo "rol" gets the role text; any other value is
                                        // treated as a work under review.
                                        Text(
                                            if (app.tipo == "rol") "Solicitud de rol de traductor" else "Obra en revisión: ${obra ?: "-"}",
                                            color = ValrelorGold, fontSize = 13.sp
                                        )
                                        // Keeps the first ten characters, which for an ISO-8601
                                        // timestamp is the date part; a null creado_en shows
                                        // nothing.
                                        Text(app.creado_en?.take(10) ?: "", color = ValrelorMuted, fontSize = 11.sp)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on every view creation, including a return to this screen from the back stack, so the
     * data is reloaded each time.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Books and series name the works under review; loadAllBooks also reloads users and requests.
        mainViewModel.loadAllBooks(forceRefresh = true)
    }

    /**
     * The name is passed already resolved, so the dialog does not need the users list;
     * childFragmentManager ties the dialog to this fragment.
     */
    private fun abrirDetalle(app: Application, username: String) {
        ApplicationDetailDialogFragment.newInstance(app, username)
            .show(childFragmentManager, ApplicationDetailDialogFragment.TAG)
    }
}
