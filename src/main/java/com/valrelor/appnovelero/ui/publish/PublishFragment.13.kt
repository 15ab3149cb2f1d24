package com.valrelor.appnovelero.ui.publish

import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.dominio.model.Genre
import com.valrelor.appnovelero.dominio.model.Series
import kotlinx.coroutines.launch

class PublishFragment : Fragment() {
    /**
     * Both lateinit states must be assigned before onPublishClick reads them, or the read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var volumeCoverUriState: MutableState<Uri?>
    lateinit var pdfUriState: MutableState<Uri?>

}

// Validates the volume form and, if complete, starts publishing in the fragment's lifecycle scope.
internal fun onPublishClick(fragment: PublishFragment, list: SnapshotStateList<Genre>, state: MutableState<String>,
    state1: MutableState<String>, state2: MutableState<Boolean>, state3: MutableState<String>,
    state4: MutableState<Boolean>, state5: MutableState<*>, state6: MutableState<*>, state7: MutableState<*>,
    state8: MutableState<*>, state9: MutableState<*>, state10: MutableState<*>, state11: MutableState<*>,
    state12: MutableState<*>, state13: MutableState<*>, state14: MutableState<*>, state15: MutableState<*>,
    state16: MutableState<*>) {
    // A blank or non-numeric volume number becomes 0 here and is not rejected; the checks below
    // look only at title, cover, PDF, genres and series.
    val volumeNumber = volumeNumberText(state).toIntOrNull() ?: 0
    // The title is trimmed, so a whitespace-only title counts as missing. Only the first failing
    // check shows a toast, and each check returns before any publishing state changes.
    if (titleText(state1).trim().isEmpty() || fragment.volumeCoverUriState.value == null || fragment.pdfUriState.value == null) {
        Toast.makeText(fragment.context, "Faltan datos del volumen (T\u00edtulo, Portada o PDF)", Toast.LENGTH_LONG).show()
        return
    }
    // Genres are required only when creating a new series; an existing series must be selected
    // instead.
    if (isNewSeries(state2) && list.isEmpty()) {
        Toast.makeText(fragment.context, "Selecciona al menos un g\u00e9nero", Toast.LENGTH_LONG).show()
        return
    }
    if (!isNewSeries(state2) && selectedSeries(state3) == null) {
        Toast.makeText(fragment.context, "Selecciona una serie existente", Toast.LENGTH_LONG).show()
        return
    }
    // The flag is set before launching so the button label switches to "PROCESANDO..." at once.
    // The launched work is cancelled with the fragment's lifecycle.
    setPublishing(state4, true)
    fragment.lifecycleScope.launch {
        publishVolume(fragment, list, volumeNumber, state5, state2, state6, state7, state4, state8, state3, state9,
            state1, state10, state11, state12, state13, state14, state15, state16)
    }
}

@Composable
fun RowScope.publishButtonLabel(state: MutableState<Boolean>) { Text(text = if (isPublishing(state)) "PROCESANDO..." else
    stringResource(R.string.btn_publicar_novela), color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold) }
private fun setSeriesList(state: MutableState<List<Series>>, list: List<Series>) { state.value = list }
private fun setText40(state: MutableState<String>, value: String) { state.value = value }
private fun setText37(state: MutableState<String>, value: String) { state.value = value }
private fun setText34(state: MutableState<String>, value: String) { state.value = value }
private fun setText30(state: MutableState<String>, value: String) { state.value = value }
private fun setText27(state: MutableState<String>, value: String) { state.value = value }
private fun setText24(state: MutableState<String>, value: String) { state.value = value }
internal fun setText21(state: MutableState<String>, value: String) { state.value = value }
internal fun setText18(state: MutableState<String>, value: String) { state.value = value }
internal fun setText15(state: MutableState<String>, value: String) { state.value = value }
internal fun setText12(state: MutableState<String>, value: String) { state.value = value }
private fun genres(state: State<List<Genre>>) = state.value
