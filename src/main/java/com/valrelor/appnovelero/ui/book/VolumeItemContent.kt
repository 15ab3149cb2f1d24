/*
 * Builds the composable body for one volume row in a lazy list, identified by its index into
 * items. It finds that book's entry in the observed user progress, derives a percentage and a
 * completed flag, and hands these to the fragment's VolumeItemRow with click handlers. The
 * handlers call back into the fragment to read, rate or change status, open an edit dialog that
 * refreshes librosList once the book is updated, toggle visibility through the repository, or put
 * the book into volumeToDelete for whoever observes that state.
 */
package com.valrelor.appnovelero.ui.book

import android.widget.Toast
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.lifecycleScope
import com.valrelor.appnovelero.dominio.model.Book
import com.valrelor.appnovelero.dominio.model.VolumeProgress
import com.valrelor.appnovelero.ui.admin.EditVolumeDialogFragment
import kotlinx.coroutines.launch

class VolumeItemContent(
        private val items: List<Book>,
        private val fragment: SeriesDetailFragment,
        private val userProgress: State<List<VolumeProgress>>,
        private val librosList: MutableState<List<Book>>,
        private val volumeToDelete: MutableState<Book?>
    ) : @Composable (LazyItemScope, Int) -> Unit {
        @Composable
        override fun invoke(scope: LazyItemScope, index: Int) {
            run {
                val book = items[index]
                // Reading userProgress.value inside the composable makes the row recompose when
                // progress changes; a book with no matching entry gets null here.
                val progress = userProgress.value.firstOrNull { it.libro_id == book.id }
                // Missing progress counts as 0, and only exactly 100 marks the volume completed,
                // so 99 stays incomplete.
                val progreso = progress?.progreso ?: 0
                val completado = progreso == 100

                fragment.VolumeItemRow(
                    book = book,
                    progreso = progreso,
                    completado = completado,
                    onRead = { fragment.openReader(book) },
                    onRateClick = { fragment.showRatingDialog(book) },
                    onStatusClick = { fragment.showVolumeStatusDialog(book, librosList) },
                    onEditClick = {
                        fragment.mainViewModel.currentAdminSelectedBook = book
                        val editDialog = EditVolumeDialogFragment.newInstance()
                        editDialog.onBookUpdated = {
                            fragment.refrescarListaVolumenes(librosList)
                        }
                        editDialog.show(fragment.childFragmentManager, EditVolumeDialogFragment.TAG)
                    },
                    onToggleStatusClick = {
                        val nuevoEstado = if (book.estado == "activo") "oculto" else "activo"
                        fragment.lifecycleScope.launch {
                            // The status flips between activo and oculto, and only a true result
                            // from the repository triggers the toast, the refresh of this list and
                            // a forced reload of all books; a false result leaves the screen
                            // unchanged.
                            val updated = fragment.seriesRepository.updateStatus(
                                book.id ?: "",
                                isSeries = false,
                                nuevoEstado = nuevoEstado
                            )
                            if (updated) {
                                Toast.makeText(fragment.context, "Estado actualizado", Toast.LENGTH_SHORT).show()
                                fragment.refrescarListaVolumenes(librosList)
                                fragment.mainViewModel.loadAllBooks(forceRefresh = true)
                            }
                        }
                    },
                    onDeleteClick = {
                        volumeToDelete.value = book
                    }
                )
            }
        }
    }
