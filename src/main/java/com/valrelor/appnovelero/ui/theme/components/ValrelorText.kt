package com.valrelor.appnovelero.ui.theme.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit

/** Text in the app's style: its colour, size and weight given by the caller. */
@Composable
fun ValrelorText(text: String, color: Color, fontSize: TextUnit, fontWeight: FontWeight? = null) {
    // A null fontWeight leaves the weight to Text's default from the current text style.
    Text(text = text, color = color, fontSize = fontSize, fontWeight = fontWeight)
}
