package com.valrelor.appnovelero.ui.admin

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valrelor.appnovelero.ui.theme.ValrelorBg
import com.valrelor.appnovelero.ui.theme.ValrelorCard
import com.valrelor.appnovelero.ui.theme.ValrelorGold
import com.valrelor.appnovelero.ui.theme.ValrelorMuted
import com.valrelor.appnovelero.ui.theme.ValrelorPrimary

/** The admin panel: four counts, each card opening the screen that manages what it counts. */
@Composable
fun AdminDashboardScreenContent(
    totalUsers: Int,
    activeLibros: Int,
    activeTraductores: Int,
    pendingRequests: Int,
    onUsersClick: () -> Unit,
    onLibrosClick: () -> Unit,
    onSolicitudesClick: () -> Unit,
    onAutoresClick: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize().background(ValrelorBg).verticalScroll(rememberScrollState()).padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text("Panel de Administración", color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text("Gestiona usuarios, libros y solicitudes", color = ValrelorMuted, fontSize = 13.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            StatCard("Usuarios", totalUsers, ValrelorPrimary, Modifier.weight(1f), onUsersClick)
            StatCard("Libros activos", activeLibros, ValrelorGold, Modifier.weight(1f), onLibrosClick)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            StatCard("Autores", activeTraductores, ValrelorGold, Modifier.weight(1f), onAutoresClick)
            StatCard("Solicitudes", pendingRequests, ValrelorPrimary, Modifier.weight(1f), onSolicitudesClick)
        }
    }
}

@Composable
private fun StatCard(label: String, value: Int, accent: Color, modifier: Modifier, onClick: () -> Unit) {
    Card(
        modifier = modifier.clickable { onClick() },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = ValrelorCard)
    ) {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Text(value.toString(), color = accent, fontSize = 28.sp, fontWeight = FontWeight.Bold)
            Text(label, color = ValrelorMuted, fontSize = 12.sp)
        }
    }
}
