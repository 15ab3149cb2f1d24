/*
 * Shows an admin list of all books in Compose inside a fragment, reading them from the
 * activity-scoped MainViewModel and resolving user profiles by id. From the list the admin can
 * delete a volume, edit a volume or its series in dialogs, or navigate to the add screen. After a
 * successful delete, or when an edit dialog reports an update, the fragment calls
 * loadAllBooks(forceRefresh = true). The refreshed list then reaches the screen through the
 * collected allBooks flow rather than by changing local state.
 */
package com.valrelor.appnovelero.ui.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.data.repository.BookRepository
import com.valrelor.appnovelero.data.repository.UserRepository
import com.valrelor.appnovelero.dominio.model.Book
import com.valrelor.appnovelero.dominio.model.User
import com.valrelor.appnovelero.ui.main.MainViewModel
import com.valrelor.appnovelero.ui.theme.ValrelorTheme
import kotlinx.coroutines.launch

class AdminBooksFragment : Fragment() {

    private val repository = BookRepository()
    private val userRepository = UserRepository()
    /**
     * Scoped to the activity, so the book list, series list and selected-book field are shared
     * with other fragments of the same activity.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                ValrelorTheme {
                    // Aprovechamos el MainViewModel existente que ya gestiona estos libros
                    val books by mainViewModel.allBooks.collectAsState()

                    // Estado para los perfiles traídos del UserRepository, indexados por id
                    var perfilesMap by remember { mutableStateOf<Map<String, User>>(emptyMap()) }

                    // Cargar todos los usuarios para resolver sus nombres
                    LaunchedEffect(Unit) {
                        // If fetching users fails, the error is only printed and perfilesMap stays
                        // empty, so the screen still renders without resolved profiles.
                        try {
                            val allUsers = userRepository.getAllUsers()
                            // associateBy keeps the last user for a duplicate id.
                            perfilesMap = allUsers.associateBy { it.id }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    AdminBooksScreenContent(
                        books = books,
                        perfilesMap = perfilesMap,
                        onEditClick = { abrirEditarTomo(it) },
                        onDeleteClick = { eliminarTomo(it) },
                        onAddClick = { findNavController().navigate(R.id.action_navigation_admin_libros_to_navigation_add_novel) },
                        onEditSeriesClick = { abrirEditarSerie(it) }
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs each time the view is created, so returning to this screen from the add screen
        // reloads the list.
        cargarLibros()
    }

    private fun cargarLibros() {
        mainViewModel.loadAllBooks(forceRefresh = true)
    }

    private fun eliminarTomo(libro: Book) {
        lifecycleScope.launch {
            val exito = repository.deleteBook(libro.id)
            // deleteBook reports success as a Boolean; only on true is the list reloaded, while a
            // false result shows an error toast and leaves the list as it is.
            if (exito) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.msg_eliminando, libro.titulo),
                    Toast.LENGTH_SHORT
                ).show()
                // Recargar la lista tras eliminar
                mainViewModel.loadAllBooks(forceRefresh = true)
            } else {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.error_eliminar_libro),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * The selected book must be stored before the dialog is shown, because the dialog is created
     * with no arguments.
     */
    private fun abrirEditarTomo(libro: Book) {
        // Seteamos el libro en el mediador en lugar de usar Bundles
        mainViewModel.currentAdminSelectedBook = libro

        val dialog = EditVolumeDialogFragment.newInstance()
        dialog.onBookUpdated = {
            // Recargar tras la edición
            mainViewModel.loadAllBooks(forceRefresh = true)
        }
        // Using childFragmentManager ties the dialog to this fragment.
        dialog.show(childFragmentManager, "EditVolumeDialog")
    }

    private fun abrirEditarSerie(libro: Book) {
        // If no loaded series matches the book's serie_id, for example before allSeries is filled,
        // the method returns without showing a dialog.
        val serie = mainViewModel.allSeries.value.find { it.id == libro.serie_id } ?: return
        val dialog = EditSeriesDialogFragment.newInstance(serie)
        dialog.onSeriesUpdated = { mainViewModel.loadAllBooks(forceRefresh = true) }
        dialog.show(childFragmentManager, EditSeriesDialogFragment.TAG)
    }
}
