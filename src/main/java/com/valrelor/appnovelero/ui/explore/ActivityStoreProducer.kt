/*
 * Hands out the activity's ViewModelStore, so ViewModels obtained through it are shared with the
 * activity.
 */
package com.valrelor.appnovelero.ui.explore

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/** ViewModel compartido con la Activity. */
class ActivityStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
