/*
 * Routes the app's analytics events to Mixpanel, AppsFlyer and Firebase, and keeps once-only and
 * per-day event flags in shared preferences. Object initialization identifies the user in Mixpanel
 * with a stored id built from a date and a UUID, sets people and super properties, then calls
 * trackOnce for First_Event. trackOnce in turn reports subscription days and app version changes.
 * Events enter through sendEvent, which decides per category between sendTrackedEvent (Mixpanel
 * plus the other two) and sendEventToProviders (AppsFlyer and Firebase only); both paths first
 * pass the map through addUserProperties. savePurchase stores the purchase date that
 * sendSubscriptionEvent counts days from, and most failures are either dropped or reported as an
 * exception_event.
 */
package analytics

import android.os.Bundle
import android.util.Log

import androidx.preference.PreferenceManager
import com.appsflyer.AppsFlyerLib
import com.zenvania.doubleapps.AppObject
import com.zenvania.doubleapps.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.mixpanel.android.mpmetrics.MPConfig
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.mixpanel.android.util.MPLog

import app.drawer.apps.AppPreferences

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.UUID

import org.json.JSONObject

/**
 * Initialization runs on first access and needs AppObject.instance to return the application.
 */
object AnalyticsManager {
    val TAG = "AnalyticsManager"
    /**
     * Incremented by sendTrackedEvent and by the provider-only branches of sendEvent, so it counts
     * events from both paths.
     */
    var eventCount = 0
    /**
     * Increases only inside sendTrackedEvent's debug log line, numbering those log entries.
     */
    var logCounter = 0
    var firebase = FirebaseAnalytics.getInstance(AppObject.instance)
    // Mixpanel keeps its events in its own queue and uploads none (the token is a placeholder)
    init { MPConfig.getInstance(AppObject.instance).setOfflineMode { true } }
    /**
     * Declared after the offline-mode init block; property initializers and init blocks run in
     * source order, so the setting is applied before this instance is obtained.
     */
    var mixpanel: MixpanelAPI = MixpanelAPI.getInstance(AppObject.instance, "YOUR_MIXPANEL_TOKEN", false, null, null, false)

