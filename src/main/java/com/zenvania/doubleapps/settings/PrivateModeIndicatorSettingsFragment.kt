/*
 * Shows a preference screen for the private-mode indicator that tints the status bar and keeps the
 * related switches in step. onCreatePreferences points the screen at the "app" preferences file,
 * loads the XML and keeps references to three preferences found by key. A change listener is
 * registered on AppPreferences' default preferences in onResume and removed in onPause, so changes
 * are only handled while the screen is in front. onSharedPreferenceChanged maps the changed key to
 * a preference on this screen, applies the status bar colour to the activity window at once and
 * reports the change to AnalyticsManager.
 */
package com.zenvania.doubleapps.settings

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import analytics.AnalyticsManager
import app.setup.AppSettings
import app.drawer.apps.AppPreferences
import com.zenvania.doubleapps.R
import com.flask.colorpicker.CircleColorDrawable
import com.flask.colorpicker.ColorPickerPreference

class PrivateModeIndicatorSettingsFragment :PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {
    var statusBarColorSwitch: SwitchPreferenceCompat? = null
    var statusBarColorPicker: ColorPickerPreference? = null
    var notificationPref: SwitchPreferenceCompat? = null
    var cachedViews: MutableMap<Int, View> = LinkedHashMap()
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must be set before setPreferencesFromResource so the loaded preferences read and write
        // the "app" file.
        preferenceManager.sharedPreferencesName = "app"
        setPreferencesFromResource(R.xml.private_mode_preferences, rootKey);
        // findPreference returns null if the key is absent from the XML; the listener relies on
        // these being non-null through !!.
        notificationPref = findPreference<SwitchPreferenceCompat>(requireActivity().resources.getString(
                R.string.not_used_pref_key_allow_privacy_menu_notification))
        statusBarColorSwitch = findPreference<SwitchPreferenceCompat>(requireActivity().resources.getString(
                R.string.pref_key_allow_privacy_menu_status_bar_color))
        statusBarColorPicker = findPreference<ColorPickerPreference>(requireActivity().resources.getString(
                R.string.pref_key__statusbar_color))
        AnalyticsManager.sendEvent(null,"Private Mode IndicatorSettings opened")

    }

    override fun onDestroyView() {
        super.onDestroyView()
        cachedViews.clear()
    }
    override fun onPause() {
        super.onPause()
        AppPreferences.getInstance().defaultPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        AppPreferences.getInstance().defaultPreferences.registerOnSharedPreferenceChangeListener(this)
    }
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Keys that don't belong to a preference on this screen give null, which matches neither
        // branch.
        val pref: Preference? = if(key==null) null else findPreference(key)
        when(pref){
            is SwitchPreferenceCompat -> {
                // The master switch forces the status bar switch and the notification switch to
                // its own state.
                if (key == requireActivity().resources.getString(R.string.not_used_pref_key_allow_privacy_menu)) {
                    statusBarColorSwitch!!.setChecked(pref.isChecked)
                    notificationPref!!.setChecked(pref.isChecked)
                }
                // Any switch change reapplies the colour: the saved status bar colour if that
                // switch is on, otherwise colorPrimary.
                if (statusBarColorSwitch!!.isChecked) {
                    requireActivity().window.statusBarColor =
                            AppSettings.getPreferences().statusbarColor
                } else {
                    requireActivity().window.statusBarColor =
                            requireActivity().resources.getColor(R.color.colorPrimary)
                }
                val map = HashMap<String, Any>()
                // The event map is keyed by the preference's title, which must be a String for
                // this cast, with the new checked state as value.
                map[pref.title as String] =  pref.isChecked
                AnalyticsManager.sendEvent(map, "setting_private_indicator_item_clicked")

            }
            is ColorPickerPreference -> {
                // Choosing a colour also turns the status bar switch on, so the new colour shows
                // at once.
                statusBarColorSwitch!!.setChecked(true)
                requireActivity().window.statusBarColor =
                        AppSettings.getPreferences().statusbarColor
                // Redraws the picker's swatch in the saved colour.
                statusBarColorPicker!!.colorIndicator.setImageDrawable(
                        CircleColorDrawable(
                                AppSettings.getPreferences().statusbarColor
                        ))
                val map = HashMap<String, Any>()
                map["color"] =  AppSettings.getPreferences().statusbarColor
                AnalyticsManager.sendEvent(map, "user_changed_status_bar_color")


            }
        }
    }



}
