/*
 * Stand-in for opoc's SharedPreferencesPropertyBackend (net.gsantner.opoc, a copy-in helper
 * library that no registry serves): typed get/set accessors over one named SharedPreferences
 * file, with only the members this app calls.
 */
package net.gsantner.opoc.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedPreferencesPropertyBackend {
    protected static final String ARRAY_SEPARATOR = "%%%";
    protected static final String ARRAY_SEPARATOR_SUBSTITUTE = "§§§";

    protected final SharedPreferences _prefApp;
    protected final String _prefAppName;
    protected final Context _context;

    public SharedPreferencesPropertyBackend(Context context, String prefAppName) {
        _context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        _prefAppName = TextUtils.isEmpty(prefAppName) ? _context.getPackageName() + "_preferences" : prefAppName;
        _prefApp = _context.getSharedPreferences(_prefAppName, Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return _context;
    }

    public SharedPreferences getDefaultPreferences() {
        return _prefApp;
    }

    /** The first preferences given, else this file. */
    protected SharedPreferences gp(SharedPreferences... pref) {
        return (pref != null && pref.length > 0 && pref[0] != null) ? pref[0] : _prefApp;
    }

    protected String rstr(int stringKeyResourceId) {
        return _context.getString(stringKeyResourceId);
    }

    public boolean getBool(int keyResourceId, boolean defaultValue, SharedPreferences... pref) {
        return gp(pref).getBoolean(rstr(keyResourceId), defaultValue);
    }

    public void setBool(int keyResourceId, boolean value, SharedPreferences... pref) {
        gp(pref).edit().putBoolean(rstr(keyResourceId), value).apply();
    }

    public int getInt(int keyResourceId, int defaultValue, SharedPreferences... pref) {
        return gp(pref).getInt(rstr(keyResourceId), defaultValue);
    }

    /** An int kept as a string (as list preferences store it); a value that is no number gives the default. */
    public int getIntOfStringPref(int keyResId, int defaultValue, SharedPreferences... pref) {
        String value = gp(pref).getString(rstr(keyResId), Integer.toString(defaultValue));
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public String getString(int keyResourceId, String defaultValue, SharedPreferences... pref) {
        return gp(pref).getString(rstr(keyResourceId), defaultValue);
    }

    /** The items are kept in one string, joined by "%%%" ("%%%" inside an item becomes "§§§"). */
    public void setStringList(int keyResourceId, List<String> values, SharedPreferences... pref) {
        List<String> items = new ArrayList<>();
        for (String value : values) {
            items.add(value.replace(ARRAY_SEPARATOR, ARRAY_SEPARATOR_SUBSTITUTE));
        }
        gp(pref).edit().putString(rstr(keyResourceId), TextUtils.join(ARRAY_SEPARATOR, items)).apply();
    }

    public ArrayList<String> getStringList(int keyResourceId, SharedPreferences... pref) {
        String value = gp(pref).getString(rstr(keyResourceId), "");
        ArrayList<String> list = new ArrayList<>();
        if (value.isEmpty()) {
            return list;
        }
        list.addAll(Arrays.asList(value.split(ARRAY_SEPARATOR, -1)));
        return list;
    }

    public String getString(String key, String defaultValue) {
        return _prefApp.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        _prefApp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return _prefApp.getInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        _prefApp.edit().putInt(key, value).apply();
    }

    public boolean getBool(String key, boolean defaultValue) {
        return _prefApp.getBoolean(key, defaultValue);
    }

    public void setBool(String key, boolean value) {
        _prefApp.edit().putBoolean(key, value).apply();
    }
}
