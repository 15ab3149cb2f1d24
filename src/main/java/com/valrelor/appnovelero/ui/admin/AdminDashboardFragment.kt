/*
 * Shows an admin dashboard in Compose with four totals: users, active books, translators and
 * pending requests. The totals are computed from the activity-scoped MainViewModel's state flows
 * on each recomposition. onCreateView builds the UI and reads those flows, and onViewCreated then
 * calls loadAdminStats. Each tile navigates to its admin screen, and the translators tile reuses
 * the users destination with a "solo_autores" flag.
 */
package com.valrelor.appnovelero.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.dominio.model.Book
import com.valrelor.appnovelero.dominio.model.Series
import com.valrelor.appnovelero.ui.main.MainViewModel
import com.valrelor.appnovelero.ui.theme.ValrelorTheme

/**
 * The authors that the dashboard counts and AdminUsersFragment lists: the translators of the series
 * and volumes. A translator counts once even if linked to several series and books; entries with no
 * traductor_id are dropped, so an empty catalogue gives none.
 */
internal fun activeTraductorIds(series: List<Series>, books: List<Book>): Set<String> =
    (series.map { it.traductor_id } + books.map { it.traductor_id }).filterNotNull().toSet()

class AdminDashboardFragment : Fragment() {

    // activityViewModels scopes this instance to the host activity, so the other fragments of that
    // activity get the same MainViewModel and its flows.
    private val mainViewModel: MainViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                ValrelorTheme {
                    // collectAsState subscribes during composition, so any new emission from these
                    // flows recomposes this block and recomputes the counts below.
                    val usersList = mainViewModel.allUsers.collectAsState()
                    val booksList = mainViewModel.allBooks.collectAsState()
                    val seriesList = mainViewModel.allSeries.collectAsState()
                    val pendingCount = mainViewModel.solicitudesCount.collectAsState()

                    val usersCount = usersList.value.size
                    // Only an estado of exactly "activo" counts, and the match is case-sensitive.
                    // For example, books with estados activo, activo and borrador give 2.
                    val activeBooksCount = booksList.value.count { it.estado == "activo" }

                    // Example: one series with translator t1 and books with t1, t2 and null give
                    // {t1, t2}, so the count is 2.
                    val activeTraductoresCount = activeTraductorIds(seriesList.value, booksList.value).size
                    
                    // The authors tile opens the same users screen as onUsersClick but adds
                    // solo_autores = true to the arguments bundle.
                    AdminDashboardScreenContent(
                        totalUsers = usersCount,
                        activeLibros = activeBooksCount,
                        activeTraductores = activeTraductoresCount,
                        pendingRequests = pendingCount.value,
                        onUsersClick = { findNavController().navigate(R.id.action_navigation_admin_dashboard_to_navigation_admin_usuarios) },
                        onLibrosClick = { findNavController().navigate(R.id.action_navigation_admin_dashboard_to_navigation_admin_libros) },
                        onSolicitudesClick = { findNavController().navigate(R.id.action_navigation_admin_dashboard_to_navigation_admin_solicitudes) },
                        onAutoresClick = { 
                            val bundle = Bundle().apply { putBoolean("solo_autores", true) }
                            findNavController().navigate(R.id.action_navigation_admin_dashboard_to_navigation_admin_usuarios, bundle) 
                        }
                    )
                }
            }
        }
    }

    // This runs each time the fragment's view is recreated, so the stats load is requested again
    // on every return to the dashboard.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // La observación de datos se maneja a través de los Flows del ViewModel
        // que son observados dentro del setContent de Compose.
        mainViewModel.loadAdminStats()
    }
}
