/*
 * Checks TorneDorFragment's hide-apps list under Robolectric. installed() and component() seed
 * AppManager with fake apps and build the strings the stored lists hold; FakeAppsListFragmentTest
 * uses them too. open() writes the tutorial and privacy flags, starts LauncherSetting with the
 * show-again extra and fetches the fragment from the navigation host. AsyncTasks run inline, so
 * apps load during setup, and saved() joins the background threads that write hidden apps. The
 * tests cover hiding and unhiding, premium apps, the Remote Config retry loop, rebuilding on
 * resume and the first-run dialogs.
 */
package com.zenvania.doubleapps.hide_apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads2.LauncherState;
import app.drawer.apps.AppManager;
import app.drawer.apps.AppPreferences;
import app.model.AppInfo;
import app.settings.PermissionDialog;
import app.tornedor.SaveHiddenAppsThread;
import app.tornedor.CustomTorneDorDialog;

/** Hiding apps in TorneDorFragment, LauncherSetting's first screen. */
@RunWith(RobolectricTestRunner.class)
public class TorneDorFragmentTest {
    @Rule
    public final AppState appState = new AppState();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = AppPreferences.getInstance();
    private ActivityController<LauncherSetting> screen;
    private LauncherSetting activity;
    private TorneDorFragment fragment;

    /** The apps the launcher has loaded (AppManager), each with one activity packageName.Main, labelled by its last name part. */
    static void installed(String... packages) {
        // Both lists receive the same AppInfo object, and calling again with a package already
        // added appends a second entry rather than replacing the first.
        for (String pkg : packages) {
            AppInfo info = new AppInfo();
            info.packageName = pkg;
            info.className = pkg + ".Main";
            info.label = pkg.substring(pkg.lastIndexOf('.') + 1);
            AppManager.getInstance(RuntimeEnvironment.getApplication()).allApps.add(info);
            AppManager.getInstance(RuntimeEnvironment.getApplication()).loadedAllApps.add(info);
        }
    }

    static String component(String pkg) {
        // ComponentName.toString() gives the ComponentInfo{pkg/pkg.Main} form, the form compared
        // against the hidden and decoy lists.
        return new ComponentName(pkg, pkg + ".Main").toString();
    }

