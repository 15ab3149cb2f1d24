/*
 * Returns the host activity's ViewModelStore, letting fragments share ViewModels kept in that
 * store.
 */
package com.valrelor.appnovelero.ui.publish

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
