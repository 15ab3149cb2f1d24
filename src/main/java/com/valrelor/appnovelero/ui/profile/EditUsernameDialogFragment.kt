package com.valrelor.appnovelero.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.ui.theme.valrelorMuted

/**
 * Muted colour sets the hint apart from typed input.
 */
@Composable
private fun UsernameHint() {
    Text(
        text = stringResource(R.string.dialog_username_hint),
        color = valrelorMuted
    )
}

/**
 * Same style as the password dialog's cancel text; change both together to keep the dialogs
 * consistent.
 */
@Composable
private fun RowScope.CancelButtonText() {
    Text(
        text = stringResource(R.string.btn_cancelar_dialog),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
}
