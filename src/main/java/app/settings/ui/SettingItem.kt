package app.settings.ui

import android.graphics.drawable.Drawable
import androidx.navigation.NavDirections

/**
 * A row of SettingFragment's list: its name, its icon and where a tap on it leads.
 */
data class SettingItem(val name: String, val icon: Drawable?, val directions: NavDirections)
