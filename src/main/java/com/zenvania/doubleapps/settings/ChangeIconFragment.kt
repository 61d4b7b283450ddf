/*
 * Shows the change-icon screen and handles its confirm button. onCreate reports a screen view and
 * an event to analytics, onCreateView inflates fragment_change_icon, and onViewCreated wires the
 * confirm button. A confirm click logs an event, navigates with ConfirmIconDirections, then stores
 * true under the pref_key_icon_changed key in the default shared preferences.
 */
package com.zenvania.doubleapps.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.preference.PreferenceManager

import com.zenvania.doubleapps.AppObject
import com.zenvania.doubleapps.R

import analytics.AnalyticsManager
import app.base.core.ui.ConfirmIconDirections

class ChangeIconFragment : Fragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view passed to onViewCreated is captured by the listener, and later gives the
        // click handler its nav controller.
        requireView().findViewById<Button>(R.id.confirm_bt)
            .setOnClickListener { button: View ->
                onConfirmIconClick(
                    view,
                    button
                )
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screenName = "ChangeIconFragment"
        AnalyticsManager.sendScreenView(screenName)
        AnalyticsManager.sendEvent(null, screenName)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_icon, container, false)
    }

    private fun onConfirmIconClick(
        view: View,
        button: View?
    ) {
        AnalyticsManager.sendEvent(null, "user_confirm_change_icon")
        Navigation.findNavController(view)
            .navigate(ConfirmIconDirections())
        // Preferences come from the application object rather than this fragment's context, but
        // the key string still needs the fragment's resources.
        val preferences = PreferenceManager.getDefaultSharedPreferences(AppObject.instance)
        val editor = preferences.edit()
        val key = resources.getString(R.string.pref_key_icon_changed)
        editor.putBoolean(key, true)
        // commit writes synchronously and returns whether it succeeded, and that result is not
        // checked here.
        editor.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
