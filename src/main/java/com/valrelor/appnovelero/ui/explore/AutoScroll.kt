/*
 * Endlessly moves the pager one page forward every four seconds, until its coroutine is cancelled.
 */
package com.valrelor.appnovelero.ui.explore

import androidx.compose.foundation.pager.PagerState
import com.valrelor.appnovelero.dominio.model.Series
import kotlinx.coroutines.delay

/** Cuenta de 4 segundos para realizar el auto scroll */
internal suspend fun autoScrollPager(
    pagerState: PagerState,
    seriesActivas: List<Series>
) {
    while (true) {
        delay(4000)
        if (!pagerState.isScrollInProgress) {
            // Wraps around: with 3 series on page 2, (2+1)%3 = 0.
            val next = (pagerState.currentPage + 1) % seriesActivas.size
            pagerState.animateScrollToPage(next)
        }
    }
}
