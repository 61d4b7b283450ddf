/*
 * Inflates the lock-screen type selection layout and holds the shared app preferences; it keeps no
 * other state and has no behaviour.
 */
package com.zenvania.doubleapps.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.setup.AppSettings
import com.zenvania.doubleapps.R

class SelectLockScreenTypeFragment : Fragment() {
    lateinit var rootView: View
    /**
     * Fetched when the fragment is constructed, before any view exists.
     */
    val prefs = AppSettings.getPreferences()
    init {
        // The stored values are read here but not used
        prefs.adminPattern
        prefs.getString("guest_patten", "")

    }
    var cachedViews: MutableMap<Int, View> = LinkedHashMap()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        rootView = inflater.inflate(R.layout.fragment_select_lock_screnn_type, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Empties the view cache when the view hierarchy goes away.
        cachedViews.clear()
    }
}
