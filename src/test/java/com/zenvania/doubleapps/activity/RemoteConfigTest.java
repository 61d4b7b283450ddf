/*
 * Exercises HomeActivity's Remote Config handling under Robolectric. Each test starts the home
 * screen with onboarding marked as skipped and may set server values with setTestServerValue. It
 * then calls fetchWelcome and drains the main looper. The checks cover what landed in
 * AppPreferences and AdManager, which analytics events were sent, and which dialog or activity
 * followed. Results of the update flow are fed straight into onActivityResult rather than through
 * a fetch.
 */
package com.zenvania.doubleapps.activity;

import static analytics.SentEvents.await;
import static analytics.SentEvents.providers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenvania.doubleapps.AppState;
import com.zenvania.doubleapps.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ads.AdsCache;
import app.ads2.AdManager;
import app.drawer.apps.AppPreferences;

/** HomeActivity.fetchWelcome with the Remote Config stand-in (values from remote_config_defaults.xml). */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Rule
    public final AppState appState = new AppState();

    private HomeActivity home;

    @Before
    public void startHome() {
        // The skip flag is committed synchronously before HomeActivity is built, so it is already
        // readable while the activity is being created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_key__skip_onBord), true).commit();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Makes a later fetch see this value for the key; it has no effect until fetch() runs.
     */
    private static void serverSends(String key, String value) {
        FirebaseRemoteConfig.setTestServerValue(key, value);
    }

    private void fetch() {
        home.fetchWelcome();
        // Idling the main looper runs whatever fetchWelcome queued there, so its results are
        // visible to the very next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String key(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void aFetchStoresWhatTheAppNeeds() {
        AppPreferences prefs = AppPreferences.getInstance();
        assertEquals("ca-app-pub-3940256099942544/1033173712", prefs.getString(key(R.string.interstitial_unitid_pref), ""));
        assertTrue(AdManager.isAdMobEnabled);
        assertEquals(3, AdManager.dailyAdCount);
        assertEquals(3, prefs.getDefaultPreferences().getInt("admob_shared_pref_ads_after_several_times", 0));
        assertEquals("public_group", prefs.getTestGroup());
        assertEquals(7, prefs.getInt(key(R.string.current_version_in_store_pref), 0));
        assertFalse(prefs.shouldShowOfflineInterstitial());
        assertTrue(prefs.getBool(key(R.string.send_mixpanel_events_pref), false));
        assertTrue(prefs.isSubscriptionFlagSet());
        assertTrue(prefs.getString(key(R.string.pref_key_subscription_plan_list), "").contains("monthly_subscription"));
        assertEquals(3, prefs.getInt(key(R.string.pref_key_number_of_hidden_app_for_free), 0));
        assertFalse(prefs.getBool("com.android.camera2premium_hidden_apps_pref", true));
    }

    @Test
    public void theGameAdsListLoadsWhenItsVersionChanges() throws Exception {
        // The game ads list is expected to reload only when ads_apps_list_version changes. Version
        // 2 loads once, a second fetch still on 2 adds no GetGameAdsList event, and version 3 adds
        // exactly one.
        serverSends("ads_apps_list_version", "2");
        serverSends("ads_apps_list", "{\"AggregatedDataForTimePeriod\":[{\"app_id\":\"com.game.one\",\"every_x_times\":\"2\",\"x_time_day\":\"1\"}]}");
        fetch();
        // The load completes asynchronously, hence await polling for both the cache entry and the
        // event instead of asserting right after idling.
        await(() -> AdsCache.entriesByKey.containsKey("com.game.one"));
        await(() -> providers("GetGameAdsList").stream().anyMatch(s -> s.contains("list_version=2")));
        // The count is captured rather than hard-coded, so the later checks compare only the
        // change caused by each fetch.
        int loads = providers("GetGameAdsList").size();

        fetch();
        // A fixed sleep gives any stray asynchronous load time to arrive before asserting that
        // none happened, since an absence cannot be awaited.
        Thread.sleep(200);
        assertEquals(loads, providers("GetGameAdsList").size());

        serverSends("ads_apps_list_version", "3");
        fetch();
        await(() -> providers("GetGameAdsList").size() == loads + 1);
    }

    @Test
    public void aForcedUpdateAsksTheAdminToUpdate() {
        // The user type is set before the fetch so the forced-update check runs with it in place.
        AppPreferences.setUserType(1, home);
        serverSends("forceupdate", "true");
        serverSends("app_version_min", "1");
        serverSends("app_version_max", "10");
        serverSends("force_update_message", "Please update");
        fetch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets any posted work run before the next started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.zenvania.doubleapps", store.getDataString());
    }

    @Test
    public void theUpdateFlowResultIsReported() {
        // Calling onActivityResult directly plays back the update flow's return. The two calls are
        // reported in call order, as entries 0 and 1 of request_update_completed.
        home.onActivityResult(9927, Activity.RESULT_OK, null);
        home.onActivityResult(9928, Activity.RESULT_CANCELED, null);
        assertTrue(providers("request_update_completed").get(0).contains("Request_From=REQUEST_IMMEDIATE_UPDATE_FROM_HOME"));
        assertTrue(providers("request_update_completed").get(0).contains("Result_Type=RESULT_OK"));
        assertTrue(providers("request_update_completed").get(1).contains("Result_Type=RESULT_CANCELED"));
    }
}
