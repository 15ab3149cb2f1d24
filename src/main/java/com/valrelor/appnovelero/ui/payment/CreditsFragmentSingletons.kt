package com.valrelor.appnovelero.ui.payment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Contenido del botón de confirmación de recarga
internal val confirmarRecargaButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "CONFIRMAR RECARGA",
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
}
