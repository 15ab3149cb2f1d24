/*
 * Returns the hosting activity's default ViewModel factory for ViewModel lookups made from a
 * fragment.
 */
package com.valrelor.appnovelero.ui.explore

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityFactoryProducer(
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    /**
     * requireActivity throws if this runs while the fragment is detached.
     */
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