    /**
     * Runs after mixpanel exists. The candidate id is today's date in dd-MM-yyyy form, three
     * dashes, then a random UUID.
     */
    init {
        val uniqueId = UUID.randomUUID().toString()
        val cal = Calendar.getInstance()
        val sdfDate = SimpleDateFormat("dd-MM-yyyy")
        var sdfTime = SimpleDateFormat("dd-MM-yyyy - HH:mm")
        val todayText = sdfDate.format(cal.time)
        var idWithData = todayText + "---" + uniqueId
        val prefs = PreferenceManager.getDefaultSharedPreferences(AppObject.instance)
        if (prefs != null) {
            // The candidate is the default, so an id stored on an earlier launch wins. If the
            // result still equals the candidate, nothing was stored and the candidate is saved,
            // which keeps the id stable across launches.
            idWithData = prefs.getString(AppObject.instance.resources.getString(R.string.mixpanel_identify), idWithData)!!
            if (idWithData == todayText + "---" + uniqueId) {
                val editor = prefs.edit()
                editor.putString(AppObject.instance.resources.getString(R.string.mixpanel_identify), idWithData)
                editor.commit()
            }
        }
        var uniqueIdStr = ""
        if (prefs != null) {
            // Same store-if-absent pattern for a bare UUID under a separate key. It is only sent
            // as the Unique_ID people property and is not used for identify.
            uniqueIdStr = prefs.getString(AppObject.instance.resources.getString(R.string.mixpanel_unique_id), uniqueId)!!
            if (uniqueIdStr == uniqueId) {
                val editor = prefs.edit()
                editor.putString(AppObject.instance.resources.getString(R.string.mixpanel_unique_id), uniqueIdStr)
                editor.commit()
            }
        }
        // The event stream and the people profile get the same dated id; addUserProperties later
        // reads the people distinct id back as UserName.
        mixpanel.identify(idWithData)
        val mixpanelPeople = mixpanel.people
        mixpanelPeople.identify(idWithData)
        var peopleProps = HashMap<String, Any>()

        var appPrefs = AppPreferences.getInstance()
        val defaultUserName = sdfDate.format(cal.time)
        // On a first run, today's date is stored as the user name. The check compares against that
        // same default, so an existing name is left alone.
        var userName = appPrefs.getString("user_name", defaultUserName)
        if (userName == defaultUserName) {
            appPrefs.setString("user_name", defaultUserName)
        }
        peopleProps["User_Name"] = userName
        peopleProps["_User_Name"] = userName
        peopleProps["Unique_ID"] = uniqueIdStr
        peopleProps["_Unique_ID"] = uniqueIdStr
        peopleProps["_Asd_saw_counter"] = prefs!!.getInt("counter_pref1", 0)
        // updateDailyCounter is called twice, once for the 999 check and once for the value, which
        // is written as a number followed by " Days".
        if (appPrefs.updateDailyCounter() != 999) peopleProps["_seniority"] = "" + appPrefs.updateDailyCounter() + " Days"
        try {
            val email = appPrefs.getString(AppObject.instance.resources.getString(R.string.pref_key_user_email_address), "")
            if (email.length > 0) peopleProps["_Email"] = email
        } catch (e: Exception) {
        }
        val mp = mixpanel
        // A null key in setMap is logged through MPLog rather than thrown.
        if (peopleProps.isNotEmpty()) {
            if (!mp.hasOptedOutTracking()) {
                try {
                    mixpanelPeople.set(JSONObject(peopleProps as Map<*, *>))
                } catch (e: NullPointerException) {
                    MPLog.e("MixpanelAPI.API", "Can't have null keys in the properties of setMap!")
                }
            }
        }
        // Mixpanel attaches super properties to every later event. updateUserProperties rebuilds
        // the same set without propertie_pass.
        var props: JSONObject = JSONObject()
        props.put("propertie_pass", userName)
        props.put("propertie_test_group", appPrefs.getTestGroup())
        props.put("_Asd_saw_counter", prefs.getInt("counter_pref1", 0))
        if (appPrefs.updateDailyCounter() != 999) props.put("propertie_Usage_days", appPrefs.updateDailyCounter())
        props.put("propertie_Is_user_subscribed", appPrefs.isSubscriptionStatus())
        if (!mp.hasOptedOutTracking()) {
            mp.registerSuperProperties(props)
        }
        mixpanel.flush()

        var firstEventProps = HashMap<String, Any>()
        try {
            val curentDateTime = sdfTime.format(cal.time)
            firstEventProps["First_Event_time"] = curentDateTime
        } catch (e: Exception) {
        }
        // Initialization also triggers the subscription-day and app-version checks. First_Event
        // itself goes out only while its flag in default preferences is unset.
        trackOnce(firstEventProps, "First_Event")
    }

