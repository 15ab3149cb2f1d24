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
 * Muted colour keeps the hint visually below the entered password text.
 */
@Composable
private fun PasswordHint() {
    Text(
        text = stringResource(R.string.dialog_password_hint),
        color = valrelorMuted
    )
}

@Composable
private fun PasswordConfirmHint() {
    Text(
        text = stringResource(R.string.dialog_password_confirm_hint),
        color = valrelorMuted
    )
}

/**
 * RowScope receiver limits use to button content rows; the bold 14sp style matches the cancel text
 * in the username dialog.
 */
@Composable
private fun RowScope.CancelButtonText() {
    Text(
        text = stringResource(R.string.btn_cancelar_dialog),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
}
