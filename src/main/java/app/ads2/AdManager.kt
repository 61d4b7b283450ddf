/*
 * AdManager keeps process-wide state for one interstitial ad from the Google Mobile Ads SDK:
 * loadInterstitial starts a load, InterstitialLoadCallback stores the result in interstitialAd,
 * and fullScreenCallback clears it on dismissal and starts the next load. Load failures go through
 * shouldReloadInterstitial, which retries against a per-app counter in AppPreferences that a shown
 * ad resets to 0. Showing an ad updates per-app daily counts and a cumulative counter in default
 * SharedPreferences through countUp. Analytics maps take the app name from getAppName, which masks
 * it until analytics is enabled and the privacy policy is agreed. setupWebAds schedules
 * close-label runnables on a HomeActivity and can reveal a web ads container.
 */
package app.ads2

import analytics.AnalyticsManager
import android.content.SharedPreferences
import android.view.View
import androidx.preference.PreferenceManager
import app.ads.AdsCallback
import app.ads.AdsPerDay
import app.ads.AggregatedDataForTimePeriod
import app.drawer.apps.AppPreferences
import app.ui.handlers.CloseWebAdsClickListener
import app.ui.handlers.CloseLabelOneRunnable
import app.ui.handlers.CloseLabelThreeRunnable
import app.ui.handlers.CloseLabelTwoRunnable
import app.ui.handlers.CloseLabelXRunnable
import com.zenvania.doubleapps.AppObject
import com.zenvania.doubleapps.R
import com.zenvania.doubleapps.activity.HomeActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object AdManager {

    //Interstitial:
    @JvmField var interstitialAd: InterstitialAd? = null
    /**
     * Guards against overlapping loads. It is set just before InterstitialAd.load and cleared in
     * each InterstitialLoadCallback method, so it stays true until the SDK reports back.
     */
    var isAdLoading = false
    /**
     * In-memory copy of the "counter_pref1" count. 0 means countUp has not yet read the stored
     * value in this process.
     */
    @JvmField var sessionAdCount = 0
    @JvmField var isAppHidden = false



    @JvmField var isAdMobEnabled = false

    @JvmField var adEntries = ArrayList<AdsPerDay>()
    @JvmField var adsListVersion = "ads_per_day_list_version"
    @JvmField var adNameList = ArrayList<String>()
    @JvmField var adConfig: AggregatedDataForTimePeriod? = null


    @JvmField var dailyAdCount = 0
    var isAdShowing = false
    // An app launch through launchAppWithAds is under way (HomeActivity clears it when done)
    @JvmField var launchInProgress = false
    // Set false when another app is launched than the last one
    @JvmField var wasShownForCurrentApp = false

    /**
     * On dismissal, clears the held ad and starts a fresh load. On show, updates per-app counters
     * and resets the retry state kept by shouldReloadInterstitial.
     */
    @JvmField val fullScreenCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            trackEvent("InterstitialAdClosed")
            isAdShowing = false
            // onInterstitialAdEndListener is lateinit and must be assigned before any ad is
            // dismissed. Otherwise UninitializedPropertyAccessException is thrown here, before the
            // next load starts.
            onInterstitialAdEndListener.onComplete()

            // Loading new Interstitial after displaying old one.
            interstitialAd = null
            // The ad was nulled just above, so this always reaches loadInterstitial. That call
            // still returns early if a load is already in flight.
            ensureInterstitialLoaded()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)
        }

        override fun onAdShowedFullScreenContent() {
            // Per-app values keyed by appName: launches since the last ad go back to 0 and today's
            // shown count rises by one, for example from 2 to 3.
            val count = AppPreferences.getInstance().getAdsShownToday(appName)
            AppPreferences.getInstance().setLaunchesSinceLastAd(0, appName)
            AppPreferences.getInstance().setAdsShownToday(count + 1, appName)

            countUp()

            // The flag is false only after shouldReloadInterstitial has started a retry, so this
            // event marks an ad that was loaded by a retry.
            if (!AppPreferences.getInstance().getBool("loadinterstitialagain", true))
                trackEvent("InterstitialAd_Reload_Succeeded")

            // Zeroing the per-app retry counter gives the next run of failures a fresh set of four
            // retries.
            AppPreferences.getInstance().setInt(
                AdManager.reloadKey,
                0
            )
            AppPreferences.getInstance().setBool("loadinterstitialagain", true)
        }
    }

    /**
     * Suffix for per-app preference keys. getAppName treats the default value "app_name" as unset.
     */
    @JvmField var appName = "app_name"
    val tag = "AdMobFeatureFlags"

    /**
     * One retry counter per app. For example, appName "chat" gives the key
     * "chatloadinterstitialagain".
     */
    val reloadKey: String
        get() = appName + "loadinterstitialagain"

    lateinit var onInterstitialAdEndListener: AdsCallback

    /**
     * This read has a side effect. Each read while no ad is held increments a global counter, and
     * every 30th such read resets it and triggers a load. For example, reads 1 to 29 only return
     * false, while read 30 also starts loadInterstitial. trackAdCounter reads this too, so logging
     * also advances the counter.
     */
    val isInterstitialReady: Boolean
        get() {
            if (interstitialAd == null) {
                AppPreferences.getInstance().setInt(
                    "isinterstitialreadypref",
                    AppPreferences.getInstance().getInt("isinterstitialreadypref", 0) + 1
                )

                if (AppPreferences.getInstance().getInt("isinterstitialreadypref", 0) >= 30) {
                    AppPreferences.getInstance().setInt("isinterstitialreadypref", 0)
                    ensureInterstitialLoaded()
                }
                return false
            }
            return true
        }

    fun ensureInterstitialLoaded() {
        if (interstitialAd == null) {
            loadInterstitial()
        }
    }

    /**
     * The per-app count is incremented before the comparison. With a limit of 4, counts 1–4 retry
     * and 5 or more return false until a shown ad resets it to 0. onAdFailedToLoad calls this
     * once per failure.
     */
    fun shouldReloadInterstitial(): Boolean {
        val key = reloadKey
        AppPreferences.getInstance().setInt(key, AppPreferences.getInstance().getInt(key, 0) + 1)
        val number_of_Tries_to_reload = 4
        if (AppPreferences.getInstance().getInt(key, 0) <= number_of_Tries_to_reload) {
            // The false flag marks a retry in progress until an ad shows. onAdFailedToLoad clears
            // isAdLoading before calling this, so the retry load is not skipped.
            AppPreferences.getInstance().setBool("loadinterstitialagain", false)
            ensureInterstitialLoaded()
            return true
        }
        return false
    }

    /**
     * The held ad is discarded before the isAdLoading check. A call made during an in-flight load
     * therefore drops any held ad without starting a new one.
     */
    fun loadInterstitial() {

        val adRequest = AdRequest.Builder().build()
        val adUnitId = AppObject.instance.resources.getString(R.string.interstitial_id_pro)
        interstitialAd = null

        if (isAdLoading) {
            return
        }

        trackInterstitialEvent("loadinterstitial_start")
        isAdLoading = true
        InterstitialAd.load(
            AppObject.instance, adUnitId, adRequest,
            InterstitialLoadCallback()
        )
    }

    /**
     * A nested, not inner, class. It reaches AdManager's fields directly because AdManager is an
     * object.
     */
    class InterstitialLoadCallback : InterstitialAdLoadCallback() {

        override fun onAdLoaded(ad: InterstitialAd) {
            interstitialAd = ad
            val map = HashMap<String, Any>()
            map["app_name"] = getAppName()
            map["isAdMobEnable"] = isAdMobEnabled
            map["Unit_Id"] = interstitialAd?.adUnitId ?: "null"
            trackAdStatus("Loaded", map)
            trackInterstitialEvent("loadinterstitial_loaded")
            isAdLoading = false
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            // Cleared first so that the retry started by shouldReloadInterstitial in this method
            // can actually begin a load.
            isAdLoading = false
            val map = HashMap<String, Any>()
            map["app_name"] = getAppName()
            try {
                map["AdMobErrorMessage"] = adError.message
                map["AdMobErrorCode"] = adError.code
                map["AdMobErrorToString"] = adError.toString()
                map["loadInterstitialAgain"] = shouldReloadInterstitial()
                map["try_loading_again"] = AppPreferences.getInstance().getInt(reloadKey, 0)
                map["isAdMobEnable"] = isAdMobEnabled
                map["Unit_Id"] = interstitialAd?.adUnitId ?: "null"
            } catch (e: Exception) {
                AnalyticsManager.sendExceptionEvent(
                    null,
                    "onAdFailedToLoad_Exception_Event",
                    e.toString()
                )
            }


            // Refills every key so the map is complete whether or not the try block finished.
            map["AdMobErrorToString"] = "tmp_AdMobErrorToString"
            map["app_name"] = getAppName()
            map["AdMobErrorMessage"] = adError.message
            map["AdMobErrorCode"] = adError.code
            map["AdMobErrorToString"] = adError.toString()
            map["loadInterstitialAgain"] = map["loadInterstitialAgain"] ?: shouldReloadInterstitial()
            map["try_loading_again"] = AppPreferences.getInstance().getInt(reloadKey, 0)
            map["isAdMobEnable"] = isAdMobEnabled
            map["Unit_Id"] = interstitialAd?.adUnitId ?: "null"
            trackAdStatus("FailedToLoad", map)
            trackInterstitialEvent("loadinterstitial_failedtoload")
        }
    }

    /**
     * Writes into the caller's map, or into a new one when null, overwriting app_name, Unit_Id and
     * isAdMobEnable with the current values.
     */
    fun trackAdStatus(status: String, optionalParams: HashMap<String, Any>?) {
        var eventMap = optionalParams
        if (null == eventMap) eventMap = HashMap()
        eventMap!!["app_name"] = getAppName()
        eventMap["Loading_status"] = status
        eventMap["Unit_Id"] = interstitialAd?.adUnitId ?: "null"
        eventMap["isAdMobEnable"] = isAdMobEnabled

    }

    /**
     * Count_total_val is theNumberOfTimeInDay * CounterOfUsesDays + adAfterTheCount, for example 5
     * * 3 + 2 = 17. The logged CounterOfUsesDays field comes from updateDailyCounter, not from the
     * parameter.
     */
    fun trackAdCounter(adAfterTheCount: Int, theNumberOfTimeInDay: Int, CounterOfUsesDays: Int,needToShowInterstitial: Boolean) {
        val map = HashMap<String, Any>()
        map["app_name"] = getAppName()
        map["Count_val"] = adAfterTheCount
        map["CounterOfUsesDays"] = AppPreferences.getInstance().updateDailyCounter()
        map["Count_total_val"] = theNumberOfTimeInDay * CounterOfUsesDays + adAfterTheCount
        map["Count_The_Number_Of_TimeInDay"] = theNumberOfTimeInDay
        map["isInterstitialReady"] = isInterstitialReady
        map["isAdMobEnable"] = isAdMobEnabled

        map["Need_To_Show_Interstitial"] = needToShowInterstitial
        map["Unit_Id"] = interstitialAd?.adUnitId ?: "null"

        AnalyticsManager.sendEvent(map, "ads_counter")
    }

    fun trackInterstitialEvent(event: String) {
        val map = HashMap<String, Any>()
        map["app_name"] = getAppName()
        map["isAdMobEnable"] = isAdMobEnabled
        map["Unit_Id"] = interstitialAd?.adUnitId ?: "null"
    }

    /**
     * Sends the named event with the masked app name, the hidden flag and the unit id, which is
     * "null" while no ad is held.
     */
    fun trackEvent(event: String) {
        val map = HashMap<String, Any>()
        map["app_name"] = getAppName()
        map["isAppHidden"] = isAppHidden
        map["isAdMobEnable"] = isAdMobEnabled
        map["Unit_Id"] = interstitialAd?.adUnitId ?: "null"
        AnalyticsManager.sendEvent(map, event)
    }

    fun setupWebAds(homeActivity: HomeActivity) {
        // Reading a lateinit property throws UninitializedPropertyAccessException if it is
        // unassigned, so setup fails here before scheduling anything.
        onInterstitialAdEndListener
        val mExecutor = Executors.newSingleThreadScheduledExecutor()
        val btnClose = homeActivity.findViewById<View>(R.id.close_bt_web_ads_contener)
        btnClose.setOnClickListener(CloseWebAdsClickListener(homeActivity))
        // Runnables fire in order of delay, not submission: Three at 1s, Two at 2s, One at 3s and
        // X at 4s, all on the executor's thread rather than the main thread.
        mExecutor.schedule(CloseLabelOneRunnable(homeActivity), 3, TimeUnit.SECONDS)
        mExecutor.schedule(CloseLabelXRunnable(homeActivity), 4, TimeUnit.SECONDS)
        mExecutor.schedule(CloseLabelTwoRunnable(homeActivity), 2, TimeUnit.SECONDS)
        mExecutor.schedule(CloseLabelThreeRunnable(homeActivity), 1, TimeUnit.SECONDS)
        // The scheduled runnables still run; the thread ends after the last one.
        mExecutor.shutdown()
        val webAdsEnabled = AppPreferences.getInstance()
            .getBool(homeActivity.resources.getString(R.string.enable_ads_webview_ads), false)
        if (webAdsEnabled) {
            val map = HashMap<String, Any>()
            map["_url"] = homeActivity.lastStatus
            // The stored value minus one. For example, a stored 3 logs index 2, and no stored
            // value logs -1.
            val webAdIndex = AppPreferences.getInstance().getInt(homeActivity.webAdsKey, 0) - 1
            map["_Index"] = webAdIndex
            map["_Profile_status"] =
                if (AppPreferences.getUserType(homeActivity.applicationContext) == 1) "Unlocked" else "Locked"
            AnalyticsManager.sendEvent(map, "showAdsWebView")
            val webAdsContainer = homeActivity.findViewById<View>(R.id.ads_webview_container)
            webAdsContainer.visibility = View.VISIBLE
        }


    }

    /**
     * The first call in a process loads the stored count plus one without sending an event; for
     * example, a stored 4 becomes 5. Later calls pre-increment and send "user_saw_N_ads" once for
     * each N up to 10. After that the count keeps rising and is still saved.
     */
    fun countUp() {
        try {
            val prefs: SharedPreferences? = this.prefs
            if (sessionAdCount == 0) {
                if (prefs != null) {
                    sessionAdCount = prefs.getInt("counter_pref1", 0) + 1
                }
            } else if (++sessionAdCount <= 10) {
                val map = HashMap<String, Any>()
                map["app_name"] = getAppName()
                map["isAppHidden"] = isAppHidden
                AnalyticsManager.trackOnce(map, "user_saw_" + sessionAdCount + "_ads")

            }

            prefs?.edit()?.putInt("counter_pref1", sessionAdCount)?.apply()
        } catch (e: Exception) {
            AnalyticsManager.sendExceptionEvent(null, "CountUp", e.toString())
        }

    }


    /**
     * Returns "app_name_Privet" when analytics is off or the privacy policy is not agreed, unless
     * appName is still the default "app_name", which is returned unchanged.
     */
    fun getAppName(): String {
        if (!(LauncherState.analyticsEnabled && PreferenceManager.getDefaultSharedPreferences(AppObject.instance)
                .getBoolean(AppObject.instance.resources.getString(R.string.privacy_policy_agreed), false))
        ) if (AdManager.appName != "app_name")
            return "app_name_Privet"

        return AdManager.appName
    }


    /**
     * Fetched fresh on each access. ContactUsDialog reads "counter_pref1" from the same default
     * preferences file.
     */
    val prefs: SharedPreferences?
        get() = PreferenceManager.getDefaultSharedPreferences(AppObject.instance)

}
