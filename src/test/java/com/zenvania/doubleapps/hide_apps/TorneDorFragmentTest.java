package com.zenvania.doubleapps.hide_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.ViewSwitcher;

import androidx.navigation.Navigation;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zenvania.doubleapps.AppState;
import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.settings.LauncherSetting;
import com.zenvania.doubleapps.subscription.SubscriptionActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.ads2.LauncherState;
import app.drawer.apps.AppManager;
import app.drawer.apps.AppPreferences;
import app.model.AppInfo;
import app.settings.PermissionDialog;
import app.tornedor.CustomTorneDorDialog;

/** Hiding apps in TorneDorFragment, LauncherSetting's first screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TorneDorFragmentTest.ServerConfig.class, instrumentedPackages = "com.google.firebase.remoteconfig")
public class TorneDorFragmentTest {
    @Rule
    public final AppState appState = new AppState();

    /** What the Remote Config server sends (the stand-in has no server): these values, else the defaults. */
    @Implements(FirebaseRemoteConfig.class)
    public static class ServerConfig {
        static final Map<String, String> values = new HashMap<>();
        static int emptyPremiumListAnswers;
        @RealObject FirebaseRemoteConfig real;

        @Implementation
        protected String getString(String key) {
            if (key.equals("premium_hidden_apps_to_remove") && emptyPremiumListAnswers > 0) {
                emptyPremiumListAnswers--;
                return "";
            }
            return values.containsKey(key) ? values.get(key) : reflector(Defaults.class, real).getString(key);
        }

        @ForType(FirebaseRemoteConfig.class)
        interface Defaults {
            @Direct String getString(String key);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = AppPreferences.getInstance();
    private LauncherSetting activity;
    private TorneDorFragment fragment;

    /** The apps the launcher has loaded (AppManager), each with one activity packageName.Main, labelled by its last name part. */
    static void installed(String... packages) {
        for (String pkg : packages) {
            AppInfo info = new AppInfo();
            info.packageName = pkg;
            info.className = pkg + ".Main";
            info.label = pkg.substring(pkg.lastIndexOf('.') + 1);
            AppManager.getInstance(RuntimeEnvironment.getApplication()).allApps.add(info);
        }
    }

    static String component(String pkg) {
        return new ComponentName(pkg, pkg + ".Main").toString();
    }

    @Before
    public void appsLoadedByTheLauncher() {
        ServerConfig.values.clear();
        ServerConfig.emptyPremiumListAnswers = 0;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        installed("com.example.notes", "com.example.zebra", "com.example.paid",
                app.getString(R.string.hide_apps_application_packageName), app.getString(R.string.setting_app_packageName));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void eventually(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void open(boolean tutorialDone, boolean privacyAgreed, boolean showTutorialAgain) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key__skip_onBord_totorial), tutorialDone)
                .putBoolean(app.getString(R.string.privacy_policy_agreed), privacyAgreed).commit();
        Intent intent = new Intent(app, LauncherSetting.class)
                .putExtra(app.getString(R.string.not_used_pref_key_show_tutorial_again), showTutorialAgain);
        activity = Robolectric.buildActivity(LauncherSetting.class, intent).setup().get();
        idle(10);
        fragment = (TorneDorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The row of the app with this label, with its switch. */
    private View row(String label) {
        ListView list = fragment.rootView.findViewById(R.id.app_grid);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((AppInfo) list.getAdapter().getItem(i)).label.equals(label)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError(label);
    }

    private Switch switchOf(String label) {
        return row(label).findViewById(R.id.switch_is_app_hide);
    }

    @Test
    public void theListShowsWhatIsHiddenAndSwitchingHidesOrUnhidesDroppingTheDecoyAfterAskingForNotificationAccess() throws Exception {
        prefs.setHiddenApps(new ArrayList<>(Arrays.asList(component("com.example.notes"))));
        prefs.setFakeIconApps(new ArrayList<>(Arrays.asList(component("com.example.notes"))));
        open(true, true, false);
        assertEquals(1, ((ViewSwitcher) fragment.rootView.findViewById(R.id.viewSwitcherLoadingMain)).getDisplayedChild());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertTrue(switchOf("notes").isChecked());
        assertFalse(switchOf("zebra").isChecked());
        assertEquals(View.VISIBLE, switchOf("zebra").getVisibility());
        assertEquals(View.GONE, switchOf("HideAppsActivity").getVisibility());
        assertEquals(View.GONE, switchOf("SettingsActivity").getVisibility());

        switchOf("zebra").performClick();
        eventually(() -> prefs.getHiddenApps().contains(component("com.example.zebra")));
        AlertDialog permission = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(permission instanceof PermissionDialog);
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

        row("notes").performClick();
        eventually(() -> !prefs.getHiddenApps().contains(component("com.example.notes")));
        assertTrue(prefs.getFakeIconApps().isEmpty());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theConfigIsStoredAndPremiumAppsShowTheMarkAndOpenTheSubscriptionScreen() throws Exception {
        prefs.setBool("show_app_premium_group_pref", true);
        ServerConfig.values.put("premium_hidden_apps", "com.example.paid, com.android.chrome");
        ServerConfig.values.put("test_group", "group_a");
        prefs.setHiddenApps(new ArrayList<>(Arrays.asList(component("com.example.paid"))));
        open(true, true, false);

        assertTrue(prefs.isSubscriptionFlagSet());
        assertEquals(3, prefs.getDefaultPreferences().getInt(app.getString(R.string.pref_key_number_of_hidden_app_for_free), 0));
        assertTrue(prefs.getString(app.getString(R.string.pref_key_subscription_plan_list), "").contains("monthly_subscription"));
        assertEquals("group_a", prefs.getTestGroup());
        assertTrue(prefs.getBool("com.example.paidpremium_hidden_apps_pref", false));
        // also in premium_hidden_apps_to_remove: that list wins
        assertFalse(prefs.getBool("com.android.chromepremium_hidden_apps_pref", true));

        View paid = row("paid");
        assertEquals(View.GONE, paid.findViewById(R.id.switch_is_app_hide).getVisibility());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.premium_indicator).getVisibility());
        eventually(() -> prefs.getHiddenApps().isEmpty());
        paid.performClick();
        Intent subscribe = shadowOf(app).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), subscribe.getComponent().getClassName());
        assertTrue(subscribe.getBooleanExtra("open_from_hideappfragment", false));

        // the test group stays the first one received
        ServerConfig.values.put("test_group", "group_b");
        TorneDorFragment.fetchRemoteConfig(fragment);
        idle(10);
        assertEquals("group_a", prefs.getTestGroup());
    }

    @Test
    public void theListWaitsForThePremiumListFetchingAgainEveryTwoSeconds() {
        ServerConfig.emptyPremiumListAnswers = 2;
        open(true, true, false);
        ViewSwitcher switcher = fragment.rootView.findViewById(R.id.viewSwitcherLoadingMain);
        assertEquals(0, switcher.getDisplayedChild());
        idle(2000);
        assertEquals(0, switcher.getDisplayedChild());
        idle(2000);
        assertEquals(1, switcher.getDisplayedChild());
        assertEquals(2, fragment.configAttempts);
    }

    @Test
    public void theFirstTimeDialogAndThePrivacySheetShowUntilDoneWith() {
        open(false, false, false);
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof CustomTorneDorDialog);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getShownDialogs().get(1);
        CustomTorneDorDialog explanation = (CustomTorneDorDialog) ShadowDialog.getShownDialogs().get(0);
        explanation.findViewById(R.id.custom_hide_app_dialog_button).performClick();
        assertFalse(explanation.isShowing());
        sheet.findViewById(R.id.button_bt).performClick();
        assertFalse(sheet.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.privacy_policy_agreed), false));

        // a repeated tutorial shows the explanation again
        open(true, true, true);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomTorneDorDialog);
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theHideAppButtonSavesThenGoesBackOrOnInTheRepeatedTutorial() {
        open(true, true, false);
        fragment.rootView.findViewById(R.id.hide_app_bt).performClick();
        assertEquals(app.getString(R.string.hide_app_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        open(true, true, true);
        fragment.rootView.findViewById(R.id.hide_app_bt).performClick();
        assertEquals(R.id.createPinCodeFragment, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        assertTrue(LauncherState.tutorialShownAgain);
    }
}
