/*
 * Advances a pager one page every four seconds, wrapping back to the first page and skipping a
 * tick while a scroll is in progress. The loop ends only when the calling coroutine is cancelled.
 */
package com.valrelor.appnovelero.ui.library

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import com.valrelor.appnovelero.dominio.model.Series
import kotlinx.coroutines.delay

@OptIn(ExperimentalFoundationApi::class)
internal suspend fun autoScrollPager(
    pagerState: PagerState,
    activas: List<Series>,
) {
    while (true) {
        delay(4000)
        if (!pagerState.isScrollInProgress) {
            // activas must not be empty; with 3 series on page 2, (2 + 1) % 3 wraps to 0.
            val nextPage = (pagerState.currentPage + 1) % activas.size
            pagerState.animateScrollToPage(nextPage)
        }
    }
}
