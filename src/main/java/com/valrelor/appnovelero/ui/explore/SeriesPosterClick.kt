/*
 * Click callback that hands its captured series to the fragment's navegarADetalleSerie on every
 * invocation.
 */
package com.valrelor.appnovelero.ui.explore

import com.valrelor.appnovelero.dominio.model.Series

internal class SeriesPosterClick(
    private val fragment: ExploreFragment,
    private val serie: Series
) : Function0<Unit> {
    override fun invoke() {
        fragment.navegarADetalleSerie(serie)
    }
}
