/*
 * Deletes one volume through the repository; only if that succeeds does it show a toast, refresh
 * the volume list and force a reload of all books.
 */
package com.valrelor.appnovelero.ui.book

import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.valrelor.appnovelero.dominio.model.Book

internal suspend fun deleteVolume(fragment: SeriesDetailFragment, id: String, librosList: MutableState<List<Book>>) {
    val success = fragment.bookRepository.deleteBook(id)
    if (success) {
        Toast.makeText(fragment.context, "Volumen eliminado", Toast.LENGTH_SHORT).show()
        SeriesDetailFragment.SeriesDetailScreen.refrescarListaVolumenes(fragment, librosList)
        fragment.mainViewModel.loadAllBooks(forceRefresh = true)
    }
}
