/*
 * Drives the settings activity under Robolectric: each test builds `LauncherSetting`, clicks one
 * of its menu items and lets the main looper run until the navigation graph has moved. The
 * assertions then check the result in several places: the navigation destination, default shared
 * preferences, the window's status bar colour, and other components that read those preferences
 * afterwards. The icon test also registers the app's own `HomeActivity` with the shadow
 * `LauncherApps` and reloads `AppManager`, so it can check the label the launcher list shows. The
 * indicator test works through the preference rows of the fragment the nav host is currently
 * showing.
 */
package com.zenvania.doubleapps.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.os.Looper;
import android.os.Process;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvania.doubleapps.AppState;
import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.activity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import app.drawer.apps.AppManager;
import app.drawer.apps.AppPreferences;
import app.model.AppInfo;

/** The screens LauncherSetting's menu opens: change icon and the private-mode indicator. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * The rule is applied around every test, so each one starts from the state `AppState` sets up.
     */
    @Rule
    public final AppState appState = new AppState();

    /**
     * Set by `open`. `indicatorScreen`, `clickPreference` and `checked` all read it, so a test
     * must call `open` before using them.
     */
    private LauncherSetting activity;

    private static void idle() {
        // Advances the main looper clock by 50 ms, running tasks already posted and any delayed by
        // up to 50 ms, such as fragment transactions started by navigation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private NavController open(int menuItem) {
        // `setup()` takes the activity through create, start and resume, so the options menu and
        // nav host exist before the click.
        activity = Robolectric.buildActivity(LauncherSetting.class).setup().get();
        // The menu item id passed in is also the navigation destination id, so the click moves the
        // graph to that destination.
        shadowOf(activity).clickMenuItem(menuItem);
        idle();
        // The controller is fetched after idling, so its current destination already reflects the
        // menu click.
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    @Test
    public void confirmingTheIconShowsThisAppAsTheCalculator() throws Exception {
        NavController nav = open(R.id.changeIconFragment);
        // Confirming the icon moves on to PIN creation and sets `pref_key_icon_changed`; the
        // assertions below check both.
        activity.findViewById(R.id.confirm_bt).performClick();
        idle();
        assertEquals(R.id.createPinCodeFragment, nav.getCurrentDestination().getId());
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_key_icon_changed", false));

        // this app in the launcher's list of apps: from now on the calculator
        LauncherActivityInfo own = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app),
                ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(
                        app.getPackageManager().getActivityInfo(new ComponentName(app, HomeActivity.class), 0), null, Process.myUserHandle())));
        // `LauncherActivityInfo` has no public constructor, so it is built by reflection from
        // `HomeActivity`'s `ActivityInfo` for the current user. Registering it makes the shadow
        // `LauncherApps` list the app as a launchable activity.
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), own);
        // Runs `AsyncTask` work inline, so `loadApps` has finished filling `allApps` by the time
        // the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppManager.getInstance(app).loadApps();
        idle();
        AppInfo entry = null;
        // If several entries match, the last one is kept. If none match, `entry` stays null and
        // the label check throws a `NullPointerException` rather than failing an assertion.
        for (AppInfo info : AppManager.getInstance(app).allApps) {
            if (info.packageName.equals(app.getPackageName())) entry = info;
        }
        // With the icon-changed flag set, the app's own entry is expected to carry the label
        // "Calculator" instead of its normal one.
        assertEquals("Calculator", entry.label);
    }

    private PreferenceFragmentCompat indicatorScreen() {
        // The settings screen being shown is the nav host's primary navigation fragment, so this
        // returns whatever destination `open` navigated to.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private void clickPreference(int key) {
        // Preferences are only clickable through their rows in the `RecyclerView`, so the key's
        // adapter position is looked up through the preference adapter's position callback.
        RecyclerView list = indicatorScreen().getListView();
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                .getPreferenceAdapterPosition(activity.getString(key));
        // `findViewHolderForAdapterPosition` returns null for a row that is not laid out, so the
        // preference must be on screen.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private boolean checked(int key) {
        // A missing key gives a null preference and a `NullPointerException`; a key that is not a
        // two-state preference fails the cast.
        return ((TwoStatePreference) indicatorScreen().findPreference(activity.getString(key))).isChecked();
    }

    @Test
    public void masterSwitchTogglesBothAndTheColourColoursTheStatusBar() {
        open(R.id.privateModeIndicatorSettingsFragment);
        // The master switch starts on. The first click turns both sub-options off and the second
        // turns both back on.
        clickPreference(R.string.not_used_pref_key_allow_privacy_menu);
        assertFalse(checked(R.string.not_used_pref_key_allow_privacy_menu_notification));
        assertFalse(checked(R.string.pref_key_allow_privacy_menu_status_bar_color));
        clickPreference(R.string.not_used_pref_key_allow_privacy_menu);
        assertTrue(checked(R.string.not_used_pref_key_allow_privacy_menu_notification));
        assertTrue(checked(R.string.pref_key_allow_privacy_menu_status_bar_color));
        // With the status bar option on and no colour chosen yet, the bar is red. Turning the
        // option off restores `colorPrimary`.
        assertEquals(activity.getColor(R.color.red), activity.getWindow().getStatusBarColor());
        clickPreference(R.string.pref_key_allow_privacy_menu_status_bar_color);
        assertEquals(activity.getColor(R.color.colorPrimary), activity.getWindow().getStatusBarColor());

        clickPreference(R.string.pref_key__statusbar_color);
        AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
        // Index 5 is the sixth colour in the dialog. Choosing it turns the status bar option back
        // on and applies and stores the value the test calls blue.
        shadowOf(colours).clickOnItem(5);
        idle();
        int blue = 0xFF2196F3;
        assertTrue(checked(R.string.pref_key_allow_privacy_menu_status_bar_color));
        assertEquals(blue, activity.getWindow().getStatusBarColor());
        // The colour is kept in `AppPreferences`, which a newly created `HomeActivity` is expected
        // to read.
        assertEquals(blue, AppPreferences.getInstance().getStatusbarColor());

        // the admin's home screen takes the colour
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        assertEquals(blue, home.getWindow().getStatusBarColor());
    }
}
