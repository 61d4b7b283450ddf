/*
 * Resets the process-wide state that the launcher's settings, app list, home screen, launcher
 * state, billing, remote config, ad manager and ads cache keep in static fields between tests. It
 * then hands the analytics manager a Mixpanel instance bound to the current test's Application. As
 * a JUnit ExternalResource rule, before() runs ahead of every @Before method of the test class, so
 * those methods can add their own values on top of the reset state.
 */
package com.zenvania.doubleapps;

import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.HashMap;

import analytics.AnalyticsManager;
import app.ads.AdsCache;
import app.ads2.AdManager;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import org.robolectric.RuntimeEnvironment;

import app.ads2.LauncherState;
import app.drawer.apps.AppManager;
import app.setup.AppSettings;
import com.android.billingclient.api.BillingClient;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenvania.doubleapps.activity.HomeActivity;

/**
 * Robolectric makes a new Application for each test but keeps the classes' static state: this
 * rule puts the app's process-wide state back to that of a fresh process before each test.
 * Use it as {@code @Rule public final AppState appState = new AppState();}
 */
public class AppState extends ExternalResource {
    @Override
    protected void before() {
        // The singleton references are nulled so that no test reaches the previous test's objects,
        // or the Context they were built with, through these fields.
        AppSettings.instance = null;
        AppManager.sharedInstance = null;
        // Lists are replaced by new empty lists, not null, so each test starts with no entries and
        // shares no list object with the last one.
        AppManager.popularApps = new ArrayList<>();
        HomeActivity.instance = null;
        HomeActivity.desktopLayout = null;
        HomeActivity.skipResume = false;
        LauncherState.analyticsEnabled = false;
        LauncherState.privacyNotificationShown = false;
        LauncherState.profileState = 0;
        LauncherState.tutorialShownAgain = false;
        LauncherState.responseCode = -999;
        // Test purchases and remote config server values that a test adds would otherwise still be
        // in place for the next test.
        BillingClient.clearTestPurchases();
        FirebaseRemoteConfig.clearTestServerValues();
        AdManager.interstitialAd = null;
        AdManager.INSTANCE.setAdLoading(false);
        AdManager.INSTANCE.setAdShowing(false);
        AdManager.sessionAdCount = 0;
        AdManager.isAppHidden = false;
        AdManager.isAdMobEnabled = false;
        AdManager.adEntries = new ArrayList<>();
        AdManager.adsListVersion = "ads_per_day_list_version";
        AdManager.adNameList = new ArrayList<>();
        AdManager.adConfig = null;
        AdManager.dailyAdCount = 0;
        AdManager.appName = "app_name";
        AdManager.launchInProgress = false;
        AdManager.wasShownForCurrentApp = false;
        // AdGateTest waits until entriesByKey holds its game, so emptying the map here means that
        // wait can only end on an entry loaded during the current test.
        AdsCache.defaultValue = "0";
        AdsCache.entries = new ArrayList<>();
        AdsCache.entriesByKey = new HashMap<>();
        // AnalyticsManager was set up in the first test's Application: give it this one's Mixpanel,
        // identified as its init does
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(RuntimeEnvironment.getApplication(),
                "YOUR_MIXPANEL_TOKEN", false, null, null, false);
        mixpanel.identify("test_user");
        mixpanel.getPeople().identify("test_user");
        AnalyticsManager.INSTANCE.setMixpanel(mixpanel);
    }
}
