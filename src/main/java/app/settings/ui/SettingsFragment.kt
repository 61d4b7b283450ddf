/*
 * Builds the settings list from an XML preference resource, trims or decorates items from stored
 * flags, and routes each item tap to an activity, dialog or web page while logging it to
 * analytics. onCreatePreferences decides which preferences exist: the privacy category depends on
 * user type and notification-listener access, the subscription item on subscription flags, and the
 * red-dot layouts on update and click flags. onPreferenceTreeClick matches the tapped key against
 * resource strings, records the item through saveSettingType and may set eventKey. The
 * rating-dialog callbacks later read both of those fields. The update check runs asynchronously
 * through Play's AppUpdateManager and ends in handleUpdateResult.
 */
package app.settings.ui

import analytics.AnalyticsManager
import app.drawer.apps.AppPreferences
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.zenvania.doubleapps.AppObject
import com.zenvania.doubleapps.R
import com.zenvania.doubleapps.activity.HomeActivity
import com.zenvania.doubleapps.activity.MoreInfoActivity
import com.zenvania.doubleapps.settings.LauncherSetting
import com.zenvania.doubleapps.subscription.SubscriptionActivity
import com.zenvania.doubleapps.youtube.PlayerControlsDemoActivity
import com.stepstone.apprating.listener.RatingDialogListener
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.gms.tasks.Task
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceFragmentCompat
import androidx.core.app.NotificationManagerCompat
import androidx.preference.PreferenceManager
import app.settings.PermissionDialog
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.stepstone.apprating.AppRatingDialog
import java.util.Arrays

/**
 * Settings screen. lastSettingType and eventKey carry over from an item click to the later
 * rating-dialog callbacks (positive, negative, neutral button), which report under them.
 */
class SettingsFragment : PreferenceFragmentCompat(), RatingDialogListener {

