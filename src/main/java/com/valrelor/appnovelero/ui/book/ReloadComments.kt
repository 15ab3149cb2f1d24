/*
 * Triggers the comment refresh only for a non-empty id.
 */
package com.valrelor.appnovelero.ui.book

import kotlinx.coroutines.Job

internal fun BookDetailFragment.reloadComments(id: String, refrescarComentarios: () -> Job) {
    if (id.isNotEmpty()) refrescarComentarios()
}
