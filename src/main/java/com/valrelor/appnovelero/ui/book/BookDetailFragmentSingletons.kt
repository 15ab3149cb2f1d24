/*
 * Holds two stateless composable lambdas with the book detail cancel and save label texts, typed
 * as RowScope slots so they can be passed straight into Row-based content parameters.
 */
package com.valrelor.appnovelero.ui.book

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.valrelor.appnovelero.ui.theme.valrelorBg
import com.valrelor.appnovelero.ui.theme.valrelorMuted

val bookDetailCancelLabel: @Composable (RowScope.() -> Unit) =  {
    Text(
        text = "Cancelar",
        color = valrelorMuted,
        fontSize = 12.sp
    )
}

/**
 * Bold text in the background colour, unlike the muted cancel label, so the two actions look
 * distinct.
 */
val bookDetailSaveLabel: @Composable (RowScope.() -> Unit) =  {
    Text(
        text = "Guardar",
        color = valrelorBg,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )
}
