/*
 * Shows the lock-screen options as a list built from the stored preferences and acts on the option
 * the user picks. buildItems fills items with header rows and action rows. onViewCreated then
 * hands that list to a LockScreenItemAdapter, with this fragment as its click listener, and
 * onLockTypeSelected acts on the picked type number. Clearing the lock shows a confirmation
 * dialog, writes blank strings and calls refreshItems, which rebuilds the list and installs a new
 * adapter. Child views are looked up through cachedViews, which is only valid while the fragment's
 * view exists and is emptied in onDestroyView.
 */
package com.zenvania.doubleapps.settings

import android.content.DialogInterface
import android.os.Bundle
import androidx.navigation.Navigation
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.setup.AppSettings
import app.settings.ui.LockScreenItemAdapter
import app.settings.ui.LockScreenTypeDirections
import app.settings.ui.SettingsItemClickListener
import com.zenvania.doubleapps.R

/**
 * Lists the lock-screen options. Only types 0 and 2–6 are acted on here: 0 clears the stored PINs
 * and pattern after the user confirms, and 2–4 open the pattern screen.
 * 5 and 6 open the PIN screen.
 */
class LockScreenSettingFragment : Fragment(), SettingsItemClickListener {
    /**
     * Set in onCreateView and used as the starting view for findNavController when a pattern or
     * PIN row is picked.
     */
    lateinit var rootView: View
    lateinit var linearLayoutManager: LinearLayoutManager
    private var items: ArrayList<LockScreenItem> = ArrayList()
    private lateinit var adapter: LockScreenItemAdapter
    /**
     * Each buildItems call sets these to the row it just added. The guest rows are only reassigned
     * when their condition holds.
     */
    private var setPatternItem:LockScreenItem?=null
    private var customizePatternGuestItem:LockScreenItem?=null
    private var setAdminPinItem:LockScreenItem?=null
    private var setGuestPinItem:LockScreenItem?=null
    private var customizePatternItem:LockScreenItem?=null
    /**
     * Read once when the fragment is constructed; the checks in onLockTypeSelected and buildItems
     * read it again on each call.
     */
    val prefs = AppSettings.getPreferences()
    // Child views already looked up, dropped when the view is destroyed
    private val cachedViews: MutableMap<Int, View> = LinkedHashMap()

    /**
     * This screen moves on by lock type only, so navigation requests from the adapter are ignored.
     */
    override fun onNavigate(navDirections: NavDirections) {
    }

    /**
     * Types 1 and -1 belong to header rows and match no branch, so tapping them does nothing.
     */
    override fun onLockTypeSelected(type: Int) {
        when (type) {
            0 -> {
                // The dialog appears only if an admin pattern or admin PIN is stored; with both
                // empty, type 0 has no effect.
                if (prefs.adminPattern != "" || prefs.adminPin != "") {
                    // The context is null once the fragment is detached, and then no dialog is
                    // built.
                    if (context != null) {
                        val builder = AlertDialog.Builder(context!!)
                        builder.setTitle("Security/privacy alert")
                        builder.setMessage("Are you sure you want to disable the lock screen?")
                            .setPositiveButton(
                                R.string.yes_remove_lockscreen,
                                DialogInterface.OnClickListener { dialog, which ->
                                    prefs.setString("admin_pin", "")
                                    prefs.setString("guest_pin", "")
                                    prefs.setString("admin_patten", "")
                                    // refreshItems replaces the RecyclerView adapter, so it runs
                                    // on the UI thread; the !! throws if the fragment has lost its
                                    // activity by the time the button is pressed.
                                    activity!!.runOnUiThread {
                                        refreshItems()
                                    }
                                }).setNegativeButton(
                                R.string.no_lockscreen,
                                null)
                        builder.setIcon(android.R.drawable.ic_dialog_alert)
                        builder.show()
                    }
                }
            }
            2, 3, 4 -> {
                // The pattern screen is told which of the pattern items was picked
                val action = LockScreenTypeDirections.nextAction()
                action.argumentsMap["screenTypeCc"] = type
                // findNavController searches upward from rootView for the NavController hosting
                // this fragment.
                Navigation.findNavController(rootView).navigate(action)
            }
            5, 6 -> {
                // The PIN screen is told which PIN to set: 5 the admin PIN, 6 the guest PIN
                Navigation.findNavController(rootView).navigate(R.id.createPinCodeFragment, bundleOf("stage" to type))
            }
        }
    }

