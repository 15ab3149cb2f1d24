/*
 * Supplies ViewModel creation extras, falling back to those of the fragment's host activity.
 */
package com.valrelor.appnovelero.ui.publish

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

private class ActivityCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A non-null producer wins; otherwise requireActivity throws unless the fragment is
        // attached to an activity.
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
