/*
 * Keeps top-level composable lambdas for the series detail screen: text labels for cancel and
 * delete actions, an icon-plus-text remove-from-library label, and a heading and empty-state
 * message for a volume list. The RowScope lambdas fit Row-based slots such as button content,
 * while the LazyItemScope lambdas can be handed to a lazy list item call as its content. Each
 * lambda is created once at file level and holds no state, so every call site shares the same
 * instance.
 */
package com.valrelor.appnovelero.ui.book

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.ui.theme.valrelorDanger
import com.valrelor.appnovelero.ui.theme.valrelorMuted
import com.valrelor.appnovelero.ui.theme.valrelorPrimary

/**
 * White bold text with no font size set, so the size comes from the surrounding text style.
 */
val seriesDetailCancelButton: @Composable (RowScope.() -> Unit) =  {
    Text(
        text = "Cancelar",
        color = Color.White,
        fontWeight = FontWeight.Bold
    )
}

val seriesDetailDeleteButton: @Composable (RowScope.() -> Unit) =  {
    Text(
        text = "Eliminar",
        color = Color.White,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Nests its own centred Row so the icon and text stay grouped and vertically aligned whatever
 * arrangement the outer slot uses.
 */
val seriesDetailRemoveFromLibraryButton: @Composable (RowScope.() -> Unit) =  {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is decorative: contentDescription is null because the text beside it already
        // names the action for screen readers.
        Icon(
            painter = painterResource(id = R.drawable.ic_borrar),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = valrelorDanger
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = stringResource(id = R.string.btn_quitar_biblioteca),
            color = valrelorDanger,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

val seriesDetailCollectionTitle: @Composable (LazyItemScope.() -> Unit) =  {
    Text(
        text = "Colección de Volúmenes",
        color = valrelorPrimary,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * The full-width box with vertical padding centres the message across the list when there are no
 * volumes to show.
 */
val seriesDetailEmptyVolumes: @Composable (LazyItemScope.() -> Unit) =  {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 32.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "No hay volúmenes disponibles en esta colección",
            color = valrelorMuted,
            textAlign = TextAlign.Center
        )
    }
}
