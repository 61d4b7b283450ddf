/*
 * Holds only a factory: its private constructor blocks instances, and the returned directions
 * carry the lock-screen action id with no arguments.
 */
package app.settings.ui

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.zenvania.doubleapps.R

/**
 * Where SettingFragment's row leads: the lock-screen settings.
 */
class ActionSettingToLockScreenDirections private constructor() {
    companion object {
        fun actionSettingFragmentToLockScreenSettingFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_settingFragment_to_lockScreenSettingFragment)
    }
}
