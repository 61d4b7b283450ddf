/*
 * Callbacks from the settings adapters: SettingsAdapter calls onNavigate, and
 * LockScreenItemAdapter calls onLockTypeSelected.
 */
package app.settings.ui

import androidx.navigation.NavDirections

/**
 * Told about a tap on a row of the settings lists: a row that leads on, or a lock type.
 */
interface SettingsItemClickListener {
    fun onNavigate(navDirections: NavDirections)

    fun onLockTypeSelected(type: Int)
}
