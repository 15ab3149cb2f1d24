package com.valrelor.appnovelero.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.valrelor.appnovelero.R
import com.valrelor.appnovelero.ui.theme.valrelorDanger

@Composable
private fun RowScope.LogoutButtonContent() {
    // Decorative icon tinted with the danger colour to mark logout as destructive;
    // contentDescription is null because the label beside it already reads out.
    Icon(
        painter = painterResource(id = R.drawable.ic_logout),
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = valrelorDanger
    )
    // Fixed gap between the icon and the label; the icon has no content description, so the text
    // alone names the action for accessibility.
    Spacer(Modifier.width(12.dp))
    Text(
        text = stringResource(R.string.btn_cerrar_sesion),
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold
    )
}

@Composable
private fun ColumnScope.AdminPanelCard() {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .padding(22.dp)
    ) {
        // Unlike the logout icon, this one carries its own description, since screen readers
        // announce it separately from the texts.
        Icon(
            painter = painterResource(id = R.drawable.icono_publicar),
            contentDescription = stringResource(R.string.desc_icono_admin),
            modifier = Modifier.size(42.dp),
            tint = Color.White
        )
        Spacer(Modifier.width(18.dp))
        // Weight 1f lets the text column take all width left after the fixed 42dp icon and 18dp
        // spacer, so long strings wrap instead of pushing the row.
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = stringResource(R.string.panel_administrador),
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            // Top padding of 4dp separates the subtitle from the title; both are white, so the
            // card needs a dark background behind it.
            Text(
                text = stringResource(R.string.gestiona_usuarios_ventas_y_libros),
                color = Color.White,
                fontSize = 13.sp,
                modifier = Modifier.padding(top = 4.dp)
            )
        }
    }
}
