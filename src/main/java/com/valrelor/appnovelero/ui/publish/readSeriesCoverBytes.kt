/*
 * Loads the picked series cover fully; its URI must already be set.
 */
package com.valrelor.appnovelero.ui.publish

private suspend fun PublishFragment.readSeriesCoverBytes(): ByteArray? =
    requireContext().contentResolver.openInputStream(seriesCoverUriState.value!!)?.use { it.readBytes() }
