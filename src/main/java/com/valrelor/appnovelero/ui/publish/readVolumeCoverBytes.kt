/*
 * Loads the picked volume cover fully; its URI must already be set.
 */
package com.valrelor.appnovelero.ui.publish

private suspend fun PublishFragment.readVolumeCoverBytes(): ByteArray? =
    requireContext().contentResolver.openInputStream(volumeCoverUriState.value!!)?.use { it.readBytes() }
