package com.valrelor.appnovelero.ui.publish

import androidx.compose.runtime.MutableState

/**
 * Callback run when a series is picked in the selection dialog; copies that series' id, title,
 * original author and genres into the form state, then closes the dialog.
 */
internal class SelectSeriesAction(
    private val series: com.valrelor.appnovelero.dominio.model.Series,
    private val selectedSeriesIdDelegate: MutableState<String?>,
    private val selectedSeriesTitleDelegate: MutableState<String>,
    private val selectedSeriesAuthorDelegate: MutableState<String>,
    private val selectedSeriesGenresDelegate: MutableState<String>,
    private val showSeriesSelectDialogDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        PublishFragment.setSelectedSeriesId(selectedSeriesIdDelegate, series.id)
        PublishFragment.setSelectedSeriesTitle(selectedSeriesTitleDelegate, series.titulo)
        PublishFragment.setSelectedSeriesAuthor(selectedSeriesAuthorDelegate, series.autor_original)
        PublishFragment.setSelectedSeriesGenres(selectedSeriesGenresDelegate, series.genero)
        // The dialog is hidden only after all four fields are set, so it never closes on a partly
        // filled selection.
        PublishFragment.setShowSeriesSelectDialog(showSeriesSelectDialogDelegate, false)
    }
}
