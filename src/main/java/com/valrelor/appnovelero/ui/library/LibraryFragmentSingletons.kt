/*
 * Holds fixed composable lambdas for the library screen: an empty tab divider and bold button
 * labels. Because they live in an object, each lambda is created once, so composables receiving
 * them get the same reference on every recomposition.
 */
package com.valrelor.appnovelero.ui.library

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.ui.theme.ValrelorPrimary

// Lambdas fijas de LibraryFragment
object LibraryFragmentSingletons {

    /**
     * Passing this draws nothing between tabs.
     */
    internal val emptyTabDivider: @Composable () -> Unit = {}

    /**
     * Cancel and delete labels use literal text, while the premium and credits labels read string
     * resources.
     */
    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Cancelar",
            color = Color.White,
            fontWeight = FontWeight.Bold,
        )
    }

    internal val deleteLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Eliminar",
            color = Color.White,
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * Only this label uses the theme's primary color; the others are white.
     */
    internal val premiumLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.btn_ser_premium),
            color = ValrelorPrimary,
            fontWeight = FontWeight.Bold,
        )
    }

    internal val buyCreditsLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.btn_comprar_creditos),
            color = Color.White,
            fontWeight = FontWeight.Bold,
        )
    }
}
