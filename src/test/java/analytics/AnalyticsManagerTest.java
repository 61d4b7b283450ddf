/*
 * Robolectric tests that drive AnalyticsManager and check, through the log lines SentEvents reads,
 * which events reach Mixpanel, Firebase and the other providers. Preference flags decide the
 * routing, so each test sets them through AppPreferences or the default preferences between calls.
 * Counts add up within a test, which is why later asserts compare against totals that include
 * earlier sends.
 */
package analytics;

import static analytics.SentEvents.firebase;
import static analytics.SentEvents.mixpanel;
import static analytics.SentEvents.providers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.zenvania.doubleapps.AppState;
import com.zenvania.doubleapps.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import app.drawer.apps.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {
    @Rule
    public final AppState appState = new AppState();

    private final AnalyticsManager analytics = AnalyticsManager.INSTANCE;

    private static HashMap<String, Object> props(String key, Object value) {
        HashMap<String, Object> p = new HashMap<>();
        p.put(key, value);
        return p;
    }

    /**
     * Preference keys are string resources, so they are looked up through the test application.
     */
    private static String key(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static SharedPreferences defaults() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void sendEventReachesMixpanelAndTheProvidersAsThePreferencesSay() {
        analytics.sendEvent(props("version", "v1.2"), "tap");
        assertEquals(1, mixpanel("tap"));
        // The dot in v1.2 shows up as v1_2 in the Firebase log, and every event carries the test
        // group.
        assertTrue(firebase("tap").get(0).contains("version=v1_2"));
        assertTrue(firebase("tap").get(0).contains("Test_Group=public_group"));

        // Mixpanel events switched off: only categories with their own "<category>pref" flag get there
        AppPreferences.getInstance().setBool(key(R.string.send_mixpanel_events_pref), false);
        analytics.sendEvent(props("n", 2), "tap");
        // Mixpanel stays at 1 while the providers now have two tap events: the switch only gates
        // Mixpanel.
        assertEquals(1, mixpanel("tap"));
        assertEquals(2, providers("tap").size());
        // Here the category is the event name, so the flag is tappref; with it set, the third send
        // reaches Mixpanel despite the switch.
        AppPreferences.getInstance().setBool("tappref", true);
        analytics.sendEvent(props("n", 3), "tap");
        assertEquals(2, mixpanel("tap"));
    }

    @Test
    public void screenViewsGoToTheProvidersOnly() {
        // resetEventFlags switches "screen_view" off for Mixpanel
        analytics.sendScreenView("HomeActivity");
        assertEquals(0, mixpanel("screen_view"));
        assertTrue(firebase("screen_view").get(0).contains("screen_view=HomeActivity"));
    }

    @Test
    public void exceptionEventsCarryCategoryAndMessageUnlessSwitchedOff() {
        // A null first argument is accepted; only category and message are checked.
        analytics.sendExceptionEvent(null, "loadList", "boom");
        assertEquals(1, mixpanel("exception_event"));
        String sent = firebase("exception_event").get(0);
        assertTrue(sent.contains("exception_category=loadList") && sent.contains("exception_massage=boom"));

        AppPreferences.getInstance().setBool(key(R.string.send_analytics_exception_events_pref), false);
        analytics.sendExceptionEvent(null, "loadList", "boom");
        // With exception events off, Mixpanel gets nothing new, and the providers get exactly one
        // event named after the category.
        assertEquals(1, mixpanel("exception_event"));
        assertEquals(1, providers("loadList").size());
    }

    @Test
    public void trackOnceSendsOncePerInstallAndReportsAnUpdate() {
        // A stored value of 1.1_6 (version name, underscore, version code) makes the run look like
        // an update from an older build.
        defaults().edit().putString("app_version", "1.1_6").commit();
        analytics.trackOnce(props("Referrer", "utm"), "Referrer_Event");
        analytics.trackOnce(props("Referrer", "utm"), "Referrer_Event");
        // The second trackOnce sends nothing: two calls, one Mixpanel event.
        assertEquals(1, mixpanel("Referrer_Event"));
        int updates = 0;
        for (String s : providers("App_Update")) {
            // The old value is split at the underscore into name and code; the new name is the
            // running build's.
            if (s.contains("old_version=1.1") && s.contains("old_version_code=6") && s.contains("new_version=1.2")) {
                updates++;
            }
        }
        assertEquals(1, updates);
        // The running build is now stored, so the update is reported only once.
        assertEquals("1.2_7", defaults().getString("app_version", ""));
    }

    @Test
    public void aPurchaseIsRecordedOnceAndEachSubscriptionDayOnce() throws Exception {
        analytics.savePurchase(props("productId", "monthly"), "token1");
        // The same purchase token twice gives one PurchaseEvent and one day-0 event.
        analytics.savePurchase(props("productId", "monthly"), "token1");
        assertEquals(1, mixpanel("PurchaseEvent"));
        assertEquals(1, mixpanel("Subscription_plan_day_0"));
        assertEquals("monthly", defaults().getString("product_id", ""));

        // three midnights later
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -3);
        // Formatting and then parsing drops the time of day, so the stored purchase time is
        // midnight three days back and the next check counts day 3.
        defaults().edit().putLong("purchase_timestamp", day.parse(day.format(c.getTime())).getTime()).commit();
        analytics.sendSubscriptionEvent();
        // The repeat call on the same day must not send day 3 again.
        analytics.sendSubscriptionEvent();
        assertEquals(1, mixpanel("Subscription_plan_day_3"));
    }

    @Test
    public void userPropertiesBecomeMixpanelSuperProperties() throws Exception {
        AppPreferences.getInstance().setSubscriptionStatus(true);
        AppPreferences.getInstance().saveEmail("user@example.com");
        analytics.updateUserProperties();
        JSONObject props = analytics.getMixpanel().getSuperProperties();
        assertEquals(true, props.get("propertie_Is_user_subscribed"));
        assertEquals("user@example.com", props.get("Email"));
        assertEquals("public_group", props.get("propertie_test_group"));
    }

    @Test
    public void theUsageDayCounterCountsOncePerCalendarDay() {
        Context app = RuntimeEnvironment.getApplication();
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.getDefaultPreferences().edit()
                .putString(app.getString(R.string.pref_current_day), "01_1_2000")
                .putInt(app.getString(R.string.pref_number_uses_days), 4).commit();
        // A past stored day makes the first call count a new day, so 4 becomes 5; the second call
        // on the same day keeps 5 and sends no second Days_of_usage_5.
        assertEquals(5, prefs.updateDailyCounter());
        assertEquals(5, prefs.updateDailyCounter());
        assertEquals(1, providers("Days_of_usage_5").size());
    }
}