    // Sends a one-time event per subscription day, counted from the stored purchase date.
    fun sendSubscriptionEvent() {
        try {
            val prefs = PreferenceManager.getDefaultSharedPreferences(AppObject.instance)
            // A zero timestamp means savePurchase has never stored a purchase, so nothing is sent.
            if (prefs.getLong("purchase_timestamp", 0) > 0) {
                val sdfDate = SimpleDateFormat("dd-MM-yyyy")
                var calendar = Calendar.getInstance()
                calendar.setTime(Date())
                val today: Date
                // Formatting and then parsing with a date-only pattern drops the time of day,
                // giving local midnight, the same form savePurchase stores.
                today = SimpleDateFormat("dd-MM-yyyy").parse(sdfDate.format(calendar.getTime())) as Date
                val p = HashMap<String, Any>()
                p["_SubscriptionStatus"] = AppPreferences.getInstance().isSubscriptionStatus()
                try {
                    val productId = prefs.getString("product_id", "")
                    if (productId != null)
                        p["_product_id"] = productId
                } catch (e: Exception) {
                }
                try {
                    val token = prefs.getString("purchaseToken_pref", "")
                    if (token != null)
                        p["purchaseToken"] = token
                } catch (e: Exception) {
                }
                // Counts whole days since the purchase: a purchase saved three midnights ago gives
                // 3, so the event is named Subscription_plan_day_3.
                val day = (today.time - prefs.getLong("purchase_timestamp", 0)) / (1000 * 60 * 60 * 24)
                var dayFlagKey = "Subscription_plan_day_" + day
                // Appending the token makes the once-only flag per purchase token, so a new token
                // starts its day events again from its own date.
                dayFlagKey += prefs.getString("purchaseToken_pref", "")
                val due: Boolean
                try {
                    // The flag defaults to true and is cleared before sending. Each day number is
                    // therefore reported at most once per token, even if the send itself fails.
                    due = prefs.getBoolean(dayFlagKey, true)
                    if (due) {
                        val editor = prefs.edit()
                        editor.putBoolean(dayFlagKey, false)
                        editor.apply()
                        sendTrackedEvent(p, "Subscription_plan_day_" + day)
                    }
                } catch (e: Exception) {
                    sendExceptionEvent(p, "Subscription_plan_day_" + day, "" + e)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Reports a caught error. When the send_analytics_exception_events preference is false, only
     * the original props plus user properties go to AppsFlyer and Firebase under the category
     * name, without the message and without Mixpanel.
     */
    fun sendExceptionEvent(props: MutableMap<String, out Any?>?, category: String, message: String) {
        Log.d(category, "sendAnalyticsExceptionEvent: " + message)
        if (!AppPreferences.getInstance().getBool(AppObject.instance.resources.getString(R.string.send_analytics_exception_events_pref), true)) {
            sendEventToProviders(category, addUserProperties(props))
            return
        }
        // The cast requires a given map to be a HashMap. The caller's map is changed in place and
        // gains exception_category and exception_massage.
        var props = props as HashMap<String, Any>?
        if (props == null) {
            props = HashMap()
        }
        props["exception_category"] = category
        props["exception_massage"] = message
        sendTrackedEvent(props, "exception_event")
        mixpanel.flush()
    }

    // Records app version changes, then sends the event only the first time it is seen.
    fun trackOnce(props: HashMap<String, Any>?, category: String) {
        var props = props
        if (props == null) {
            props = HashMap()
        }
        // Every trackOnce call re-runs the subscription-day check first, before the version and
        // once-only logic.
        sendSubscriptionEvent()

        val prefs = PreferenceManager.getDefaultSharedPreferences(AppObject.instance)
        val oldAppVersion = prefs.getString("app_version", "")
        try {
            // An empty stored version means a first install. The user is marked new and App_Update
            // is sent with old_version Unknown.
            if (oldAppVersion.equals("")) {
                val editor = prefs.edit()
                editor.putString("app_version", "1.2_7")
                var appPrefs = AppPreferences.getInstance()
                appPrefs.setBool("is_new_user_preff", true)
                try {
                    editor.putInt("new_user_preff", 7)
                } catch (e: Exception) {
                    sendExceptionEvent(null, "new_user_preff1", "" + e)
                    editor.putInt("new_user_preff", 555)
                }
                editor.apply()
                val p: HashMap<String, Any> = HashMap()
                p.put("old_version", "Unknown")
                p.put("new_version", "1.2")
                p.put("new_version_code", 7)
                sendTrackedEvent(p, "App_Update")
            } else if (!oldAppVersion.equals("1.2_7")) {
                var split: List<String>? = null
                val p: HashMap<String, Any> = HashMap()
                if (oldAppVersion != null) {
                    try {
                        if (oldAppVersion.contains("_")) {
                            split = oldAppVersion.split("_")
                            if (split.size > 1) {
                                p.put("old_version", split.get(0))
                                p.put("old_version_code", split.get(1))
                            } else {
                                p.put("old_version", oldAppVersion)
                            }
                        } else {
                            p.put("old_version", oldAppVersion)
                        }
                    } catch (e: Exception) {
                        p.put("old_version", oldAppVersion)
                    }
                }
                p.put("new_version", "1.2")
                p.put("new_version_code", 7)
                sendTrackedEvent(p, "App_Update")
                val editor = prefs.edit()
                // The new version is saved after the event is sent, so the next launch sees no
                // change and sends nothing.
                editor.putString("app_version", "1.2_7")
                editor.apply()
            }
        } catch (e: Exception) {
            // sendExceptionEvent changes props in place, so the exception fields also appear on
            // the category event sent below.
            sendExceptionEvent(props, category, "" + e)
        }
        val due: Boolean
        try {
            // The once-only flag uses the category name itself as the key in default shared
            // preferences and defaults to true. It is cleared before the event is sent.
            due = prefs.getBoolean(category, true)
            if (due) {
                val editor = prefs.edit()
                // First_Event writes new_user_preff again, which also covers runs where the
                // first-install branch above did not run.
                if (category.equals("First_Event")) {
                    try {
                        editor.putInt("new_user_preff", 7)
                    } catch (e: Exception) {
                        sendExceptionEvent(null, "new_user_preff2", "" + e)
                        editor.putInt("new_user_preff", 555)
                    }
                }
                editor.putBoolean(category, false)
                editor.apply()
                sendTrackedEvent(props, category)
            }
        } catch (e: Exception) {
            sendExceptionEvent(props, category, "" + e)
        }
    }


    /**
     * Stores a purchase the first time its token is seen, then always runs the subscription-day
     * check. The token string is itself the preference key, holding the token as its value, so a
     * repeat call with the same token skips both storing and PurchaseEvent.
     */
    fun savePurchase(props: HashMap<String, Any>?, purchaseToken: String) {
        var p: HashMap<String, Any>? = props

        val prefs = PreferenceManager.getDefaultSharedPreferences(AppObject.instance)
        val storedToken = prefs.getString(purchaseToken, "")
        if (storedToken == "") {
            val editor = prefs.edit()
            editor.putString(purchaseToken, purchaseToken)
            editor.putString("purchaseToken_pref", purchaseToken)
            try {
                val sdfDate = SimpleDateFormat("dd-MM-yyyy")
                var calendar = Calendar.getInstance()
                calendar.setTime(Date())
                val today: Date
                today = SimpleDateFormat("dd-MM-yyyy").parse(sdfDate.format(calendar.getTime())) as Date
                // Stored as local midnight, so the day count in sendSubscriptionEvent is 0 on the
                // day of purchase.
                editor.putLong("purchase_timestamp", today.time)
                try {
                    // String concatenation turns a missing productId into the text "null".
                    editor.putString("product_id", "" + p?.get("productId"))
                } catch (e: Exception) {
                    editor.putString("product_id", "Exception")
                }
            } catch (e: Exception) {
            }
            // commit writes synchronously, before the event and the day check below read
            // preferences.
            editor.commit()
            sendTrackedEvent(p, "PurchaseEvent")
        }
        // On a first purchase this sends Subscription_plan_day_0 for the new token.
        sendSubscriptionEvent()
    }

    /**
     * Adds UserName (the Mixpanel people distinct id) and Test_Group to the given map and returns
     * that same map, so callers' maps are changed in place; a null map becomes a new one. The cast
     * requires a given map to be a HashMap. Failures are swallowed, which leaves the map without
     * those keys.
     */
    fun addUserProperties(props: MutableMap<String, out Any?>?): HashMap<String, Any> {
        var props = props as HashMap<String, Any>?
        if (props == null) {
            props = HashMap()
        }
        try {
            var mp = mixpanel
            var distinctId = mp.people.getDistinctId()
            props["UserName"] = distinctId
            val testGroup = AppPreferences.getInstance().getTestGroup()
            props["Test_Group"] = testGroup
        } catch (e: Exception) {
        }
        return props
    }

    /**
     * Re-registers the super properties from current preferences. Failures are reported as
     * setProps_exception.
     */
    fun updateUserProperties() {
        try {
            val appPrefs = AppPreferences.getInstance()
            val props = JSONObject()
            props.put("propertie_test_group", appPrefs.getTestGroup())
            val prefs = PreferenceManager.getDefaultSharedPreferences(AppObject.instance)
            props.put("_Asd_saw_counter", prefs.getInt("counter_pref1", 0))
            if (appPrefs.updateDailyCounter() != 999)
                props.put("propertie_Usage_days", appPrefs.updateDailyCounter())
            props.put("propertie_Is_user_subscribed", appPrefs.isSubscriptionStatus())

            // Email is added only when a non-empty address is stored.
            if (appPrefs.getString(AppObject.instance.resources.getString(R.string.pref_key_user_email_address), "") != "") {
                var email = appPrefs.getString(AppObject.instance.resources.getString(R.string.pref_key_user_email_address), "")
                props.put("Email", email)

                if (email != "") {
                    email = appPrefs.getString(AppObject.instance.resources.getString(R.string.pref_key_user_email_address), "")
                    props.put("Email", email)
                }
            }
            val mp = mixpanel
            if (!mp.hasOptedOutTracking()) {
                mp.registerSuperProperties(props)
            }
            mixpanel.flush()
        } catch (e: Exception) {
            sendExceptionEvent(null, "setProps_exception", "" + e)
        }

    }

    /**
     * Decides per category whether an event also goes to Mixpanel. With send_mixpanel_events_pref
     * on (the default), flags end in pref1 and default to true, so every category not cleared by
     * resetEventFlags reaches Mixpanel. With it off, flags end in pref and default to false, so
     * only categories whose flag was set true reach Mixpanel. Example: in the default mode,
     * screen_viewpref1 is cleared, so screen_view goes only to AppsFlyer and Firebase.
     */
    fun sendEvent(props: MutableMap<String, out Any?>?, category: String) {
        if (!AppPreferences.getInstance().getBool(AppObject.instance.resources.getString(R.string.send_mixpanel_events_pref), true)) {
            resetEventFlags("pref")
            if (AppPreferences.getInstance().getBool(category + "pref", false)) {
                sendTrackedEvent(props, category)
            } else {
                sendEventToProviders(category, addUserProperties(props))
                // Counted here because this branch bypasses sendTrackedEvent, which counts its own
                // events.
                eventCount++
            }
        } else {
            resetEventFlags("pref1")
            if (AppPreferences.getInstance().getBool(category + "pref1", true)) {
                Log.d(TAG, "sendAnalyticsEvent_test1: " + category)
                sendTrackedEvent(props, category)
            } else {
                sendEventToProviders(category, addUserProperties(props))
                eventCount++
            }
        }

    }

    // Sends the event to AppsFlyer and Firebase; dots in keys and values become underscores.
    fun sendEventToProviders(category: String, props: HashMap<String, Any>?) {
        try {
            if (AppObject.instance != null) {
                // AppsFlyer receives the map as given, even when it is null; the null check below
                // only stops the Firebase part.
                AppsFlyerLib.getInstance().trackEvent(AppObject.instance, category, props)
            }
            val bundle = Bundle()
            var key = ""
            var value = ""
            if (props == null) return
            // Every value is stored as a string after the dot replacement: key a.b with value 1.5
            // becomes a_b with 1_5.
            for (item in props.entries) {
                key = item.key.toString().replace(".", "_")
                value = item.value.toString().replace(".", "_")
                bundle.putString(key, value)
            }

            firebase.logEvent(category, bundle)
        } catch (e: Exception) {
            // When either provider throws, the event is recorded in Mixpanel as
            // failed_to_send_event with the props as given.
            mixpanel.trackMap("failed_to_send_event", props)
        }

    }

    // Once per suffix, turns off the stored flag of every known event for that suffix.
    fun resetEventFlags(suffix: String) {
        // The neet_to_add_ guard defaults to true and is set false first, so the flags are cleared
        // only on the first call for each suffix; later calls do nothing. A name added to this
        // list therefore has no effect on installs whose guard is already false.
        if (AppPreferences.getInstance().getBool("neet_to_add_" + suffix, true)) {
            AppPreferences.getInstance().setBool("neet_to_add_" + suffix, false)
            AppPreferences.getInstance().setBool("onBillingSetupFinished" + suffix, false)
            AppPreferences.getInstance().setBool("setting_app_position" + suffix, false)
            AppPreferences.getInstance().setBool("display_hide_app_dialog" + suffix, false)
            AppPreferences.getInstance().setBool("screen_view" + suffix, false)
            AppPreferences.getInstance().setBool("TorneDorFragment" + suffix, false)
            AppPreferences.getInstance().setBool("show_app_premium_feature" + suffix, false)
            AppPreferences.getInstance().setBool("show_app_premium_group_v2" + suffix, false)
            AppPreferences.getInstance().setBool("admob_initialization_v2" + suffix, false)
            AppPreferences.getInstance().setBool("dismiss_hide_app_dialog" + suffix, false)
            AppPreferences.getInstance().setBool("notificationPermissionStet" + suffix, false)
            AppPreferences.getInstance().setBool("ChangeIconFragment" + suffix, false)
            AppPreferences.getInstance().setBool("CostumeInterstitialClicked" + suffix, false)
            AppPreferences.getInstance().setBool("CreatePinCodeFragment" + suffix, false)
            AppPreferences.getInstance().setBool("dispaly_calculator_example_dialog" + suffix, false)
            AppPreferences.getInstance().setBool("dissmiss_onborarding_completed_dialog" + suffix, false)
            AppPreferences.getInstance().setBool("AppsFlayer_start_Tracking" + suffix, false)
            AppPreferences.getInstance().setBool("onAdFailedToLoad" + suffix, false)
            AppPreferences.getInstance().setBool("InterstitialAdLoadFailed" + suffix, false)
            AppPreferences.getInstance().setBool("finished_to_load_adMob" + suffix, false)
            AppPreferences.getInstance().setBool("show_app_premium_group_v2" + suffix, false)
            AppPreferences.getInstance().setBool("show_app_premium_feature" + suffix, false)
            AppPreferences.getInstance().setBool("subscriptions_plan" + suffix, false)
            AppPreferences.getInstance().setBool("display_permission_needed_dialog" + suffix, false)
            AppPreferences.getInstance().setBool("exception_event" + suffix, false)
            AppPreferences.getInstance().setBool("user_unlock_profile" + suffix, false)
            AppPreferences.getInstance().setBool("profile_state" + suffix, false)
            AppPreferences.getInstance().setBool("dismiss_calculator_example_dialog" + suffix, false)
            AppPreferences.getInstance().setBool("createpincodefragment_first_time" + suffix, false)
            AppPreferences.getInstance().setBool("user_confirm_change_icon" + suffix, false)
            AppPreferences.getInstance().setBool("Showing_Subscription_Tornedor_Fragment" + suffix, false)
            AppPreferences.getInstance().setBool("notification_permission_granted" + suffix, false)
            AppPreferences.getInstance().setBool("display_permission_needed_dialog_to_the_first_time" + suffix, false)
            AppPreferences.getInstance().setBool("show_app_premium_group_v2" + suffix, false)
            AppPreferences.getInstance().setBool("user_password" + suffix, false)
            AppPreferences.getInstance().setBool("BillingResponseCode_USER_CANCELED" + suffix, false)
            AppPreferences.getInstance().setBool("Request_update" + suffix, false)
            AppPreferences.getInstance().setBool("Request_IMMEDIATE_update" + suffix, false)
            AppPreferences.getInstance().setBool("loadinterstitial_start" + suffix, false)
            AppPreferences.getInstance().setBool("loadinterstitial_failedtoload" + suffix, false)
            AppPreferences.getInstance().setBool("InterstitialAdLoadFailed_v20" + suffix, false)
            AppPreferences.getInstance().setBool("inti_The_Days_Counter" + suffix, false)
            AppPreferences.getInstance().setBool("onAdFailedToLoad_v20" + suffix, false)
            AppPreferences.getInstance().setBool("ACTION_SCREEN_ON" + suffix, false)
            AppPreferences.getInstance().setBool("finished_to_load_adMob_v20" + suffix, false)
            AppPreferences.getInstance().setBool("ChangeIconFragment" + suffix, false)
            AppPreferences.getInstance().setBool("Request_update_click_no_thanks" + suffix, false)
            AppPreferences.getInstance().setBool("Show_Completed_Tutorial_Dialog" + suffix, false)
            AppPreferences.getInstance().setBool("changeiconfragment_first_time" + suffix, false)
            AppPreferences.getInstance().setBool("Try_To_Play_Ad_Event" + suffix, false)
            AppPreferences.getInstance().setBool("launch_app_ads" + suffix, false)
            AppPreferences.getInstance().setBool("start_Update_Flow_For_Result" + suffix, false)
            AppPreferences.getInstance().setBool("Request_update_click_ok" + suffix, false)
        }
    }

    fun trackScreenAction(screen_name: String, action: String) {

    }

    // Sends one event per key of the map, with the key stored under propertyName.
    fun sendEachEntry(map: HashMap<String, Any>, category: String, propertyName: String) {
        // Only the keys are sent and the values are ignored. An empty map sends nothing, and each
        // event goes through the per-category routing of sendEvent.
        var tempEventProp: HashMap<String, Any>? = null
        for (item in map.entries) {
            val key = item.key
            tempEventProp = HashMap()
            tempEventProp[propertyName] = key
            sendEvent(tempEventProp, category)
        }
    }

    /**
     * Goes through sendEvent, so whether it reaches Mixpanel depends on the screen_view flag for
     * the current mode.
     */
    fun sendScreenView(screenName: String) {
        val p = HashMap<String, Any>()
        p["screen_view"] = screenName
        sendEvent(p, "screen_view")
    }

    /**
     * Sends to Mixpanel first, then to AppsFlyer and Firebase, after adding user properties to the
     * caller's map in place.
     */
    fun sendTrackedEvent(props: MutableMap<String, out Any?>?, category: String) {
        val p = addUserProperties(props)
        try {
            eventCount++
            Log.d(TAG, "sendAnalyticsEvent_test2: " + category + "   " + logCounter++)
            mixpanel.trackMap(category, p)
            sendEventToProviders(category, p)
        } catch (e: Exception) {
            // If Mixpanel or the log line throws, the providers are skipped and the failure is
            // tracked with the same props. A failure inside sendEventToProviders is caught there
            // instead.
            mixpanel.trackMap("failed_to_send_event", p)
        }

    }
}