    /**
     * Holds views keyed by id. It is emptied in onDestroyView so that no view outlives the
     * hierarchy it came from.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Holds the title of the last tapped item. It stays empty until saveSettingType first runs, so
     * a rating callback before any tap reports an empty rate_type.
     */
    private var lastSettingType: String = ""
    /**
     * Names the event sent by the rating-dialog callbacks. It starts as rate_app, and each click
     * branch that sets it overwrites the previous item's value.
     */
    private var eventKey: String = "rate_app"

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.root_preferences, rootKey)

        // Users whose stored type is not 1 lose the whole privacy category. Type 1 users keep it
        // and have the new-setting flag reset to false. They lose only the notification item, and
        // only when this package already has notification-listener access, which is what that
        // item's click asks for.
        if (AppPreferences.getUserType(AppObject.instance) != 1) {
            val resources = activity?.resources!!
            val preferenceCategory: PreferenceCategory? =
                findPreference(resources.getString(R.string.privacy_header))
            preferenceScreen.removePreference(preferenceCategory)
        } else {
            AppPreferences.getInstance().setBool(
                resources.getString(R.string.pref_key_new_setting_app_packageName),
                false
            )
            val enabledListeners = NotificationManagerCompat.getEnabledListenerPackages(requireContext())
            if (enabledListeners.contains(activity?.packageName)) {
                val resources = activity?.resources!!
                val notificationPreference: Preference? = findPreference(resources.getString(R.string.not_used_pref_key_notification))
                val parent: PreferenceCategory? = findPreference(resources.getString(R.string.privacy_header))
                parent!!.removePreference(notificationPreference)
            }
        }

        // Any exception in the subscription or update decoration is only reported. Whatever was
        // already applied before the throw stays in place.
        try {
            // The subscription item stays only when the user is not subscribed and the
            // subscription flag is set; otherwise it is removed. While it stays, it shows a red
            // dot until subscription_option_clicked is stored, which the click handler does.
            if (!AppPreferences.getInstance()
                    .isSubscriptionStatus() && AppPreferences.getInstance().isSubscriptionFlagSet()
            ) {
                val resources = activity?.resources!!
                val subscriptionPreference: Preference? =
                    findPreference(resources.getString(R.string.not_used_pref_key_subscription))
                if (!AppPreferences.getInstance()
                        .getBool("subscription_option_clicked", false) && subscriptionPreference != null
                ) {
                    subscriptionPreference.layoutResource = R.layout.custom_preference_with_red_dot
                }
            } else {
                removeSubscriptionPreference()
            }

            val resources = activity?.resources!!
            val checkForUpdatePreference: Preference? =
                findPreference(resources.getString(R.string.not_used_pref_key_check_for_update))
            val isUpdateAvailable =
                AppPreferences.getInstance().getBool(requireActivity().resources.getString(R.string.is_update_available_prf), false)
            // Check-for-update gets a red dot when either the stored update flag or the stored
            // store version says an update exists.
            val isNewerInStore = hasNewerStoreVersion()

            if ((isUpdateAvailable || isNewerInStore) && checkForUpdatePreference != null) {
                checkForUpdatePreference.layoutResource = R.layout.custom_preference_with_red_dot
            }
        } catch (e: Exception) {
            AnalyticsManager.sendExceptionEvent(
                null,
                "not_used_pref_key_subscription",
                e.toString()
            )
        }
    }

    /**
     * The tapped key is compared with resource strings. A handled key returns true and an unknown
     * key returns false, and the result of super is ignored.
     */
    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        super.onPreferenceTreeClick(preference)

        val resources = getHostActivity()?.resources

        // preference must be non-null, or the key access throws.
        when (preference!!.key) {

            resources?.getString(R.string.not_used_pref_key_cat_hide_apps) -> {
                startActivity(Intent(getHostActivity(), LauncherSetting::class.java).apply {
                    // CLEAR_TASK together with NEW_TASK makes the launched activity replace the
                    // current task. EXCLUDE_FROM_RECENTS keeps that task off the recents screen.
                    addFlags(
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                or Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                })
                // saveSettingType runs after the launch and needs a non-null title, so it relies
                // on resources having been available.
                saveSettingType(resources?.getString(R.string.pref_title__hide_apps))
                return true
            }

            resources?.getString(R.string.not_used_pref_key__cat_about) -> {
                startActivity(Intent(getHostActivity(), MoreInfoActivity::class.java))
                saveSettingType(resources?.getString(R.string.about))
                return true
            }

            resources?.getString(R.string.not_used_pref_key__play_youtube) -> {
                startActivity(Intent(getActivity(), PlayerControlsDemoActivity::class.java))
                saveSettingType(resources?.getString(R.string.play_tutorial))
                return true
            }

            resources?.getString(R.string.not_used_pref_key_subscription) -> {
                // An already subscribed user gets a toast and the item is removed at once.
                // Otherwise the stored click flag drops the red dot the next time the list is
                // built.
                if (AppPreferences.getInstance().isSubscriptionStatus()) {
                    Toast.makeText(
                        AppObject.instance,
                        "You already subscribe",
                        Toast.LENGTH_LONG
                    ).show()
                    removeSubscriptionPreference()
                } else {
                    AppPreferences.getInstance().setBool("subscription_option_clicked", true)
                    startActivity(Intent(getActivity(), SubscriptionActivity::class.java))
                    saveSettingType(resources?.getString(R.string.subscribe))
                }
                return true
            }

            resources?.getString(R.string.not_used_pref_key_show_tutorial_again) -> {
                startActivity(Intent(getActivity(), LauncherSetting::class.java).apply {
                    // The extra is keyed by the same preference key string and carries the value
                    // true.
                    putExtra(
                        resources?.getString(R.string.not_used_pref_key_show_tutorial_again),
                        true
                    )
                    addFlags(
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                or Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                })
                saveSettingType(resources?.getString(R.string.show_tutorial_again))
                return true
            }

            resources?.getString(R.string.not_used_pref_key_privacy_policy) -> {
                val uri = Uri.parse("https://www.launcher-site.example/privacy-policy")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
                saveSettingType(resources?.getString(R.string.privacy_policy))
                return true
            }

            resources?.getString(R.string.not_used_pref_key_rate) -> {
                val builder = AppRatingDialog.Builder()
                builder.setPositiveButtonText("Submit")
                builder.setNegativeButtonText("Cancel")
                builder.setNeutralButtonText("Later")
                builder.setNoteDescriptions(Arrays.asList("Bad", "Not good", "Quite ok", "Very Good", "Excellent !!!"))
                builder.setDefaultRating(3)
                builder.setTitle(this.resources.getString(R.string.tell_us))
                builder.setCommentInputEnabled(true)
                builder.setHint("Please write your comment here ...")
                builder.setCommentTextColor(R.color.black)
                builder.setCommentBackgroundColor(R.color.colorPrimaryLight)
                builder.setCancelable(false)
                builder.setCanceledOnTouchOutside(false)
                val ratingDialog = builder.create(requireActivity())
                // Setting this fragment as target with request code 548 ties the dialog to it, so
                // its RatingDialogListener methods receive the button clicks. eventKey is then
                // reset to rate_app so those callbacks report under it.
                ratingDialog.setTargetFragment(this, 548)
                ratingDialog.show()
                eventKey = "rate_app"
                saveSettingType(resources?.getString(R.string.rate_the_app))
                return true
            }

            resources?.getString(R.string.not_used_pref_key_check_for_update) -> {
                try {
                    // The update check needs the HomeActivity instance. When that is null no
                    // request is made, but eventKey is still set and the click is still logged
                    // below.
                    val homeActivity = HomeActivity.instance
                    if (homeActivity != null) {
                        val appUpdateManager: AppUpdateManager =
                            AppUpdateManagerFactory.create(homeActivity)
                        val appUpdateInfoTask: Task<AppUpdateInfo> =
                            appUpdateManager.appUpdateInfo
                        // The success listener runs on the main thread, so handleUpdateResult can
                        // start activities and show toasts. Only success of the task is listened
                        // for.
                        appUpdateInfoTask.addOnSuccessListener(
                            TaskExecutors.MAIN_THREAD,
                            OnSuccessListener<AppUpdateInfo> { appUpdateInfo ->
                                handleUpdateResult(
                                    appUpdateManager,
                                    homeActivity,
                                    this@SettingsFragment,
                                    appUpdateInfo
                                )
                            }
                        )
                    }
                } catch (e: Exception) {
                    // Only exceptions thrown while setting up the request land here. The update
                    // result itself is handled later in handleUpdateResult.
                    AnalyticsManager.sendExceptionEvent(null, "checkForUpdate", e.toString())
                }
                eventKey = "check_for_update"
                saveSettingType(resources?.getString(R.string.check_for_update))
                return true
            }

            resources?.getString(R.string.not_used_pref_key_contact_us) -> {
                // onPositiveButtonClicked leaves out the star count when lastSettingType equals
                // the contact-us title that saveSettingType stores here.
                eventKey = "contact_us"
                saveSettingType(resources?.getString(R.string.contact_us))
                ContactUsDialog(requireActivity()).apply {
                    setCanceledOnTouchOutside(false)
                }.show()
                return true
            }

            // The selection is tracked before the dialog opens, and trackData is reused later for
            // the cancel event.
            resources?.getString(R.string.not_used_pref_key_delete_account) -> {
                eventKey = "delete_account"
                val trackData = hashMapOf<String, Any?>(
                    "item_settings_type" to eventKey,
                )
                AnalyticsManager.sendTrackedEvent(trackData, "user_select_to_delete_account")

                val dialogBuilder = AlertDialog.Builder(requireContext())
                dialogBuilder.setTitle("Delete")
                dialogBuilder.setMessage(resources?.getString(R.string.are_you_sure_delete_account))
                dialogBuilder.setIcon(R.drawable.delete_forever)
                val deleteText = "Delete"
                // The delete event is sent first and the analytics client is reset. Both
                // preference files are then cleared with commit, so the writes finish
                // synchronously, and clearApplicationUserData wipes the app's data last.
                val deleteListener = DialogInterface.OnClickListener { dialog, _ ->
                    // track the action
                    AnalyticsManager.sendTrackedEvent(
                        hashMapOf<String, Any?>(
                            "_kitkat_and_above" to true
                        ), "user_delete_his_account"
                    )
                    AnalyticsManager.mixpanel.reset()
                    PreferenceManager.getDefaultSharedPreferences(AppObject.instance).edit()
                        .clear()
                        .commit()
                    AppPreferences.getInstance().getDefaultPreferences().edit().clear().commit()
                    (requireActivity().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()
                    dialog.dismiss()
                }
                val cancelText = "cancel"
                val cancelListener = DialogInterface.OnClickListener { dialog, _ ->
                    AnalyticsManager.sendTrackedEvent(
                        trackData,
                        "user_cancel_delete_account"
                    )
                    dialog.dismiss()
                }
                dialogBuilder.setPositiveButton(deleteText, deleteListener)
                dialogBuilder.setNegativeButton(cancelText, cancelListener)
                dialogBuilder.show()
                return true
            }
            resources?.getString(R.string.not_used_pref_key_notification) -> {
                // The enable button opens the system notification-listener settings. Once access
                // is granted, onCreatePreferences removes this item the next time the list is
                // built.
                saveSettingType(resources?.getString(R.string.notification_menu))
                PermissionDialog(
                    requireContext(),
                    this.resources.getString(R.string.permission_needed),
                    this.resources.getString(R.string.notification_permission_message),
                    this.resources.getString(R.string.enable),
                    View.OnClickListener {
                        startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
                    }
                ).show()

                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Reports a submitted rating. Stars are added unless the last item was contact us, the comment
     * is always added, and the event is named by eventKey. For example, after tapping rate, 4
     * stars and a comment send rate_app with rate_app_stars 4.
     */
    override fun onPositiveButtonClicked(number: Int, comment: String) {
        val map = hashMapOf<String, Any?>(
            "rate_app_event" to "SUBMIT",
            "rate_type" to lastSettingType,
        )
        if (lastSettingType != resources.getString(R.string.contact_us))
            map["rate_app_stars"] = number

        map["rate_app_comment"] = comment
        AnalyticsManager.sendEvent(map, eventKey)
    }

    /**
     * Cancel and Later send the same map shape and differ only in the rate_app_event value.
     */
    override fun onNegativeButtonClicked() {
        val map = hashMapOf<String, Any?>(
            "rate_app_event" to "cancel",
            "rate_type" to lastSettingType,
        )
        AnalyticsManager.sendEvent(map, eventKey)
    }

    /**
     * Stores the title for the later rating callbacks, then logs the click. A null title throws
     * NullPointerException before anything is sent.
     */
    fun saveSettingType(settingType: String?) {
        lastSettingType = settingType!!
        val map = hashMapOf<String, Any?>(
            "item_settings_type" to settingType,
        )
        AnalyticsManager.sendEvent(map, "setting_item_clicked")
    }

    override fun onNeutralButtonClicked() {
        val map = hashMapOf<String, Any?>(
            "rate_app_event" to "Later",
            "rate_type" to lastSettingType,
        )
        AnalyticsManager.sendEvent(map, eventKey)
    }

    /**
     * Removes the subscription item from the other_header category and throws if that category is
     * missing. It is called both during creation and after a click by a subscribed user.
     */
    fun removeSubscriptionPreference() {
        val resources = activity?.resources!!
        val findPreference: Preference? =
            findPreference(resources.getString(R.string.not_used_pref_key_subscription))
        val parent: PreferenceCategory? =
            findPreference(resources.getString(R.string.other_header))
        parent!!.removePreference(findPreference)
    }

    /**
     * Compares the stored store version with 7. A missing value reads as 0 and gives false, while
     * a stored 8 gives true. Both the red dot and handleUpdateResult use this result.
     */
    fun hasNewerStoreVersion(): Boolean {
        val currentVersion = AppPreferences.getInstance()
            .getInt(requireActivity().resources.getString(R.string.current_version_in_store_pref), 0)
        return 7 < currentVersion
    }

    /**
     * Returns the attached activity or null. When getActivity is null, requireActivity throws
     * IllegalStateException and the catch falls back to getActivity, which yields null.
     */
    fun getHostActivity(): Activity? {
        var activity: Activity? = null
        try {
            if (getActivity() != null) {
                activity = getActivity()
            } else if (requireActivity() != null) {
                activity = requireActivity()
            }
        } catch (e: Exception) {
            activity = getActivity()
        }
        return activity
    }

    companion object {
        /**
         * Checks three cases in order. An update that Play reports as available starts an
         * immediate in-app update. Otherwise a newer stored store version opens the store page.
         * Otherwise a toast says no update is available.
         */
        private fun handleUpdateResult(
            appUpdateManager: AppUpdateManager,
            homeActivity: HomeActivity,
            settings: SettingsFragment,
            appUpdateInfo: AppUpdateInfo
        ) {
            when {
                appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE -> {
                    AnalyticsManager.sendEvent(
                        hashMapOf<String, Any?>("send_from" to "send_from_settings_to_IMMEDIATE"),
                        "request_update_sanded"
                    )
                    // The flow starts from homeActivity with request code 9929, so its result goes
                    // to that activity, not to this fragment.
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        homeActivity,
                        AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE),
                        9929
                    )
                }
                settings.hasNewerStoreVersion() -> {
                    try {
                        AnalyticsManager.sendEvent(
                            hashMapOf<String, Any?>("send_from" to "send_from_settings_to_google_play"),
                            "request_update_sanded"
                        )
                        // Opening the market URI throws when no app can handle it. The exception
                        // is logged instead of crashing the screen.
                        settings.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=${AppObject.instance.applicationContext.packageName}")
                            )
                        )
                    } catch (e: Exception) {
                        AnalyticsManager.sendExceptionEvent(null, "checkForUpdate", e.toString())
                    }
                }
                else -> {
                    Toast.makeText(AppObject.instance, "No update available", Toast.LENGTH_LONG)
                        .show()
                }
            }
        }
    }
}
