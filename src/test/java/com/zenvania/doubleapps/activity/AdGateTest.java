/*
 * Drives HomeActivity.launchAppWithAds for one game on the ads list given by remote config. It
 * checks, through the AppPreferences counters and the analytics events, when the gate shows an
 * interstitial, an offline ad or a web ad, and that the app-start callback runs after the ad. Each
 * test builds a fresh HomeActivity on the state AppState reset and waits until the ads cache holds
 * the game. Every launch then idles the main looper, so the work it posted is finished before the
 * asserts.
 */
package com.zenvania.doubleapps.activity;

import static analytics.SentEvents.await;
import static analytics.SentEvents.providers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.zenvania.doubleapps.AppState;
import com.zenvania.doubleapps.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import app.ads.AdsCallback;
import app.ads.AdsCache;
import app.ads2.AdManager;
import app.drawer.apps.AppPreferences;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/** HomeActivity.launchAppWithAds with AdManager: which launch shows an ad, and how the app starts after it. */
@RunWith(RobolectricTestRunner.class)
public class AdGateTest {
    @Rule
    public final AppState appState = new AppState();

    private static final String GAME = "com.game.one";
    private HomeActivity home;
    private int starts;
    /**
     * The gate calls this to start the app, so the count shows whether and when the start
     * happened: for example, it is still 1 after a second launch while that launch's ad is open.
     */
    private final AdsCallback startApp = () -> starts++;
    private AppPreferences prefs;

    @Before
    public void homeWithAGameOnTheAdsList() {
        prefs = AppPreferences.getInstance();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_key__skip_onBord), true).commit();
        // an ad after every second launch, at most one a day: the game-ads list the remote config gives
        FirebaseRemoteConfig.setTestServerValue("ads_apps_list", "{\"AggregatedDataForTimePeriod\":[{\"app_id\":\"" + GAME
                + "\",\"every_x_times\":\"2\",\"x_time_day\":\"1\"}]}");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Polls until AdsCache holds the game's entry, so the launches run against the loaded list
        // and not an empty cache.
        await(() -> AdsCache.entriesByKey.containsKey(GAME));
    }

    private void launch() {
        home.launchAppWithAds(startApp, GAME, false);
        // idle() runs only the tasks already due and does not move the clock, so delayed work
        // stays queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int launchesSinceAd() {
        return prefs.getLaunchesSinceLastAd(GAME);
    }

    private int adsToday() {
        return prefs.getAdsShownToday(GAME);
    }

    @Test
    public void theInterstitialShowsAtTheThresholdUnderTheDailyLimitAndTheAppStartsAfterIt() {
        // AppState sets isAdMobEnabled to false, so true here means the home screen's setup turned
        // it on.
        assertTrue(AdManager.isAdMobEnabled);
        // With every_x_times 2, launch 1 raises launchesSinceAd to 1 and starts the app with no
        // ad; launch 2 reaches 2, shows the interstitial, starts the app after it, resets the
        // counter to 0 and raises adsToday to 1.
        launch();
        assertEquals(1, starts);
        assertEquals(1, launchesSinceAd());
        assertEquals(0, adsToday());

        launch();
        assertEquals(2, starts);
        assertEquals(1, providers("InterstitialAdClosed").size());
        assertEquals(0, launchesSinceAd());
        assertEquals(1, adsToday());

        launch();
        launch(); // the threshold again, but today's one ad was shown
        assertEquals(4, starts);
        assertEquals(1, providers("InterstitialAdClosed").size());
        assertEquals(1, adsToday());
        // Once the last launch has finished, the gate has cleared its in-progress flag.
        assertFalse(AdManager.launchInProgress);
    }

    @Test
    public void aNewDayResetsTheCounters() {
        // A stored admob_ads_date that differs from today makes the launch reset the old counters
        // (5 launches, 1 ad) before it counts, so it ends at 1 launch and 0 ads.
        prefs.setLaunchesSinceLastAd(5, GAME);
        prefs.setAdsShownToday(1, GAME);
        AdManager.INSTANCE.getPrefs().edit().putString("admob_ads_date", "another day").commit();
        launch();
        assertEquals(1, starts);
        assertEquals(1, launchesSinceAd());
        assertEquals(0, adsToday());
    }

    @Test
    public void aSubscriberNeverSeesAnAd() {
        // For a subscriber the launch counter stays 0 after two launches, so the threshold is
        // never reached.
        prefs.setSubscriptionStatus(true);
        launch();
        launch();
        assertEquals(2, starts);
        assertEquals(0, providers("InterstitialAdClosed").size());
        assertEquals(0, launchesSinceAd());
    }

    @Test
    public void withNoInterstitialReadyTheOfflineAdShowsAndItsCloseStartsTheApp() {
        prefs.setBool(R.string.pref_key_showOfflineInterstitial, true);
        // The first launch only raises the counter to 1.
        launch();
        // no ad comes back from the ad service
        AdManager.interstitialAd = null;
        AdManager.INSTANCE.setAdLoading(true);
        // At the threshold, with no interstitial object and loading still flagged, the gate starts
        // CostumeInterstitialActivity, and the app start waits for that screen to close.
        launch();
        assertEquals(1, starts);
        Intent shown = shadowOf(home).getNextStartedActivity();
        assertEquals(CostumeInterstitialActivity.class.getName(), shown.getComponent().getClassName());

        // The recorded intent is used to build a real activity so its close button can be pressed;
        // closing runs the deferred start and counts the ad: counter 0, one ad today.
        CostumeInterstitialActivity ad = Robolectric.buildActivity(CostumeInterstitialActivity.class, shown).setup().get();
        ad.findViewById(R.id.close_bt).performClick();
        assertEquals(2, starts);
        assertEquals(0, launchesSinceAd());
        assertEquals(1, adsToday());
    }

    @Test
    public void theWebAdCountsDownAndItsCloseEndsIt() {
        prefs.setBool(home.getString(R.string.enable_ads_webview_ads), true);
        // The web-ad preference is keyed by a string resource, and adNameList gets the one entry
        // the web ad draws on.
        AdManager.adNameList.add("https://ads.example/1");
        launch();
        launch();
        View container = home.findViewById(R.id.ads_webview_container);
        // The container is visible while starts is still 1, because the second launch's app start
        // waits behind the web ad.
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, starts);

        TextView close = home.getCloseWebAdsButton();
        Set<String> seen = new LinkedHashSet<>();
        // Each poll idles the main looper so the countdown's posted ticks run and records the
        // button text; the LinkedHashSet keeps each distinct text once, in the order seen.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            seen.add(close.getText().toString());
            return close.getText().toString().equals("X");
        });
        // The assertion message is the set of texts seen, such as [3, 2, 1, X], so a failure shows
        // which step the countdown skipped.
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("3", "2", "1", "X")));
        // Closing ends the ad: the app starts (2), the ad is counted for today, and the container
        // becomes INVISIBLE rather than GONE.
        home.findViewById(R.id.close_bt_web_ads_contener).performClick();
        assertEquals(2, starts);
        assertEquals(1, adsToday());
        assertEquals(View.INVISIBLE, container.getVisibility());
    }
}
