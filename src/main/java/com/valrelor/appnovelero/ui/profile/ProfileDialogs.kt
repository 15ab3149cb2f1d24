/*
 * Gives the profile's edit dialogs a shared frame. DialogCard draws the rounded card holding a
 * title, a description and the caller's fields, and DialogButtons lays out the cancel and save
 * row. The caller owns the saving flag and both callbacks; neither composable keeps any state of
 * its own.
 */
package com.valrelor.appnovelero.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valrelor.appnovelero.ui.theme.valrelorCard
import com.valrelor.appnovelero.ui.theme.valrelorMuted
import com.valrelor.appnovelero.ui.theme.valrelorPrimary

/** The card of the profile's edit dialogs. */
@Composable
internal fun DialogCard(title: String, description: String, content: @Composable ColumnScope.() -> Unit) {
    Card(shape = RoundedCornerShape(24.dp), colors = CardDefaults.cardColors(containerColor = valrelorCard)) {
        // spacedBy(14.dp) puts the same gap between the title, the description and every child the
        // caller adds.
        Column(Modifier.fillMaxWidth().padding(24.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Text(title, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(description, color = valrelorMuted, fontSize = 13.sp)
            // content runs in this ColumnScope, so its children join the column and take its
            // spacing.
            content()
        }
    }
}

/** Cancel and save; save shows progress and is off while [isSaving]. */
@Composable
internal fun DialogButtons(saveLabel: String, isSaving: Boolean, onCancel: () -> Unit, cancelContent: @Composable RowScope.() -> Unit, onSave: () -> Unit) {
    // spacedBy with Alignment.End packs both buttons against the right edge, 12 dp apart.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp, androidx.compose.ui.Alignment.End)) {
        // The cancel button has no enabled flag, so it stays tappable while a save runs.
        TextButton(onClick = onCancel, content = cancelContent)
        Button(onClick = onSave, enabled = !isSaving, colors = ButtonDefaults.buttonColors(containerColor = valrelorPrimary)) {
            // The 18 dp spinner replaces the label rather than sitting beside it.
            if (isSaving) CircularProgressIndicator(Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
            else Text(saveLabel, color = Color.White, fontWeight = FontWeight.Bold)
        }
    }
}
