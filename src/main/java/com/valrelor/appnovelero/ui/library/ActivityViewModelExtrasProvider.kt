/*
 * Supplies ViewModel creation extras for a fragment, using the caller's producer when it returns
 * non-null, else the host activity's defaults.
 */
package com.valrelor.appnovelero.ui.library

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityViewModelExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val fragment: Fragment,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
