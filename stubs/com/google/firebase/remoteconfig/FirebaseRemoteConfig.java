/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): not served here, and no
 * server can be had. Defaults are read from the XML resource given to setDefaultsAsync; a fetch
 * succeeds with no server values; the getters answer from the activated values, else the defaults.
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

    /* No server: the fetch succeeds and brings no values. */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        fetched = new HashMap<>();
        return Tasks.forResult(null);
    }

    public Task<Void> fetch() {
        return fetch(settings.getMinimumFetchIntervalInSeconds());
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
        fetch();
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
        for (String value : new String[] {activatedValue(key), defaultValue(key)}) {
            if (value == null) {
                continue;
            }
            String v = value.trim().toLowerCase(Locale.ROOT);
            if (TRUE_VALUES.contains(v)) {
                return true;
            }
            if (FALSE_VALUES.contains(v)) {
                return false;
            }
        }
        return false;
    }

    public long getLong(String key) {
        for (String value : new String[] {activatedValue(key), defaultValue(key)}) {
            if (value == null) {
                continue;
            }
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException ignored) {
                // not a long here: try the next source
            }
        }
        return 0L;
    }

    public double getDouble(String key) {
        for (String value : new String[] {activatedValue(key), defaultValue(key)}) {
            if (value == null) {
                continue;
            }
            try {
                return Double.parseDouble(value.trim());
            } catch (NumberFormatException ignored) {
                // not a double here: try the next source
            }
        }
        return 0.0;
    }

    private synchronized String activatedValue(String key) {
        return activated.get(key);
    }

    private synchronized String defaultValue(String key) {
        return defaults.get(key);
    }
}
