/*
 * Robolectric tests for the coroutine jobs that parse remote ad lists: the game ads list filling
 * AdsCache and the ads-per-day list filling AdManager. Each job is launched with raw JSON and a
 * version map, awaited until complete, and checked in the static caches and the provider log. The
 * broken-JSON cases check that a failed parse is reported as an exception event and leaves earlier
 * state alone.
 */
package app.ads;

import static analytics.SentEvents.await;
import static analytics.SentEvents.providers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenvania.doubleapps.AppState;
import com.zenvania.doubleapps.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import java.util.HashMap;

import app.ads2.AdManager;
import app.billing.home.AdsPerDayListJob;
import app.billing.home.HomeActivityViewModel;
import app.drawer.apps.AppPreferences;
import kotlinx.coroutines.Job;

@RunWith(RobolectricTestRunner.class)
public class AdsListJobsTest {
    @Rule
    public final AppState appState = new AppState();

    private static HashMap<String, Object> version(String v) {
        HashMap<String, Object> p = new HashMap<>();
        p.put("list_version", v);
        return p;
    }

    @Test
    public void theGameAdsListFillsTheCacheAndABrokenOneIsReported() {
        // Field values are JSON strings even when numeric, and they stay strings after parsing:
        // xTimeDay is compared with "4".
        Job job = GameAdsListJob.launch("{\"AggregatedDataForTimePeriod\":["
                + "{\"app_id\":\"com.game.one\",\"every_x_times\":\"2\",\"x_time_day\":\"4\"},"
                + "{\"app_id\":\"com.game.two\",\"every_x_times\":\"5\",\"x_time_day\":\"1\"}]}", version("7"));
        // The job runs off the test thread, so the asserts wait for it to complete.
        await(job::isCompleted);
        assertEquals(2, AdsCache.entries.size());
        assertEquals("4", AdsCache.entriesByKey.get("com.game.one").xTimeDay);
        AggregatedDataForTimePeriod same = new AggregatedDataForTimePeriod();
        same.appId = "com.game.one";
        same.everyXTimes = "2";
        same.xTimeDay = "4";
        // A copy built by hand compares equal, so equals compares the parsed fields.
        assertEquals(same, AdsCache.entriesByKey.get("com.game.one"));
        assertNotEquals(same, AdsCache.entriesByKey.get("com.game.two"));
        // The providers get one GetGameAdsList event carrying the number of game apps parsed.
        assertTrue(providers("GetGameAdsList").get(0).contains("game_apps=2"));

        // Truncated JSON: the cache keeps the two earlier entries, no second list event is sent,
        // and an exception event names the list.
        Job broken = GameAdsListJob.launch("{\"AggregatedDataForTimePeriod\":[", version("8"));
        await(broken::isCompleted);
        assertEquals(2, AdsCache.entries.size());
        assertEquals(1, providers("GetGameAdsList").size());
        assertTrue(providers("exception_event").get(0).contains("exception_category=GetGameAdsList"));
    }

    @Test
    public void theAdsPerDayListSetsTheDailyLimit() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Remote config falls back to the bundled defaults; the daily limit of 3 checked below
        // comes from there.
        config.setDefaultsAsync(R.xml.remote_config_defaults);
        AdManager.adsListVersion = "1";
        // the fifth usage day (on day 0 the code gives no ads)
        Context app = RuntimeEnvironment.getApplication();
        // The stored day is today in dd_M_yyyy form with the count at 5, so the job sees usage day
        // 5 without advancing it.
        AppPreferences.getInstance().getDefaultPreferences().edit()
                .putString(app.getString(R.string.pref_current_day), new SimpleDateFormat("dd_M_yyyy").format(new Date()))
                .putInt(app.getString(R.string.pref_number_uses_days), 5).commit();
        Job job = AdsPerDayListJob.launch(new HomeActivityViewModel(), "{\"ads_per_day\":["
                + "{\"day\":0,\"after_x_time\":3,\"number_of_time\":2},{\"day\":1,\"after_x_time\":2,\"number_of_time\":4}]}",
                version("1"), config);
        await(job::isCompleted);
        assertEquals(2, AdManager.adEntries.size());
        // Entries keep their list order, so index 1 is day 1.
        assertEquals(4, AdManager.adEntries.get(1).numberOfTime);
        AdsPerDay dayOne = new AdsPerDay();
        dayOne.day = 1;
        dayOne.afterXTime = 2;
        dayOne.numberOfTime = 4;
        assertEquals(dayOne, AdManager.adEntries.get(1));
        assertNotEquals(AdManager.adEntries.get(1), new AdsPerDay());
        // the table has no entry for day 5: the remote daily limit
        assertEquals(3, AdManager.dailyAdCount);
        assertTrue(providers("Ads_per_day_list").get(0).contains("Ads_per_day_list_size=2"));
    }

    @Test
    public void aBrokenAdsPerDayListIsReportedAndNotReloadedEndlessly() throws Exception {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setDefaultsAsync(R.xml.remote_config_defaults);
        HomeActivityViewModel viewModel = new HomeActivityViewModel();
        // Preset so the test can show that a broken list leaves the limit untouched.
        AdManager.dailyAdCount = 3;
        Job job = AdsPerDayListJob.launch(viewModel, "{\"ads_per_day\":[", version("1"), config);
        await(job::isCompleted);
        // Extra time for any retry to send a second list event before the count is checked.
        Thread.sleep(300);
        assertEquals(1, providers("Ads_per_day_list").size());
        assertTrue(providers("exception_event").get(0).contains("exception_category=parsList_viewmodel"));
        // Nothing was parsed, so no entries were added.
        assertEquals(0, AdManager.adEntries.size());
        assertEquals(3, AdManager.dailyAdCount);
    }
}
