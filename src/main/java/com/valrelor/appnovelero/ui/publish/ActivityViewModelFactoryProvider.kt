/*
 * Lazily hands back the host activity's default ViewModel factory, so ViewModels are built with
 * activity-level defaults.
 */
package com.valrelor.appnovelero.ui.publish

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
