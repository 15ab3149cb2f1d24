/*
 * Fixed, fully opaque ARGB colours (alpha byte FF) of the dark palette. Theme.kt maps some of them
 * to Material roles, and screens also import them directly.
 */
package com.valrelor.appnovelero.ui.theme

import androidx.compose.ui.graphics.Color

// The values of res/values/colors.xml (valrelor_*), for the Compose screens.
val ValrelorBg = Color(0xFF121217)
val ValrelorCard = Color(0xFF1E1E26)
val ValrelorInputBg = Color(0xFF2A2A35)
/**
 * Also exported as valrelorRed.
 */
val ValrelorPrimary = Color(0xFFD32F2F)
val ValrelorAccent = Color(0xFFFF7043)
val ValrelorGold = Color(0xFFFFC107)
val ValrelorSuccess = Color(0xFF43A047)
val ValrelorDanger = Color(0xFFE53935)
val ValrelorMuted = Color(0xFF8E8E99)
val ValrelorTextMain = Color(0xFFF5F5F7)
val ValrelorTextSecondary = Color(0xFFBDBDC7)
