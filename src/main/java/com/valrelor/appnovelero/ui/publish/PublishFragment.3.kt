package com.valrelor.appnovelero.ui.publish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.dominio.model.Series
import com.valrelor.appnovelero.ui.theme.ValrelorCard
import com.valrelor.appnovelero.ui.theme.ValrelorMuted
import com.valrelor.appnovelero.ui.theme.ValrelorSuccess
import com.valrelor.appnovelero.ui.theme.ValrelorTextSecondary

class PublishFragment : Fragment() {
    // Readers and writers for the publish screen's remembered state
    private fun boolState9(state: MutableState<Boolean>): Boolean = state.value
    /**
     * Writing to MutableState.value makes every composable that reads the same state recompose.
     */
    private fun setBoolState10(state: MutableState<Boolean>, value: Boolean) { state.value = value }
    private fun stringState12(state: MutableState<String>): String = state.value
    private fun stringState15(state: MutableState<String>): String = state.value
    private fun stringState18(state: MutableState<String>): String = state.value
    private fun stringState21(state: MutableState<String>): String = state.value
    private fun stringState24(state: MutableState<String>): String = state.value
    private fun stringState27(state: MutableState<String>): String = state.value
    private fun stringState30(state: MutableState<String>): String = state.value
    private fun stringState34(state: MutableState<String>): String = state.value
    private fun stringState37(state: MutableState<String>): String = state.value
    private fun stringState40(state: MutableState<String>): String = state.value
    private fun intState43(state: MutableState<Int>): Int = state.value
    private fun setIntState44(state: MutableState<Int>, value: Int) { state.value = value }
    private fun boolState46(state: MutableState<Boolean>): Boolean = state.value
    private fun setBoolState47(state: MutableState<Boolean>, value: Boolean) { state.value = value }
    private fun doubleState49(state: MutableState<Double>): Double = state.value
    private fun setDoubleState50(state: MutableState<Double>, value: Double) { state.value = value }
    private fun boolState52(state: MutableState<Boolean>): Boolean = state.value
    private fun setBoolState53(state: MutableState<Boolean>, value: Boolean) { state.value = value }
    private fun boolState55(state: MutableState<Boolean>): Boolean = state.value
    private fun setBoolState56(state: MutableState<Boolean>, value: Boolean) { state.value = value }
    private fun boolState60(state: MutableState<Boolean>): Boolean = state.value
    private fun setBoolState61(state: MutableState<Boolean>, value: Boolean) { state.value = value }
    private fun boolState63(state: MutableState<Boolean>): Boolean = state.value
    private fun setBoolState64(state: MutableState<Boolean>, value: Boolean) { state.value = value }
    private fun unitAction65() = Unit
    @Composable
    private fun publishCard(fragment: PublishFragment, state63: MutableState<Boolean>) {
        Card(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = ValrelorCard)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The corner radius is half the size (56dp / 28dp), so the badge is a circle. The
                // background is the success color at 15% opacity, while the icon uses the full
                // color.
                Box(
                    modifier = Modifier.size(56.dp).clip(RoundedCornerShape(28.dp))
                        .background(ValrelorSuccess.copy(alpha = 0.15f)),
                    contentAlignment = Alignment.Center
                ) {
                    // A null contentDescription marks the icon as decorative, so accessibility
                    // services skip it. The text below carries the meaning.
                    Icon(
                        painter = painterResource(R.drawable.ic_editorial),
                        contentDescription = null,
                        modifier = Modifier.size(28.dp),
                        tint = ValrelorSuccess
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                Text(text = "\u00a1Excelente!", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                Spacer(modifier = Modifier.height(8.dp))
                Text(text = "Tu obra ha sido enviada a revisi\u00f3n.", color = ValrelorTextSecondary, fontSize = 13.sp, textAlign = TextAlign.Center)
                Spacer(modifier = Modifier.height(24.dp))
                // Clears the flag before navigating, so it is already false if this screen is
                // composed again. findNavController() throws IllegalStateException when the
                // fragment is not hosted in a NavHostFragment, which is why the fragment is passed
                // in.
                Button(
                    onClick = {
                        setBoolState64(state63, false)
                        fragment.findNavController().navigate(R.id.navigation_explorar)
                    },
                    modifier = Modifier.fillMaxWidth().height(50.dp),
                    shape = RoundedCornerShape(25.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.White),
                    content = { Text(text = "Explorar") }
                )
            }
        }
    }

    private fun seriesListState75(state: MutableState<List<Series>>): List<Series> = state.value

    /**
     * Only ever sets the flag to false, so calling it again has no further effect.
     */
    private fun dismissState78(state: MutableState<Boolean>) {
        setBoolState61(state, false)
    }

    @Composable
    private fun publishSeriesSection(
        seriesList: MutableState<List<Series>>,
        selectedSeriesId: MutableState<String?>,
        titulo: MutableState<String>,
        descripcion: MutableState<String>,
        isNewSeries: MutableState<Boolean>,
        nuevaTemporada: MutableState<Boolean>
    ) {
        // An empty list shows a plain message and never creates the LazyColumn.
        if (seriesListState75(seriesList).isEmpty()) {
            Text(text = "No tienes series activas.", color = ValrelorMuted)
        } else {
            // spacedBy puts 8dp only between rows, with no gap before the first row or after the
            // last.
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Passes the LazyColumn's own scope as the receiver, so the items become rows of
                // this list. Anything emitted outside that scope would not be laid out here.
                publishSeriesItems(seriesList, selectedSeriesId, titulo, descripcion, isNewSeries, nuevaTemporada, this)
            }
        }
    }
}
