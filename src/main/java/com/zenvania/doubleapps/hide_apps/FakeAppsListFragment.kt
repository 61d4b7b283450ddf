/*
 * Lists the apps the user has hidden so that some can be switched on as decoy (fake icon) apps,
 * provided the user has a subscription. `loadHiddenApps` builds a `FakeAppsAdapter` over the
 * hidden apps with this fragment as its toggle listener. `onAppToggled` then edits the shared
 * `fakeIconApps` collection, which is written back to `AppPreferences` after each change. An info
 * button is injected into the host activity's toolbar in `onViewCreated`, and it is removed again
 * on navigation click and in `onDestroy`. `onResume` either reloads the list and shows the
 * explanation dialog, or shows the premium prompt; apps switched on in this session are logged
 * when the fragment is destroyed.
 */
package com.zenvania.doubleapps.hide_apps

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.AnalyticsManager
import app.ads2.LauncherState
import app.drawer.apps.AppPreferences
import app.tornedor.AppToggleListener
import app.tornedor.FakeAppsAdapter
import app.model.AppInfo
import com.zenvania.doubleapps.AppObject
import com.zenvania.doubleapps.R
import com.zenvania.doubleapps.subscription.SubscriptionActivity
import app.setup.AppSettings

class FakeAppsListFragment : Fragment(), AppToggleListener {
    lateinit var fakeAppAdapter: FakeAppsAdapter
    lateinit var toolBarLayout: View
    /**
     * Read once when the fragment is constructed; `onAppToggled` mutates this same collection, and
     * `updateFaceAppButton` persists the whole of it back.
     */
    val fakeIconApps = AppPreferences.getInstance().fakeIconApps
    /**
     * Apps switched on while this fragment lives; switching one off removes it again. It is used
     * only to log decoy choices in `onDestroy`.
     */
    val selectedApps: ArrayList<AppInfo> = ArrayList()
    /**
     * Removes the injected info view before going back, because the toolbar belongs to the
     * activity and would otherwise keep the view. Any exception is swallowed.
     */
    val navigationClickListener: View.OnClickListener =
        View.OnClickListener {
            try {
                if (toolBarLayout != null && requireActivity() != null &&
                    requireActivity().findViewById<Toolbar>(R.id.toolbar) != null
                ) {
                    requireActivity().findViewById<Toolbar>(R.id.toolbar)
                        .removeView(toolBarLayout)
                    requireActivity().onBackPressed()
                }
            } catch (ignored: Exception) {
            }
        }

    /**
     * Substitutes placeholder strings for a null app, label, package or component string, and puts
     * an exception's text in place of the component. The event is sent only when analytics is
     * enabled and the privacy-policy-agreed preference is true, and it then carries the
     * subscription status.
     */
    fun logDecoyApp(appInfo: AppInfo?) {
        val parameters: MutableMap<String, Any> = HashMap()
        if (appInfo != null) {
            if (appInfo.label != null) {
                parameters["launch_app__label"] = appInfo.label
                // This second label key is set only when a label exists; the null branch fills
                // just the first key.
                parameters["app label"] = appInfo.label
            } else {
                parameters["launch_app__label"] = "No Label"
            }
            if (appInfo.packageName != null) {
                parameters["launch_app_name"] = appInfo.packageName
            } else {
                parameters["launch_app_name"] = "No Package Name"
            }
            try {
                parameters["component_name"] =
                    if (appInfo.toComponentString() != null) appInfo.toComponentString() else "null"
            } catch (e: Exception) {
                parameters["component_name"] = e.toString()
            }
        } else {
            parameters["component_name"] = "App is null"
            parameters["launch_app_name"] = "No Package Name"
            parameters["launch_app__label"] = "No Label"
        }
        if (LauncherState.analyticsEnabled && PreferenceManager.getDefaultSharedPreferences(AppObject.instance)
                .getBoolean(
                    AppObject.instance.resources.getString(R.string.privacy_policy_agreed),
                    false
                )
        ) {
            val purchasedTo: Boolean =
                AppPreferences.getInstance().isSubscriptionStatus()
            parameters["Is_user_subscribed"] = purchasedTo
            AnalyticsManager.sendEvent(parameters, "add_decoy_app")
        }
    }

