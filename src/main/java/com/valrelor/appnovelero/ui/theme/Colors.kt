package com.valrelor.appnovelero.ui.theme

// The same colours under the spelling other screens import.
val valrelorBg = ValrelorBg
val valrelorCard = ValrelorCard
val valrelorInputBg = ValrelorInputBg
val valrelorPrimary = ValrelorPrimary
/**
 * An alias of the primary, not a separate red; it follows any change to ValrelorPrimary.
 */
val valrelorRed = ValrelorPrimary
val valrelorAccent = ValrelorAccent
val valrelorGold = ValrelorGold
val valrelorDanger = ValrelorDanger
val valrelorMuted = ValrelorMuted
val valrelorTextSecondary = ValrelorTextSecondary
