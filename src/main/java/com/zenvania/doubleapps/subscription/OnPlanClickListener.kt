/*
 * The view passed in is the whole row that was tapped, not a child of it.
 */
package com.zenvania.doubleapps.subscription

import android.view.View

/**
 * Told which plan row was tapped (its adapter position).
 */
interface OnPlanClickListener {
    fun onPlanClicked(view: View, position: Int)
}
