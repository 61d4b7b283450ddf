/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): not served here, and no
 * server can be had. Defaults are read from the XML resource given to setDefaultsAsync; a fetch
 * succeeds with no server values unless a test sets some with setTestServerValue, or fails as
 * offline while a test says so with setTestFetchFails (nothing in the app may call the three test
 * methods); the getters answer from the activated values, else the defaults.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.zenvania.doubleapps.AppObject;

import org.xmlpull.v1.XmlPullParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public class FirebaseRemoteConfig {

    private static final Set<String> TRUE_VALUES = new HashSet<>(Arrays.asList("1", "true", "t", "yes", "y", "on"));
    private static final Set<String> FALSE_VALUES = new HashSet<>(Arrays.asList("0", "false", "f", "no", "n", "off", ""));

    /* One instance per Application: Robolectric makes a new Application for each test. */
    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> activated = new HashMap<>();
    /* Values fetched and not yet activated; null when there is nothing new to activate. */
    private Map<String, String> fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    /* What the server sends: nothing unless a test sets it. */
    private static final Map<String, String> testServerValues = new HashMap<>();
    /* Whether fetches fail, as they do offline: only while a test says so. */
    private static boolean testFetchFails;

    /* For tests only: later fetches bring this value. */
    public static synchronized void setTestServerValue(String key, String value) {
        testServerValues.put(key, value);
    }

    /* For tests only: the server sends nothing again, and fetches succeed. */
    public static synchronized void clearTestServerValues() {
        testServerValues.clear();
        testFetchFails = false;
    }

    /* For tests only: later fetches fail (true) or succeed again (false). */
    public static synchronized void setTestFetchFails(boolean fails) {
        testFetchFails = fails;
    }

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Context app = AppObject.instance;
        if (instance == null || instance.context != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /* Reads <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        if (context == null) {
            return Tasks.forException(new IllegalStateException("No application context for the defaults resource"));
        }
        Map<String, String> parsed = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = key == null ? parser.getText() : key + parser.getText();
                    } else if ("value".equals(tag)) {
                        value = value == null ? parser.getText() : value + parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        parsed.put(key, value == null ? "" : value);
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(parsed);
        }
        return Tasks.forResult(null);
    }

    /* No server: the fetch succeeds and brings the values a test set, if any (or fails, if set so). */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        // minimumFetchIntervalInSeconds and the settings' interval are ignored: every call fetches
        // anew, whereas Firebase serves its cached values within that interval.
        synchronized (FirebaseRemoteConfig.class) {
            if (testFetchFails) {
                return Tasks.forException(new java.io.IOException("No connection"));
            }
            fetched = new HashMap<>(testServerValues);
        }
        return Tasks.forResult(null);
    }

    /* Makes the last fetched values the active ones; false when nothing new was fetched. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        activated = fetched;
        fetched = null;
        return Tasks.forResult(true);
    }

    public Task<Boolean> fetchAndActivate() {
        // The fetch's outcome is dropped, so when testFetchFails is set this task still succeeds,
        // with false, or with true if an earlier fetch was never activated; Firebase's
        // fetchAndActivate fails its task when the fetch fails.
        fetch(settings.getMinimumFetchIntervalInSeconds());
        return activate();
    }

    public String getString(String key) {
        String activeValue = activatedValue(key);
        if (activeValue != null) {
            return activeValue;
        }
        String defaultValue = defaultValue(key);
        return defaultValue != null ? defaultValue : "";
    }

    public boolean getBoolean(String key) {
        return first(key, v -> TRUE_VALUES.contains(v.toLowerCase(Locale.ROOT)) ? Boolean.TRUE
                : FALSE_VALUES.contains(v.toLowerCase(Locale.ROOT)) ? Boolean.FALSE : null, false);
    }

    public long getLong(String key) {
        return first(key, Long::parseLong, 0L);
    }

    public double getDouble(String key) {
        return first(key, Double::parseDouble, 0.0);
    }

    /* The activated value, else the default, read as the type asked for; else that type's zero. */
    private <T> T first(String key, Function<String, T> read, T zero) {
        for (String value : new String[] {activatedValue(key), defaultValue(key)}) {
            try {
                T typed = value == null ? null : read.apply(value.trim());
                if (typed != null) {
                    return typed;
                }
            } catch (NumberFormatException ignored) {
                // not of that type here: try the next source
            }
        }
        return zero;
    }

    private synchronized String activatedValue(String key) {
        return activated.get(key);
    }

    private synchronized String defaultValue(String key) {
        return defaults.get(key);
    }
}
