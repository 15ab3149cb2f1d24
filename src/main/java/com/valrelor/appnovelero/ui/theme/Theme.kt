/*
 * Wraps Compose screens in a Material 3 dark theme built from the Valrelor palette.
 */
package com.valrelor.appnovelero.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles not set here, such as tertiary, keep the defaults of darkColorScheme.
 */
private val ValrelorColors = darkColorScheme(
    primary = ValrelorPrimary,
    onPrimary = Color.White,
    secondary = ValrelorAccent,
    background = ValrelorBg,
    onBackground = ValrelorTextMain,
    surface = ValrelorCard,
    onSurface = ValrelorTextMain,
    error = ValrelorDanger
)

@Composable
fun ValrelorTheme(content: @Composable () -> Unit) {
    // Typography comes from Type.kt.
    MaterialTheme(colorScheme = ValrelorColors, typography = Typography, content = content)
}
