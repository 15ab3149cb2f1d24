package com.valrelor.appnovelero.ui.publish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.dominio.model.Genre
import com.valrelor.appnovelero.ui.theme.valrelorAccent
import com.valrelor.appnovelero.ui.theme.valrelorCard
import com.valrelor.appnovelero.ui.theme.valrelorInputBg
import com.valrelor.appnovelero.ui.theme.valrelorPrimary
import com.valrelor.appnovelero.ui.theme.valrelorTextSecondary

class PublishFragment : Fragment() {

    /**
     * These composables live in the companion, so they have no implicit fragment receiver. Any
     * state or fragment a helper needs has to be passed in as a parameter.
     */
    companion object{
        // Volume info item of the publish screen: name, number, volume counter, genres and synopsis.
        @Composable
        fun publishScreenLambda166Lambda165Lambda149(
            volumeState: MutableState<String>,
            numberState: MutableState<String>,
            countState: MutableState<Int>,
            showGenresState: MutableState<Boolean>,
            fragment: PublishFragment,
            genresState: State<List<Genre>>,
            chipsState: SnapshotStateList<Genre>,
            descriptionState: MutableState<String>,
            itemScope: LazyItemScope,
        ) {
            // The 16dp spacing applies between every direct child, including the genre block when
            // it is shown.
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.label_info_volumen),
                    color = valrelorAccent,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )

                // The field shows whatever the reader helper returns for volumeState. Every edit
                // goes through the writer helper rather than being assigned here, so any trimming
                // or limits belong there.
                OutlinedTextField(
                    value = publishScreenLambda33(volumeState),
                    onValueChange = {
                        publishScreenLambda166Lambda165Lambda149Lambda148Lambda129Lambda128(
                            volumeState,
                            it
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = valrelorCard,
                        unfocusedContainerColor = valrelorCard,
                        cursorColor = valrelorPrimary,
                        focusedBorderColor = valrelorPrimary,
                        unfocusedBorderColor = valrelorInputBg
                    ),
                    shape = RoundedCornerShape(12.dp),
                    label = { Text(stringResource(R.string.label_nombre_volumen)) },
                    placeholder = {
                        Text(
                            stringResource(R.string.placeholder_nombre_volumen)
                        )
                    }
                )

                // The Number keyboard type only picks the soft keyboard layout. Pasted text or a
                // hardware keyboard can still put any characters into this field, so numberState
                // is not guaranteed to hold only digits.
                OutlinedTextField(
                    value = publishScreenLambda36(numberState),
                    onValueChange = {
                        publishScreenLambda166Lambda165Lambda149Lambda148Lambda131Lambda130(
                            numberState,
                            it
                        )
                    },
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = valrelorCard,
                        unfocusedContainerColor = valrelorCard,
                        cursorColor = valrelorPrimary,
                        focusedBorderColor = valrelorPrimary,
                        unfocusedBorderColor = valrelorInputBg,
                    ),
                    shape = RoundedCornerShape(12.dp),
                    label = { Text(stringResource(R.string.label_numero_volumen_ordenar)) },
                    placeholder = {
                        Text(
                            stringResource(R.string.placeholder_numero_volumen)
                        )
                    }
                )
                // This counter keeps its value in countState, which is separate from the text in
                // numberState. Nothing in this block copies one into the other, so the two can
                // hold different numbers.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "N° DE VOLUMEN (PARA ORDENAR)",
                        color = valrelorPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )

                    Spacer(modifier = Modifier.height(12.dp))

                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .background(valrelorInputBg)
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The decrement, its step size and any lower limit are all decided by the
                        // helper that receives countState. This button only calls it.
                        TextButton(
                            onClick = {
                                publishScreenLambda166Lambda165Lambda149Lambda148Lambda137Lambda136Lambda133Lambda132(
                                    countState
                                )
                            },
                            contentPadding = PaddingValues(0.dp)
                        ) {
                            // This is the Unicode minus sign, not a hyphen, so it matches the plus
                            // sign beside it.
                            Text("−", color = valrelorAccent, fontSize = 24.sp)
                        }

                        // The fixed 60dp width keeps the minus and plus buttons in place as the
                        // count changes length, for example going from 9 to 10 or to -1.
                        Text(
                            text = "${publishScreenLambda42(countState)}",
                            modifier = Modifier.width(60.dp),
                            color = Color.White,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )

                        TextButton(
                            onClick = {
                                publishScreenLambda166Lambda165Lambda149Lambda148Lambda137Lambda136Lambda135Lambda134(
                                    countState
                                )
                            },
                            contentPadding = PaddingValues(0.dp)
                        ) {
                            Text("+", color = valrelorAccent, fontSize = 24.sp)
                        }
                    }
                }

                // When showGenresState is false, the whole genre block is left out of composition
                // and takes up no space. Its remembered names are dropped and are built again the
                // next time the block is shown.
                if (publishScreenLambda8(showGenresState)) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(R.string.label_generos),
                            color = valrelorTextSecondary,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Spacer(modifier = Modifier.height(12.dp))

                        // The names are remembered against the genre list itself. The map runs
                        // again only when a list that is not equal to the previous one arrives. If
                        // recomposition brings the same list, the earlier names are reused.
                        val names = remember(publishScreenLambda6(genresState)) {
                            publishScreenLambda6(genresState).map { it.nombre }
                        }
                        LazyRow(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Chips are added to the LazyRow through its scope, passed as this.
                            // The helper also receives chipsState, which is the list of chosen
                            // genres, and the fragment, so that selection changes can reach both.
                            publishScreenLambda166Lambda165Lambda149Lambda148Lambda145Lambda144Lambda143(
                                names,
                                chipsState,
                                fragment,
                                this
                            )
                        }
                    }
                }

                // The synopsis field keeps a fixed height of 150dp. Longer text scrolls inside the
                // field instead of making the item grow.
                OutlinedTextField(
                    value = publishScreenLambda39(descriptionState),
                    onValueChange = {
                        publishScreenLambda166Lambda165Lambda149Lambda148Lambda147Lambda146(
                            descriptionState,
                            it
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(150.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = valrelorCard,
                        unfocusedContainerColor = valrelorCard,
                        cursorColor = valrelorPrimary,
                        focusedBorderColor = valrelorPrimary,
                        unfocusedBorderColor = valrelorInputBg,
                    ),
                    shape = RoundedCornerShape(12.dp),
                    label = { Text(stringResource(R.string.label_sinopsis_volumen)) },
                    placeholder = {
                        Text(
                            stringResource(R.string.placeholder_sinopsis_volumen)
                        )
                    }
                )
            }



        }
    }
}
