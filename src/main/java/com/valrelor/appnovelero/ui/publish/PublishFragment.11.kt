package com.valrelor.appnovelero.ui.publish

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import coil.compose.AsyncImage
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.ui.theme.ValrelorAccent
import com.valrelor.appnovelero.ui.theme.ValrelorCard
import com.valrelor.appnovelero.ui.theme.ValrelorInputBg
import com.valrelor.appnovelero.ui.theme.ValrelorTextSecondary

class PublishFragment : Fragment() {

    // Holds the URI of the volume cover image, null until one is picked
    private var volumeCoverUriState = mutableStateOf<Uri?>(null)

    /**
     * Declared as a property initializer so the launcher is registered while the fragment is
     * constructed, which the Activity Result API requires before the fragment reaches STARTED.
     */
    private val pickVolumeCoverLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A cancelled pick or a result with no URI leaves the previous cover unchanged.
                result.data?.data?.let { volumeCoverUriState.value = it }
            }
        }

    private fun updateText(state: MutableState<String>, text: String) {
        state.value = text
    }

    // The counter stays between 1 and 100
    private fun decrementCounter(counter: MutableState<Int>) {
        // Decrementing at 1 does nothing, so the value stays at 1.
        if (counter.value > 1) {
            counter.value = counter.value - 1
        }
    }

    private fun incrementCounter(counter: MutableState<Int>) {
        // Incrementing at 100 does nothing, so the value stays at 100.
        if (counter.value < 100) {
            counter.value = counter.value + 1
        }
    }

    /**
     * Every item gets the same selectedImages list, so a selection made in one row is visible to
     * all rows.
     */
    private fun <T> LazyListScope.imageItems(images: List<T>, selectedImages: SnapshotStateList<T>) {
        items(images) { image ->
            ImageListItem(image, selectedImages)
        }
    }

    @Composable
    private fun VolumeCoverPicker() {
        // Reading the state here makes the picker recompose when a new cover URI arrives.
        val coverUri = volumeCoverUriState.value
        // clip comes before background and clickable, so the fill, the ripple and the cropped
        // image all keep the rounded corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
                .clip(RoundedCornerShape(16.dp))
                .border(1.dp, ValrelorInputBg, RoundedCornerShape(16.dp))
                .background(ValrelorCard)
                .clickable {
                    pickVolumeCoverLauncher.launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))
                },
            contentAlignment = Alignment.Center
        ) {
            if (coverUri == null) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(
                        painter = painterResource(R.drawable.ic_galeria),
                        contentDescription = null,
                        modifier = Modifier.size(40.dp),
                        tint = ValrelorAccent
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = stringResource(R.string.label_portada),
                        color = Color.White,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = stringResource(R.string.formatos_soportados),
                        color = ValrelorTextSecondary,
                        fontSize = 12.sp
                    )
                }
            } else {
                // Crop fills the 180dp box and cuts off whatever overflows, rather than letting
                // the image change the box size.
                AsyncImage(
                    model = coverUri,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}