    /**
     * Called after each toggle, so the stored decoy set is rewritten on every change rather than
     * once on exit.
     */
    fun updateFaceAppButton() {
        AppPreferences.getInstance().setFakeIconApps(fakeIconApps)
        requireView().findViewById<Button>(R.id.face_app_bt).setBackgroundColor(
            ContextCompat.getColor(AppObject.instance, R.color.secondaryColorPrimary)
        )
    }

    /**
     * Keeps the loaded apps whose component string appears in the hidden list, in loaded order:
     * loaded [A, B, C] with B hidden gives an adapter over [B]. The adapter is replaced, so
     * callers must attach the new one to the `RecyclerView`.
     */
    fun loadHiddenApps() {
        val apps: MutableList<AppInfo> = ArrayList()
        val hiddenAppsList: List<String?> =
            AppPreferences.getInstance().hiddenApps
        val fakeApps = ArrayList<AppInfo>()
        val appManager = AppSettings.getAppManager()
        apps.addAll(appManager.loadedAllApps)
        for (app in apps) {
            if (hiddenAppsList.contains(app.toComponentString())) fakeApps.add(app)
        }
        fakeAppAdapter = FakeAppsAdapter(fakeApps, this)
    }

    // Shows the decoy apps explanation unless the user chose to skip it.
    fun showSkipDialog() {
        // Any exception while building or showing the dialog is reported instead of crashing the
        // screen.
        try {
            if (PreferenceManager.getDefaultSharedPreferences(requireContext()) != null) {
                val builder = AlertDialog.Builder(requireContext())
                val layout = LayoutInflater.from(requireContext())
                    .inflate(R.layout.checkbox, null)
                val preferences = requireContext()
                    .getSharedPreferences("fake_apps_dialog", 0)
                // The skip choice is stored as the string "checked" or "NOT checked"; a missing
                // key counts as not checked, so the first visit shows the dialog.
                val skipState =
                    preferences.getString("skipMessage_fake_apps_dialog_1", "NOT checked")
                val skipCheckbox = layout.findViewById<View>(R.id.skip) as CheckBox
                builder.setView(layout)
                val title = resources.getString(R.string.fake_apps_dialog_title)
                builder.setTitle(title)
                val message = resources.getString(R.string.decoy_app_message)
                builder.setMessage(message)
                builder.setIcon(R.drawable.ic_info)
                // The checkbox state is saved only when OK is pressed; `commit` writes it
                // synchronously.
                val onPositiveClickListener = DialogInterface.OnClickListener { dialog, which ->
                    val checkBoxResult =
                        if (skipCheckbox.isChecked) "checked" else "NOT checked"
                    val dialogPreferences: SharedPreferences =
                        requireContext().getSharedPreferences("fake_apps_dialog", 0)
                    val editor = dialogPreferences.edit()
                    editor.putString("skipMessage_fake_apps_dialog_1", checkBoxResult)
                    editor.commit()
                }
                builder.setPositiveButton("OK", onPositiveClickListener)
                // The builder is fully assembled either way, but it is shown only when the user
                // has not opted to skip.
                if (skipState != "checked") {
                    builder.show()
                }
            }
        } catch (e: Exception) {
            AnalyticsManager.sendExceptionEvent(null, "fake_apps_dialog", e.toString())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(
            R.layout.fragment_fake_apps_list_list,
            container, false
        )
        val recyclerView: RecyclerView = view.findViewById(R.id.list)
        // Must run before the adapter is assigned below, since `fakeAppAdapter` is `lateinit` and
        // is only set here.
        loadHiddenApps()
        val mLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                recyclerView.getContext(),
                mLayoutManager.orientation
            )
        )
        recyclerView.adapter = fakeAppAdapter
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.go_sub_purchase)
            .setOnClickListener {
                val intent: Intent =
                    Intent(activity, SubscriptionActivity::class.java)
                // The extra tells the subscription screen it was opened from the decoy list.
                intent.putExtra("open_from_decoy", true)
                startActivity(intent)
            }
        val inflater = LayoutInflater.from(requireContext())
        val toolbarParams = Toolbar.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        toolbarParams.gravity = Gravity.END
        // Inflated without a parent and added to the activity toolbar at the end edge; it is
        // removed by `navigationClickListener` and in `onDestroy`.
        toolBarLayout = inflater.inflate(R.layout.info_view, null)
        toolBarLayout.findViewById<ImageView>(R.id.info_bt)
            .setOnClickListener(
                object : View.OnClickListener {
                    public override fun onClick(v: View) {
                        try {
                            val builder =
                                AlertDialog.Builder(requireContext())
                            val title = resources.getString(R.string.fake_apps_dialog_title)
                            builder.setTitle(title)
                            // Unlike `showSkipDialog`, this dialog renders the message as HTML,
                            // has no skip checkbox, and is shown on every tap.
                            val message = Html.fromHtml(
                                resources.getString(
                                    R.string.decoy_app_message
                                )
                            )
                            builder.setMessage(message)
                            builder.setIcon(R.drawable.ic_info)
                            val onPositiveClickListener =
                                DialogInterface.OnClickListener { dialog, which ->
                                    onDialogDismissed(
                                        dialog,
                                        which
                                    )
                                }
                            builder.setPositiveButton("OK", onPositiveClickListener)
                            builder.show()
                        } catch (e: Exception) {
                            AnalyticsManager.sendExceptionEvent(
                                null,
                                "fake_apps_dialog",
                                e.toString()
                            )
                        }
                    }
                })
        requireActivity().findViewById<Toolbar>(R.id.toolbar)
            .addView(toolBarLayout, toolbarParams)
        // Replaces the toolbar's navigation action so that the injected view is removed before
        // going back.
        requireActivity().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener(navigationClickListener)
        // Only navigates back; the selections are already persisted on each toggle.
        requireView().findViewById<Button>(R.id.face_app_bt)
            .setOnClickListener { requireActivity().onBackPressed() }
    }

    private fun onDialogDismissed(dialog: DialogInterface, which: Int) {
    }

    /**
     * The checkbox is toggled first, and the switch state then decides whether the app is added to
     * or removed from both collections. A null component string is reported and changes nothing.
     */
    override fun onAppToggled(checkBox: CheckBox, appInfo: AppInfo, hideSwitch: Switch) {
        checkBox.toggle()
        val component = appInfo.toComponentString()
        if (component != null) {
            if (hideSwitch.isChecked) {
                selectedApps.add(appInfo)
                fakeIconApps.add(component)
            } else {
                try {
                    selectedApps.remove(appInfo)
                } catch (ignored: Exception) {
                }
                fakeIconApps.remove(component)
            }
            updateFaceAppButton()
        } else {
            AnalyticsManager.sendExceptionEvent(
                null, "componentName_decoy_app",
                appInfo.label.toString() + " " + appInfo.packageName
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            requireActivity().findViewById<Toolbar>(R.id.toolbar)
                .removeView(toolBarLayout)
            // Each selected app is logged once, and the list is cleared so a later call cannot log
            // the apps again.
            if (selectedApps.size > 0) {
                for (app in selectedApps) {
                    logDecoyApp(app)
                }
                selectedApps.clear()
            }
        } catch (e: Exception) {
            AnalyticsManager.sendExceptionEvent(
                null,
                "onDestroy_fake_fagment",
                e.toString()
            )
        }
    }

    /**
     * The analytics event is sent on every resume, before the subscription check.
     */
    override fun onResume() {
        super.onResume()
        try {
            val purchasedTo: Boolean =
                AppPreferences.getInstance().isSubscriptionStatus()
            val isViewLock = !purchasedTo
            val parameters: MutableMap<String, Any> = HashMap()
            parameters["is_view_lock"] = isViewLock
            AnalyticsManager.sendEvent(parameters, "Decoy_Apps_Fragment_opened")
            if (purchasedTo) {
                requireView().findViewById<LinearLayout>(R.id.go_premium_view)
                    .visibility = View.GONE
                // Reloading on each resume picks up changes made to the hidden list elsewhere; the
                // new adapter then replaces the old one.
                loadHiddenApps()
                requireView().findViewById<RecyclerView>(R.id.list).adapter =
                    fakeAppAdapter
                fakeAppAdapter.notifyDataSetChanged()
                showSkipDialog()
            } else {
                requireView().findViewById<LinearLayout>(R.id.go_premium_view)
                    .visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            AnalyticsManager.sendExceptionEvent(
                null,
                "FakeAppsListFragment_onResume",
                e.toString()
            )
        }
    }
}
