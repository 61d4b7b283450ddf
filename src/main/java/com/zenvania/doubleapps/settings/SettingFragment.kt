/*
 * Shows the top-level settings list, which has one entry that leads to the lock-screen settings.
 * onViewCreated builds items and passes them, with this fragment as the click listener, to a
 * SettingsAdapter on the settings_list RecyclerView. onNavigate forwards the given NavDirections
 * to the NavController found from rootView, while onLockTypeSelected is left empty because this
 * screen has no lock types. As in the other settings screens, looked-up child views are cached in
 * cachedViews and dropped in onDestroyView.
 */
package com.zenvania.doubleapps.settings

import android.os.Bundle
import androidx.navigation.Navigation
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.ui.ActionSettingToLockScreenDirections
import app.settings.ui.SettingItem
import app.settings.ui.SettingsAdapter
import app.settings.ui.SettingsItemClickListener
import com.zenvania.doubleapps.R

class SettingFragment : Fragment(), SettingsItemClickListener {
    /**
     * Set in onCreateView and used to find the NavController when an item asks to navigate.
     */
    lateinit var rootView: View
    lateinit var linearLayoutManager: LinearLayoutManager
    private var items: ArrayList<SettingItem> = ArrayList()
    private lateinit var adapter: SettingsAdapter
    // Child views already looked up, dropped when the view is destroyed
    private val cachedViews: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Lock types are handled on the lock-screen screen, so this callback does nothing here.
     */
    override fun onLockTypeSelected(type: Int) {
    }

    override fun onNavigate(navDirections: NavDirections) {
        Navigation.findNavController(rootView).navigate(navDirections)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_setting, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        linearLayoutManager = LinearLayoutManager(activity)
        (findCachedViewById(R.id.settings_list) as RecyclerView).layoutManager = linearLayoutManager
        // A new list on each view creation keeps a recreated view from doubling the entries.
        items = ArrayList()

        // Without an activity no item is built, and the list shown is empty.
        val lockScreenItem = if (activity==null) null else SettingItem(
                activity!!.getString(R.string.lock_screen_setting),
                activity!!.getDrawable(R.drawable.ic_lock_open),
                ActionSettingToLockScreenDirections.actionSettingFragmentToLockScreenSettingFragment()
            )
        if (lockScreenItem != null) {
            items.add(lockScreenItem)
        }

        adapter = SettingsAdapter(
            items,
            this
        )
        (findCachedViewById(R.id.settings_list) as RecyclerView).adapter = adapter

        (findCachedViewById(R.id.settings_list) as RecyclerView).addItemDecoration(
            DividerItemDecoration((findCachedViewById(R.id.settings_list) as RecyclerView).context,
                ((findCachedViewById(R.id.settings_list) as RecyclerView).layoutManager as LinearLayoutManager)
                    .orientation
            )
        )
    }

    /**
     * Returns the cached view or looks it up on the current view. It returns null without caching
     * when there is no view or the id is missing.
     */
    fun findCachedViewById(id: Int): View? {
        var cached = cachedViews[id]
        if (cached == null) {
            cached = view?.findViewById<View>(id) ?: return null
            cachedViews[id] = cached
        }
        return cached
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy and must not outlive it.
        cachedViews.clear()
    }
}
