/*
 * Reads the Robolectric log to find which analytics events a test sent, matching messages by tag
 * and event name. It also offers a polling wait for work that finishes on other threads.
 */
package analytics;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the analytics stand-ins and AnalyticsManager logged in this test. */
public final class SentEvents {
    private SentEvents() {
    }

    /** AppsFlyer stand-in: one "trackEvent name {params}" line per event sent to the providers. */
    public static List<String> providers(String name) {
        // Matches "trackEvent tap " followed by parameters or exactly "trackEvent tap", so asking
        // for tap never counts a longer name such as tapped.
        return lines("AppsFlyer", "trackEvent " + name + " ", "trackEvent " + name);
    }

    /** Firebase stand-in: "logEvent name Bundle[{...}]" (dots in keys and values become underscores). */
    public static List<String> firebase(String name) {
        return lines("FirebaseAnalytics", "logEvent " + name + " ", "logEvent " + name);
    }

    /** Events handed to Mixpanel: sendTrackedEvent logs each one just before trackMap. */
    public static int mixpanel(String name) {
        // No exact form is passed: only lines with three spaces after the name count, since
        // equals(null) is always false.
        return lines("AnalyticsManager", "sendAnalyticsEvent_test2: " + name + "   ", null).size();
    }

    private static List<String> lines(String tag, String prefix, String whole) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix) || item.msg.equals(whole)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    /** Waits up to 30 s for work on background threads (coroutines, scheduled executors). */
    public static void await(BooleanSupplier done) {
        // Checks every 10 ms; an interrupt during the sleep fails the test with an AssertionError.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
