/*
 * Three fixed pieces of cart UI (an empty-list message, a payment button label and a delete icon)
 * are built once as composable lambdas stored in an object. Public getters hand them out, so every
 * caller gets the same lambda instance.
 */
package com.valrelor.appnovelero.ui.cart

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.ui.theme.ValrelorBg
import com.valrelor.appnovelero.ui.theme.ValrelorMuted

object CartFragmentSingletons {
    // Placeholder shown when the cart list has no items
    private val emptyCartPlaceholder: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 60.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "El carrito de compras está vacío",
                color = ValrelorMuted,
                fontSize = 16.sp
            )
        }
    }

    /**
     * The RowScope receiver lets this lambda fill any content slot typed as RowScope, such as a
     * Material 3 Button's content; only this label reads its text from string resources.
     */
    private val proceedToPaymentLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.btn_proceder_pago),
            fontSize = 16.sp,
            color = ValrelorBg,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Having no receiver, this fits plain composable slots. The content description gives screen
     * readers a label for the icon.
     */
    private val removeFromCartIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = "Eliminar del carrito",
            tint = ValrelorMuted,
            modifier = Modifier.size(24.dp)
        )
    }

    /**
     * Each getter returns the stored property, never a freshly built lambda.
     */
    fun getEmptyCartPlaceholder(): @Composable LazyItemScope.() -> Unit = emptyCartPlaceholder
    fun getProceedToPaymentLabel(): @Composable RowScope.() -> Unit = proceedToPaymentLabel
    fun getRemoveFromCartIcon(): @Composable () -> Unit = removeFromCartIcon
}
