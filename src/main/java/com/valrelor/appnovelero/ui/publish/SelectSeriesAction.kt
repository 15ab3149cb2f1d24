/*
 * Applies a picked series to the publish screen. Its id, title, original author and genre text are
 * written into Compose state holders through PublishFragment's setters, and the series picker
 * dialog is hidden last. Composables reading those holders update on their next recomposition.
 */
package com.valrelor.appnovelero.ui.publish

import androidx.compose.runtime.MutableState

internal class SelectSeriesAction(
    private val series: com.valrelor.appnovelero.dominio.model.Series,
    private val selectedSeriesId: MutableState<String?>,
    private val selectedSeriesTitle: MutableState<String>,
    private val selectedSeriesAuthor: MutableState<String>,
    private val selectedSeriesGenres: MutableState<String>,
    private val showSeriesSelectDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        PublishFragment.setSelectedSeriesId(selectedSeriesId, series.id)
        PublishFragment.setSelectedSeriesTitle(selectedSeriesTitle, series.titulo)
        PublishFragment.setSelectedSeriesAuthor(selectedSeriesAuthor, series.autor_original)
        PublishFragment.setSelectedSeriesGenres(selectedSeriesGenres, series.genero)
        PublishFragment.setShowSeriesSelectDialog(showSeriesSelectDialog, false)
    }
}
