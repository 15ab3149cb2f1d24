package com.valrelor.appnovelero.ui.publish

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.fragment.app.Fragment
import com.valrelor.appnovelero.model.Series
import com.valrelor.appnovelero.ui.theme.Purple40
import com.valrelor.appnovelero.ui.theme.Typography

class PublishFragment : Fragment() {

    /**
     * Adds one dropdown row per series; every row passes the same shared menu, error and
     * custom-series states to selectSeries, so choosing any row updates all of them together.
     */
    private fun LazyListScope.addSeriesItems(
        seriesState: MutableState<List<Series>>,
        seriesMenuExpandedState: MutableState<Boolean>,
        seriesRequiredState: MutableState<Boolean>,
        seriesIsErrorState: MutableState<Boolean>,
        customSeriesState: MutableState<Boolean>,
        customSeriesInputState: MutableState<Boolean>
    ) {
        items(seriesListState(seriesState)) { series ->
            val isSelected = series.seriesId == currentFormSeriesId()
            DropdownMenuItem(
                text = { Text(series.series, style = Typography.bodyMedium) },
                onClick = {
                    selectSeries(
                        series = series,
                        seriesMenuExpandedState = seriesMenuExpandedState,
                        seriesRequiredState = seriesRequiredState,
                        seriesIsErrorState = seriesIsErrorState,
                        customSeriesState = customSeriesState,
                        customSeriesInputState = customSeriesInputState
                    )
                },
                trailingIcon = {
                    if (isSelected) {
                        // The check is drawn only for the selected row and carries a content
                        // description naming the series, so screen readers announce which one is
                        // chosen.
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = "${series.series} selected",
                            tint = Purple40
                        )
                    }
                }
            )
        }
    }

    /**
     * Shows a "maybe later" button whose only effect here is clearing the publish flag.
     */
    @Composable
    private fun publishTextButton(publishFlagState: MutableState<Boolean>) {
        TextButton(
            onClick = {
                dismissPublishFlag(publishFlagState)
            }
        ) {
            Text(Labels.BUTTON_MAYBE_LATER, style = Typography.labelMedium)
        }
    }

    /**
     * Clears the flag by setting it to false; calling it when the flag is already false changes
     * nothing.
     */
    private fun dismissPublishFlag(publishFlagState: MutableState<Boolean>) {
        setPublishFlag(publishFlagState, false)
    }

    private fun LazyListScope.addPublishItems(
        formPageState: MutableState<Boolean>,
        chapterTitleState: MutableState<Boolean>,
        initialLoadState: MutableState<Boolean>,
        timedState: MutableState<Boolean>,
        writingContextState: MutableState<Boolean>,
        introState: MutableState<Boolean>,
        limitingBadAdjectivesState: MutableState<Boolean>,
        readabilityState: MutableState<Boolean>,
        roughDraftLevelState: MutableState<Boolean>,
        seriesExpandedState: MutableState<Boolean>,
        showSelectedSeriesState: MutableState<Boolean>,
        customSeriesState: MutableState<Boolean>,
        diabolicalLevelState: State<Boolean>,
        seriesState: SnapshotStateList<Series>,
        seriesDropDownState: MutableState<Boolean>,
        scrollState: MutableState<Boolean>,
        pinchHeartHouseState: MutableState<Boolean>,
        seriesRequiredState: MutableState<Boolean>,
        seriesIsErrorState: MutableState<Boolean>,
        customSeriesInputState: MutableState<Boolean>
    ) {
        // Rows appear in the order they are added here. Exactly one of form or intro is always
        // added, so the list always has nine items and the later ones keep their positions.
        item { publishTitleText() }
        item { publishSubtitleText() }
        item { headerItem(formPageState, this) }
        // The form item replaces the intro item while the flag is set
        if (isPublishFlagSet(formPageState)) {
            // The fragment and the item scope are both passed so the form can use the fragment and
            // lay out inside this list row.
            item { formItem(this@PublishFragment, chapterTitleState, initialLoadState, timedState, this) }
        } else {
            item { introItem(writingContextState, introState, this) }
        }
        item { optionsItem(limitingBadAdjectivesState, readabilityState, roughDraftLevelState, this) }
        item {
            nameItem(
                seriesExpandedState,
                showSelectedSeriesState,
                customSeriesState,
                formPageState,
                this@PublishFragment,
                diabolicalLevelState,
                seriesState,
                seriesDropDownState,
                this
            )
        }
        item { footerItem(this@PublishFragment, this) }
        item { actionItem(this@PublishFragment, this) }
        // Added last, after the action row.
        item {
            listItem(
                this@PublishFragment,
                scrollState,
                seriesState,
                showSelectedSeriesState,
                seriesExpandedState,
                formPageState,
                pinchHeartHouseState,
                seriesRequiredState,
                chapterTitleState,
                initialLoadState,
                timedState,
                customSeriesState,
                seriesDropDownState,
                seriesIsErrorState,
                limitingBadAdjectivesState,
                readabilityState,
                roughDraftLevelState,
                introState,
                customSeriesInputState,
                this
            )
        }
    }

    @Composable
    private fun LazyItemScope.publishTitleText() {
        Text(
            text = Labels.PUBLISH_TITLE,
            style = Typography.labelSmall
        )
    }

    @Composable
    private fun LazyItemScope.publishSubtitleText() {
        Text(
            text = Labels.PUBLISH_SUBTITLE,
            style = Typography.bodySmall
        )
    }
}
