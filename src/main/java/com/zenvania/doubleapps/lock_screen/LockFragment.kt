/*
 * An empty fragment; its only override, onDestroyView, just calls the superclass.
 */
package com.zenvania.doubleapps.lock_screen

import androidx.fragment.app.Fragment

class LockFragment : Fragment() {
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
