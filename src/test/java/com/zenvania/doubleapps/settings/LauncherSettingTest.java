/*
 * Checks LauncherSetting's navigation in two states of the tutorial flag. With the flag set, the
 * activity opens on TorneDorFragment, and its menu items and navigation actions reach each screen.
 * With the flag cleared, the tutorial runs from hiding apps to the icon and then the PIN. It ends
 * by finishing the activity and starting Calculator2, whose creation records the tutorial as done
 * and starts LockScreenService. Both preferences are written before the activity is built.
 */
package com.zenvania.doubleapps.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.preference.PreferenceManager;

import com.zenvania.doubleapps.AppState;
import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.hide_apps.FakeAppsListFragment;
import com.zenvania.doubleapps.hide_apps.TorneDorFragment;
import com.zenvania.doubleapps.lock_screen.KeyboardView;
import com.zenvania.doubleapps.lock_screen.LockScreenService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** LauncherSetting: its navigation graph, its menu and the end of the first-run tutorial. */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingTest {
    @Rule
    public final AppState appState = new AppState();

    private final Application app = RuntimeEnvironment.getApplication();
    private LauncherSetting activity;

    private static void idle() {
        // 50 ms of looper time lets fragment transactions and navigation settle before anything is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void open(boolean tutorialDone) {
        // commit() writes synchronously, so the values are stored before setup(); the privacy flag
        // is always true in these tests.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key__skip_onBord_totorial), tutorialDone)
                .putBoolean(app.getString(R.string.privacy_policy_agreed), true).commit();
        activity = Robolectric.buildActivity(LauncherSetting.class).setup().get();
        idle();
    }

    private NavController nav() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    private Fragment shown() {
        // The screen on show is the NavHostFragment's primary navigation fragment, not the host
        // itself.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private void assertShows(Class<?> screen) {
        idle();
        assertEquals(screen, shown().getClass());
    }

    @Test
    public void itStartsAtTheHideAppsScreenAndItsMenuAndActionsReachEveryScreen() {
        open(true);
        assertShows(TorneDorFragment.class);
        // findCachedViewById must return the very toolbar view that findViewById finds.
        assertEquals(activity.findViewById(R.id.toolbar), activity.findCachedViewById(R.id.toolbar));

        shadowOf(activity).clickMenuItem(R.id.fakeAppsListFragment);
        assertShows(FakeAppsListFragment.class);
        shadowOf(activity).clickMenuItem(R.id.privateModeIndicatorSettingsFragment);
        assertShows(PrivateModeIndicatorSettingsFragment.class);
        shadowOf(activity).clickMenuItem(R.id.selectLockScreenTypeFragment);
        assertShows(SelectLockScreenTypeFragment.class);

        shadowOf(activity).clickMenuItem(R.id.settingFragment);
        assertShows(SettingFragment.class);
        // From the settings screen, navigation runs by action ids; next_action then reaches
        // PatternLockFragment with a screenTypeCc argument of 2.
        nav().navigate(R.id.action_settingFragment_to_lockScreenSettingFragment);
        assertShows(LockScreenSettingFragment.class);
        nav().navigate(R.id.next_action);
        assertShows(PatternLockFragment.class);
        assertEquals(2, shown().requireArguments().getInt("screenTypeCc"));
    }

    @Test
    public void theTutorialGoesFromHidingAppsToTheIconAndThePinAndEndsAtTheCalculatorThatMarksItDone() {
        open(false);
        activity.findViewById(R.id.hide_app_bt).performClick();
        assertShows(ChangeIconFragment.class);
        activity.findViewById(R.id.confirm_bt).performClick();
        assertShows(CreatePinCodeFragment.class);
        KeyboardView keyboard = activity.findViewById(R.id.keyboard_lock_view);
        // The same PIN is entered and then confirmed. The idle before each next click lets the
        // screen react to the fourth digit.
        for (int i = 0; i < 2; i++) {
            for (int key : new int[]{R.id.t9_key_1, R.id.t9_key_2, R.id.t9_key_3, R.id.t9_key_4}) {
                keyboard.findViewById(key).performClick();
            }
            idle();
            activity.findViewById(R.id.next_bt).performClick();
            idle();
        }
        // After the confirming click, the activity finishes and starts Calculator2 with
        // isthisThefistTime set to true.
        assertTrue(activity.isFinishing());
        Intent calculator = shadowOf(activity).getNextStartedActivity();
        assertEquals(Calculator2.class.getName(), calculator.getComponent().getClassName());
        assertTrue(calculator.getBooleanExtra("isthisThefistTime", false));

        // Creating Calculator2 from that intent is what sets the tutorial flag and starts
        // LockScreenService.
        Robolectric.buildActivity(Calculator2.class, calculator).create();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(app.getString(R.string.pref_key__skip_onBord_totorial), false));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
