/*
 * Shows a full-screen in-house interstitial whose main button opens `affiliateUrl` in a browser,
 * and whose close icon or back press dismisses it through `closeInterstitial`. When it is started
 * with the `open_app` extra set to true, closing also records an ad impression before finishing.
 * That means resetting the launch counter, raising the daily ad count, counting up in `AdManager`
 * and firing its interstitial end listener. Each button press is logged by `logClick` with the
 * current flag and URL.
 */
package com.zenvania.doubleapps.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import analytics.AnalyticsManager
import app.ads2.AdManager
import app.drawer.apps.AppPreferences
import com.zenvania.doubleapps.R

class CostumeInterstitialActivity : AppCompatActivity() {
    /**
     * Set once in `onCreate` from the `open_app` extra; while false, `closeInterstitial` only
     * finishes and leaves every ad counter untouched.
     */
    var openAppOnExit = false
    var affiliateUrl = "https://redirect.example/go?uid=AFFILIATE_ID"
    override fun onBackPressed() {
        logClick("onBackPressed")
        closeInterstitial()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vpn_interstitial)
        // With no extras at all this is false; with extras but no `open_app` key, `getBoolean`
        // also yields false.
        openAppOnExit = if (intent.extras == null) false else intent.extras!!.getBoolean("open_app")
        findViewById<ImageView>(R.id.close_bt).setOnClickListener {
            logClick("close_bt")
            closeInterstitial()
        }
        findViewById<Button>(R.id.interstitial_button).setOnClickListener {
            try {
                // An empty URL is reported and the screen closes instead of building a browser
                // intent from an empty `Uri`.
                if (affiliateUrl == "") {
                    AnalyticsManager.sendExceptionEvent(
                        null,
                        "openBrowser_Exception",
                        "url is empty"
                    )
                    closeInterstitial()
                    return@setOnClickListener
                }
                val browserIntent = Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        affiliateUrl
                    )
                )
                logClick("open_browser")
                // On success the interstitial stays open behind the browser. If no activity
                // handles `ACTION_VIEW`, the exception is caught below, reported, and the screen
                // closes.
                startActivity(browserIntent)
            } catch (e: Exception) {
                AnalyticsManager.sendExceptionEvent(null, "openBrowser_Exception", e.toString())
                logClick("openBrowser_Exception")
                closeInterstitial()
            }
        }
    }

    fun closeInterstitial() {
        // Impression bookkeeping for the open-app case: with 2 ads shown today, the count becomes
        // 3 and launches since the last ad reset to 0.
        if (openAppOnExit) {
            try {
                val adsShownToday: Int =
                    AppPreferences.getInstance().getAdsShownToday(AdManager.appName)
                AppPreferences.getInstance().setLaunchesSinceLastAd(0, AdManager.appName)
                AppPreferences.getInstance()
                    .setAdsShownToday(adsShownToday + 1, AdManager.appName)
                AdManager.countUp()
                AdManager.trackEvent("Costume_Interstitial_onAdOpened")
                AdManager.onInterstitialAdEndListener.onComplete()
            } catch (e: Exception) {
                // A failure in any of these steps is reported, and `finish` still runs, so the
                // screen never stays open after a close request.
                AnalyticsManager.sendExceptionEvent(null, "offlineAdsEnd", e.toString())
            }
        }
        finish()
    }

    fun logClick(buttonType: String) {
        val parameters: MutableMap<String, Any> = HashMap()
        parameters["_button_type_clicked"] = buttonType
        parameters["_is_offline_ad"] = openAppOnExit
        parameters["_interstitial_type"] = "Casino"
        parameters["_interstitial_affiliate_url"] = affiliateUrl
        AnalyticsManager.sendTrackedEvent(parameters, "CostumeInterstitialClicked")
    }
}
