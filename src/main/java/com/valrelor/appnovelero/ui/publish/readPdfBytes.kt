/*
 * Loads the picked PDF into memory; a PDF URI must already be set.
 */
package com.valrelor.appnovelero.ui.publish

private suspend fun PublishFragment.readPdfBytes(): ByteArray? =
    requireContext().contentResolver.openInputStream(pdfUriState.value!!)?.use { it.readBytes() }