    /**
     * isTitle marks header rows. The headers carry types 0, 1 and -1, so the "none" header doubles
     * as the clear action.
     */
    data class LockScreenItem(val name: String, val type: Int, val isTitle: Boolean)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        /**
         * The host activity must be a LauncherSetting whose view contains R.id.toolbar; otherwise
         * the cast throws.
         */
        val toolbar = (activity as LauncherSetting).findCachedViewById(R.id.toolbar) as Toolbar
        toolbar.title = activity?.getString(R.string.lock_screen_setting)
        /**
         * attachToRoot is false because the fragment manager adds the returned view to the
         * container itself.
         */
        rootView = inflater.inflate(R.layout.fragment_lock_screen_setting, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        linearLayoutManager = LinearLayoutManager(activity)
        ((activity as LauncherSetting).findCachedViewById(R.id.toolbar) as Toolbar).visibility = View.VISIBLE
        (findCachedViewById(R.id.mRecycleview) as RecyclerView).layoutManager = linearLayoutManager
        // Must run before the adapter is built, since the adapter receives the items list.
        buildItems()
        // The adapter gets the list reference itself, so refreshItems builds a new adapter after
        // replacing the list.
        adapter = LockScreenItemAdapter(
            items,
            this
        )
        (findCachedViewById(R.id.mRecycleview) as RecyclerView).adapter = adapter
        (findCachedViewById(R.id.mRecycleview) as RecyclerView).addItemDecoration(
            DividerItemDecoration((findCachedViewById(R.id.mRecycleview) as RecyclerView).context,
                ((findCachedViewById(R.id.mRecycleview) as RecyclerView).layoutManager as LinearLayoutManager)
                    .orientation
            )
        )
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy; keeping them would hand stale views
        // to a recreated view.
        cachedViews.clear()
    }

    /**
     * Looks in the map first and falls back to findViewById on the current view. It returns null
     * when there is no view or no such id, and that null is not cached, so the next call tries
     * again.
     */
    fun findCachedViewById(id: Int): View? {
        var cached = cachedViews[id]
        if (cached == null) {
            cached = view?.findViewById<View>(id) ?: return null
            cachedViews[id] = cached
        }
        return cached
    }

    /**
     * Rebuilds the rows from the current preferences so rows that depend on a stored PIN or
     * pattern appear or vanish.
     */
    private fun refreshItems() {
        buildItems()
        adapter = LockScreenItemAdapter(
            items,
            this
        )
        (findCachedViewById(R.id.mRecycleview) as RecyclerView).adapter = adapter
    }
    /**
     * Builds a new list on each call so rebuilding never duplicates rows. With an admin PIN stored
     * and no admin pattern, the types come out as 0, 1, 5, 6, -1, 2, 3: seven rows, with row 4
     * left out.
     */
    private fun buildItems() {
        activity?.let {
            items = java.util.ArrayList<LockScreenItem>().apply {
                add(LockScreenItem(it.getString(R.string.screen_lock_type_none), 0, true))
                add(LockScreenItem(it.getString(R.string.screen_lock_type_pin), 1, true))
                setAdminPinItem = LockScreenItem(activity!!.getString(R.string.screen_lock_type_set_admin_pin), 5, false).also { item ->
                    add(item)
                }
                // The guest PIN row is only offered once an admin PIN exists.
                if (!prefs.adminPin.equals("")) {
                    setGuestPinItem = LockScreenItem(activity!!.getString(R.string.screen_lock_type_set_guest_pin), 6, false).also { item ->
                        add(item)
                    }

                }
                // The pattern header uses -1, a type onLockTypeSelected never matches.
                add(LockScreenItem(it.getString(R.string.screen_lock_type_pattern), -1, true))
            }
        }

        // Appended after the let block to the list just created, so the pattern rows follow the
        // pattern header.
        setPatternItem = LockScreenItem(activity!!.getString(R.string.screen_lock_type_set_pattern), 2, false).also { item ->
            items.add(item)
        }
        // The guest pattern row is only offered once an admin pattern exists, and it sits between
        // "set pattern" (2) and "customize pattern" (3).
        if (!prefs.adminPattern.equals("")) {
            customizePatternGuestItem = LockScreenItem(activity!!.getString(R.string.screen_lock_type_customize_pattern_guest), 4, false).also { item ->
                items.add(item)
            }
        }
        customizePatternItem = LockScreenItem(activity!!.getString(R.string.screen_lock_type_customize_pattern), 3, false).also { item ->
            items.add(item)
        }
    }
}
