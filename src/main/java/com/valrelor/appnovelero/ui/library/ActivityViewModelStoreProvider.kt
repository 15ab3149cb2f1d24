/*
 * Returns the host activity's ViewModelStore, so ViewModels obtained through it outlive the
 * fragment.
 */
package com.valrelor.appnovelero.ui.library

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val fragment: Fragment,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
