/*
 * Base class for settings screens. Preference values are stored in the "app" shared preferences
 * file. On each resume the screen sets the toolbar title from the preference screen, registers
 * itself for changes, tints every icon and calls the onSettingsChanged hook. It unregisters on
 * pause, so change callbacks arrive only while the screen is resumed. Each change calls the hook
 * again and, unless the key is a gesture key, marks a restart as queued in AppPreferences.
 */
package app.settings;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.zenvania.doubleapps.R;

import app.drawer.apps.AppPreferences;

import androidx.preference.PreferenceFragmentCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PreferenceFragmentBase extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener{

    /**
     * These are string resource ids, not keys. They must be resolved with getString before they
     * can be compared with a changed key.
     */
    public static final List<Integer> gestureKeys = new ArrayList<>(Arrays.asList(R.string.pref_key__gesture_double_tap, R.string.pref_key__gesture_swipe_up, R.string.pref_key__gesture_swipe_down, R.string.pref_key__gesture_pinch_in, R.string.pref_key__gesture_pinch_out));

    // Stores the preferences of this screen in the "app" shared preferences file
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName("app");
    }

    /**
     * Subclasses override this hook; the base version does nothing. It is called on every resume
     * and on every preference change.
     */
    public void onSettingsChanged() {}

    @Override
    public void onPause() {
        super.onPause();
        AppPreferences.getInstance().getDefaultPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getPreferenceScreen().getTitle());
        }
        AppPreferences.getInstance().getDefaultPreferences().registerOnSharedPreferenceChangeListener(this);
        tintPreferenceIcons(getPreferenceScreen());
        onSettingsChanged();
    }

    /**
     * Walks the group depth first and recurses into nested groups, giving every icon the theme's
     * textColor as an SRC_IN filter. It returns at once when the fragment is detached, because
     * getContext and getResources need an attached fragment.
     */
    public void tintPreferenceIcons(PreferenceGroup preference) {
        if (preference == null || !isAdded())
            return;
        int size = preference.getPreferenceCount();
        for (int i = 0; i < size; i++) {
            Preference child = preference.getPreference(i);
            if (child == null)
                continue;
            Drawable d = child.getIcon();
            if (d != null) {
                TypedValue out = new TypedValue();
                getContext().getTheme().resolveAttribute(android.R.attr.textColor, out, true);
                // mutate gives this icon its own drawable state, so the filter does not spread to
                // other drawables built from the same resource.
                d.mutate().setColorFilter(getResources().getColor(out.resourceId), PorterDuff.Mode.SRC_IN);
            }
            if (child instanceof PreferenceGroup) {
                tintPreferenceIcons((PreferenceGroup) child);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        onSettingsChanged();
        // gestureKeys holds string resource ids, so compare against the resolved keys
        boolean isGestureKey = false;
        for (int keyId : gestureKeys) {
            // isAdded guards getString. When the fragment is detached, no key matches, so the
            // change is treated as a non-gesture key and a restart is queued.
            if (isAdded() && getString(keyId).equals(key)) {
                isGestureKey = true;
            }
        }
        if (!isGestureKey) {
            AppPreferences.getInstance().setQueueRestart(true);
        }
    }
}
