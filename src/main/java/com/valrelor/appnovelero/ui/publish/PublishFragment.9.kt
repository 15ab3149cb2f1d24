package com.valrelor.appnovelero.ui.publish

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import com.valrelor.appnovelero.ui.theme.valrelorBg
import com.valrelor.appnovelero.ui.theme.valrelorGold
import com.valrelor.appnovelero.ui.theme.valrelorMuted

class PublishFragment : Fragment() {
    // Card body: a centred column with a credit count line and a caption line.
    @Composable
    private fun CreditSummary(totalCost: Double, canPublish: Boolean, priceLabel: String) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // toInt() truncates toward zero, so a cost of 12.9 shows as "12 Cr". The count is
            // valrelorBg when canPublish is true and valrelorGold otherwise.
            Text("${totalCost.toInt()} Cr", color = if (canPublish) valrelorBg else valrelorGold, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // When publishable, the caption uses valrelorBg at 70% alpha. Otherwise it falls back
            // to valrelorMuted.
            Text(
                text = priceLabel,
                color = if (canPublish) valrelorBg.copy(alpha = 0.7f) else valrelorMuted,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }

}
