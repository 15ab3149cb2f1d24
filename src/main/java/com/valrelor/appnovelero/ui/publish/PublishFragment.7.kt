package com.valrelor.appnovelero.ui.publish

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.ui.theme.ValrelorCard
import com.valrelor.appnovelero.ui.theme.ValrelorInputBg
import com.valrelor.appnovelero.ui.theme.ValrelorPrimary

class PublishFragment : Fragment() {

    private val pickSeriesCoverLauncher: ActivityResultLauncher<Intent>

    private fun onFieldOneChange(state: MutableState<String>, value: String) {
        setFieldOne(state, value)
    }

    private fun onFieldTwoChange(state: MutableState<String>, value: String) {
        setFieldTwo(state, value)
    }

    private fun onFieldThreeChange(state: MutableState<String>, value: String) {
        setFieldThree(state, value)
    }

    // Opens the system picker for an image to use as the series cover
    private fun pickSeriesCover() {
        // The MIME filter limits the picker to images. The chosen item comes back through
        // pickSeriesCoverLauncher's result callback, not from this call.
        pickSeriesCoverLauncher.launch(Intent("android.intent.action.GET_CONTENT").setType("image/*"))
    }

    @Composable
    private fun LazyItemScope.SeriesLinkItem(pickerVisible: MutableState<Boolean>, seriesName: MutableState<String>) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(text = "Vincular a Serie", color = ValrelorPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // The click lambda is remembered without keys, so it keeps the pickerVisible state it
            // captured on first composition, even if a different state is passed on a later
            // recomposition.
            Button(
                onClick = remember { { setPickerVisible(pickerVisible, true) } },
                modifier = Modifier.fillMaxWidth().height(54.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = ValrelorCard),
                border = ButtonDefaults.outlinedButtonBorder.copy(brush = Brush.linearGradient(listOf(ValrelorInputBg, ValrelorInputBg)))
            ) {
                // An empty series name shows the select-series hint instead. Any non-empty name,
                // even whitespace, is shown as is.
                Text(
                    text = if (getSeriesName(seriesName).isNotEmpty()) getSeriesName(seriesName) else stringResource(R.string.hint_seleccionar_serie),
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
