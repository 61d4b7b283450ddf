/*
 * Builds the about screen on the base theme. It inflates activity_more_info, sets the title, and
 * formats the installed package's versionName into the version text view.
 */
package com.zenvania.doubleapps.activity

import android.os.Bundle
import android.widget.TextView
import app.ui.handlers.BaseThemedActivity
import com.zenvania.doubleapps.R

/**
 * The about screen: the app's name and version.
 */
class MoreInfoActivity : BaseThemedActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_info)
        title = getString(R.string.about)
        // Looks up this app's own installed package. Flags 0 ask for no extra data, so versionName
        // is the only field used.
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.more_info_version).text = getString(R.string.more_info_version, versionName)
    }
}