    @Before
    public void appsLoadedByTheLauncher() {
        // Running AsyncTasks inline makes app loading finish synchronously during setup; the
        // rebuild test later swaps in a queuing executor to hold it back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        installed("com.example.notes", "com.example.zebra", "com.example.paid",
                app.getString(R.string.hide_apps_application_packageName), app.getString(R.string.setting_app_packageName));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the SaveHiddenAppsThreads that save the hidden apps off the main thread. */
    private static void saved() throws InterruptedException {
        // Scans every live thread for SaveHiddenAppsThread instances and joins each. A thread that
        // has already finished is simply absent, so this returns at once when nothing is pending.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof SaveHiddenAppsThread) {
                thread.join();
            }
        }
    }

    private void open(boolean tutorialDone, boolean privacyAgreed, boolean showTutorialAgain) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key__skip_onBord_totorial), tutorialDone)
                .putBoolean(app.getString(R.string.privacy_policy_agreed), privacyAgreed).commit();
        Intent intent = new Intent(app, LauncherSetting.class)
                .putExtra(app.getString(R.string.not_used_pref_key_show_tutorial_again), showTutorialAgain);
        screen = Robolectric.buildActivity(LauncherSetting.class, intent).setup();
        activity = screen.get();
        // Ten ms of idling lets the navigation host attach its start fragment before it is looked
        // up.
        idle(10);
        // The current destination lives in the nav host's child fragment manager, as its primary
        // navigation fragment.
        fragment = (TorneDorFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The row of the app with this label, with its switch. */
    private View row(String label) {
        ListView list = fragment.rootView.findViewById(R.id.app_grid);
        // getView is called with a null convertView, so it returns a freshly bound row even for
        // items the ListView never laid out. No match ends in an AssertionError that names the
        // label.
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

    /** 0 while the loading view shows, 1 with the list. */
    private int shown() {
        return ((ViewSwitcher) fragment.rootView.findViewById(R.id.viewSwitcherLoadingMain)).getDisplayedChild();
    }

    @Test
    public void theListShowsWhatIsHiddenAndSwitchingHidesOrUnhidesDroppingTheDecoyAfterAskingForNotificationAccess() throws Exception {
        // notes starts both hidden and a decoy, so unhiding it later must also drop it from the
        // decoy list.
        prefs.setHiddenApps(new ArrayList<>(Arrays.asList(component("com.example.notes"))));
        prefs.setFakeIconApps(new ArrayList<>(Arrays.asList(component("com.example.notes"))));
        open(true, true, false);
        assertEquals(1, ((ViewSwitcher) fragment.rootView.findViewById(R.id.viewSwitcherLoadingMain)).getDisplayedChild());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertTrue(switchOf("notes").isChecked());
        assertFalse(switchOf("zebra").isChecked());
        assertEquals(View.VISIBLE, switchOf("zebra").getVisibility());
        // The launcher's own two entries from setup are labelled by the last part of their
        // resource package names, and their switches are hidden.
        assertEquals(View.GONE, switchOf("HideAppsActivity").getVisibility());
        assertEquals(View.GONE, switchOf("SettingsActivity").getVisibility());

        switchOf("zebra").performClick();
        // The hidden list is written on a SaveHiddenAppsThread, so the preferences are read only
        // after joining it.
        saved();
        assertTrue(prefs.getHiddenApps().contains(component("com.example.zebra")));
        // Hiding an app here brings up the PermissionDialog, whose positive button opens the
        // listener settings from the application context.
        AlertDialog permission = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(permission instanceof PermissionDialog);
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

        // Clicking the whole row toggles just as the switch does. notes was hidden, so it is
        // unhidden and its decoy entry removed, and no second permission dialog appears.
        row("notes").performClick();
        saved();
        assertFalse(prefs.getHiddenApps().contains(component("com.example.notes")));
        assertTrue(prefs.getFakeIconApps().isEmpty());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theConfigIsStoredAndPremiumAppsShowTheMarkAndOpenTheSubscriptionScreen() throws Exception {
        prefs.setBool("show_app_premium_group_pref", true);
        FirebaseRemoteConfig.setTestServerValue("premium_hidden_apps", "com.example.paid, com.android.chrome");
        FirebaseRemoteConfig.setTestServerValue("test_group", "group_a");
        // paid starts hidden even though it is premium; the screen unhides it, so the hidden list
        // is empty once saved() returns.
        prefs.setHiddenApps(new ArrayList<>(Arrays.asList(component("com.example.paid"))));
        open(true, true, false);

        // These values come from the fetch made while the fragment opened, not from anything this
        // test stored.
        assertTrue(prefs.isSubscriptionFlagSet());
        assertEquals(3, prefs.getDefaultPreferences().getInt(app.getString(R.string.pref_key_number_of_hidden_app_for_free), 0));
        assertTrue(prefs.getString(app.getString(R.string.pref_key_subscription_plan_list), "").contains("monthly_subscription"));
        assertEquals("group_a", prefs.getTestGroup());
        // Each premium package is stored as a boolean under its package name followed by
        // premium_hidden_apps_pref.
        assertTrue(prefs.getBool("com.example.paidpremium_hidden_apps_pref", false));
        // also in premium_hidden_apps_to_remove: that list wins
        assertFalse(prefs.getBool("com.android.chromepremium_hidden_apps_pref", true));

        View paid = row("paid");
        assertEquals(View.GONE, paid.findViewById(R.id.switch_is_app_hide).getVisibility());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.premium_indicator).getVisibility());
        saved();
        assertTrue(prefs.getHiddenApps().isEmpty());
        // Without a subscription, clicking a premium row opens SubscriptionActivity marked as
        // coming from the hide-apps fragment, instead of toggling the app.
        paid.performClick();
        Intent subscribe = shadowOf(app).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), subscribe.getComponent().getClassName());
        assertTrue(subscribe.getBooleanExtra("open_from_hideappfragment", false));

        // the test group stays the first one received
        FirebaseRemoteConfig.setTestServerValue("test_group", "group_b");
        // fetchRemoteConfig is static and takes the fragment, so a second fetch can be forced
        // without reopening the screen.
        TorneDorFragment.fetchRemoteConfig(fragment);
        idle(10);
        assertEquals("group_a", prefs.getTestGroup());
    }

    @Test
    public void theListWaitsForThePremiumListFetchingAgainEveryTwoSeconds() {
        // An empty premium_hidden_apps_to_remove keeps the loading view up while the fragment
        // refetches every two seconds. After 2000 ms it is still loading; after another 2000 ms
        // with a value it shows the list, and configAttempts reads 2.
        FirebaseRemoteConfig.setTestServerValue("premium_hidden_apps_to_remove", "");
        open(true, true, false);
        ViewSwitcher switcher = fragment.rootView.findViewById(R.id.viewSwitcherLoadingMain);
        assertEquals(0, switcher.getDisplayedChild());
        idle(2000);
        assertEquals(0, switcher.getDisplayedChild());
        FirebaseRemoteConfig.setTestServerValue("premium_hidden_apps_to_remove", "com.android.chrome");
        idle(2000);
        assertEquals(1, switcher.getDisplayedChild());
        assertEquals(2, fragment.configAttempts);
    }

    @Test
    public void aFailedFetchIsTriedAgainUntilTheListCanShow() {
        // While every fetch fails the loading view stays; once fetches succeed, the next retry
        // within 2000 ms shows the list.
        FirebaseRemoteConfig.setTestFetchFails(true);
        open(true, true, false);
        assertEquals(0, shown());
        FirebaseRemoteConfig.setTestFetchFails(false);
        idle(2000);
        assertEquals(1, shown());
    }

    @Test
    public void backOnTheScreenTheListStaysShownWhenTheNewFetchLacksThePremiumList() {
        open(true, true, false);
        // The fetch made on opening had the premium list. A fetch on resume without it must not
        // send the screen back to the loading view.
        FirebaseRemoteConfig.setTestServerValue("premium_hidden_apps_to_remove", "");
        screen.pause().resume();
        idle(10);
        assertEquals(1, shown());
    }

    @Test
    public void backOnTheScreenTheListIsRebuiltOnlyOnceTheAppsHaveLoadedAgain() {
        open(true, true, false);
        TorneDorFragment.AppAdapter before = fragment.adapter;
        List<Runnable> loading = new ArrayList<>();
        // From here on, AsyncTasks are queued in loading instead of run, so the app reload started
        // by the resume stays pending.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        installed("com.example.maps");
        screen.pause().resume();
        idle(10);
        // the config has come back while the apps are still loading: the list is left as it was
        assertSame(before, fragment.adapter);
        // Running the queued load completes it, and the list is rebuilt with six apps: the five
        // from setup plus maps.
        loading.get(0).run();
        idle(10);
        assertEquals(6, fragment.adapter.getCount());
    }

    @Test
    public void theFirstTimeDialogAndThePrivacySheetShowUntilDoneWith() {
        // With the tutorial and privacy flags both false, two dialogs show in order: the
        // CustomTorneDorDialog explanation at index 0 and the privacy BottomSheetDialog at index
        // 1.
        open(false, false, false);
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof CustomTorneDorDialog);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getShownDialogs().get(1);
        CustomTorneDorDialog explanation = (CustomTorneDorDialog) ShadowDialog.getShownDialogs().get(0);
        explanation.findViewById(R.id.custom_hide_app_dialog_button).performClick();
        assertFalse(explanation.isShowing());
        // Only the sheet's button records the privacy agreement in the default preferences.
        sheet.findViewById(R.id.button_bt).performClick();
        assertFalse(sheet.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.privacy_policy_agreed), false));
    }

    @Test
    public void theHideAppButtonSavesThenGoesBackOrOnInTheRepeatedTutorialThatShowsTheExplanationAgain() {
        open(true, true, false);
        // In the normal flow the button shows the hide toast and finishes LauncherSetting.
        fragment.rootView.findViewById(R.id.hide_app_bt).performClick();
        assertEquals(app.getString(R.string.hide_app_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // The show-again extra replays the tutorial. The explanation dialog shows even though the
        // tutorial flag is set, and the same button then navigates to changeIconFragment and sets
        // LauncherState.tutorialShownAgain.
        open(true, true, true);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomTorneDorDialog);
        fragment.rootView.findViewById(R.id.hide_app_bt).performClick();
        assertEquals(R.id.changeIconFragment, Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId());
        assertTrue(LauncherState.tutorialShownAgain);
    }
}
