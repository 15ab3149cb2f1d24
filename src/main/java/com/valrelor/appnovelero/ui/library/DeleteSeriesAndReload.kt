/*
 * Deletes a series through the fragment's repository and, only on success, shows a toast and
 * forces a full book reload.
 */
package com.valrelor.appnovelero.ui.library

import android.widget.Toast

internal suspend fun deleteSeriesAndReload(
    fragment: LibraryFragment,
    seriesId: String,
) {
    val success = fragment.seriesRepository.deleteSeries(seriesId)
    if (success) {
        Toast.makeText(fragment.context, "Serie eliminada", Toast.LENGTH_SHORT).show()
        fragment.mainViewModel.loadAllBooks(true)
    }
}
