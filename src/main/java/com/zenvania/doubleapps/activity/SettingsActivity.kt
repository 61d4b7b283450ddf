/*
 * Runs BaseThemedActivity's onCreate first so the saved theme applies, then sets the layout and
 * title. SettingsFragment is placed in settings_container only on a fresh start.
 */
package com.zenvania.doubleapps.activity

import android.os.Bundle
import app.settings.ui.SettingsFragment
import app.ui.handlers.BaseThemedActivity
import com.zenvania.doubleapps.R

/**
 * The app's preferences screen: hosts SettingsFragment (root_preferences) in the saved theme.
 */
class SettingsActivity : BaseThemedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        title = getString(R.string.setting_app)
        // A recreated activity gets its fragment back from the saved state
        if (savedInstanceState == null) {
            // replace removes any fragment already in settings_container before adding the new
            // one.
            supportFragmentManager.beginTransaction()
                .replace(R.id.settings_container, SettingsFragment())
                .commit()
        }
    }
}
