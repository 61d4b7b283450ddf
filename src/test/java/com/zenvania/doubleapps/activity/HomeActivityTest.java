/*
 * Starts HomeActivity through HomeFixture with Zebra and Notes installed for the main user and
 * privacy consent given. It then checks the first-start layout, the app list across profiles and
 * the guest's hidden apps, package and shortcut broadcasts, how a tap starts an app, the pseudo
 * apps, resume and back, and the PIN lock on screen off. RecordingLauncherApps records a launch
 * instead of performing it, and AsyncTask work runs inline so loads finish within the step that
 * started them. restartProcess and uninstall mimic a new process and a removed package between
 * steps of one test.
 */
package com.zenvania.doubleapps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.zenvania.doubleapps.HomeFixture.appInfo;
import static com.zenvania.doubleapps.HomeFixture.find;
import static com.zenvania.doubleapps.HomeFixture.idle;
import static com.zenvania.doubleapps.HomeFixture.install;
import static com.zenvania.doubleapps.HomeFixture.putOnDesktop;
import static com.zenvania.doubleapps.HomeFixture.start;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.common.collect.Multimap;
import com.zenvania.doubleapps.AppState;
import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.settings.Calculator2;
import com.zenvania.doubleapps.settings.LauncherSetting;
import com.zenvania.doubleapps.widget.AppItemView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLauncherApps;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.drawer.apps.AppManager;
import app.drawer.apps.AppPreferences;
import app.model.AppInfo;
import app.model.LauncherItem;
import app.setup.AppSettings;

/** HomeActivity as the manifest starts it: first start, the app list, launching, resume and screen off. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeActivityTest.RecordingLauncherApps.class)
public class HomeActivityTest {
    @Rule
    public final AppState appState = new AppState();

    /** LauncherApps that remembers the activity it was asked to start. */
    @Implements(LauncherApps.class)
    public static class RecordingLauncherApps extends ShadowLauncherApps {
        /**
         * The field is static so tests can read it after the launcher's own shadow instance made
         * the call; installApps clears it because static fields outlive each test.
         */
        public static ComponentName started;

        @Implementation
        protected void startMainActivity(ComponentName component, UserHandle user, Rect bounds, Bundle opts) {
            started = component;
        }
    }

    private Application app;
    private AppPreferences prefs;

    @Before
    public void installApps() {
        app = RuntimeEnvironment.getApplication();
        RecordingLauncherApps.started = null;
        // AsyncTask bodies run on the calling thread at execute time, so app loads are complete
        // when start() or idle() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        install("com.example.zebra", "Zebra", Process.myUserHandle());
        install("com.example.notes", "Notes", Process.myUserHandle());
        prefs = AppPreferences.getInstance();
        // Consent is given up front so that taps start apps; the consent test removes it again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.privacy_policy_agreed), true).commit();
    }

    @Test
    public void theFirstStartPutsTheDrawerButtonInTheDockAndSettingsOnACornerOnceAndBothStayAfterARestart() {
        // Start, clear the process-wide objects, then start again: the second start must find the
        // first start's dock and corner items without adding them again, so each list holds
        // exactly one item.
        start();
        restartProcess();
        HomeActivity home = start();

        List<LauncherItem> dock = HomeActivity.getDesktopLayout().getDock();
        assertEquals(1, dock.size());
        assertEquals(LauncherItem.ItemType.ACTION, dock.get(0).type);
        assertEquals(8, dock.get(0).actionValue);
        assertEquals(2, dock.get(0).index);
        // the screen is at most 500 px wide: a 4 x 4 desktop, whose bottom-right corner is (3, 3)
        List<LauncherItem> page = HomeActivity.getDesktopLayout().getGrid().get(0);
        assertEquals(1, page.size());
        assertEquals(3, page.get(0).index);
        assertEquals(3, page.get(0).row);
        // Both items must also be drawn; find searches the current desktop page and the dock views
        // by their label.
        assertNotNull(find(home.getDesktop().getCurrentPage(), "Settings"));
        assertNotNull(find(home.getDock(), "Apps"));
    }

    @Test
    public void theAppListHoldsEveryProfileByLabelAndTheGuestSeesNoHiddenAppButItsDecoy() {
        // A second profile with Mail installed only there, so Mail can only be listed through
        // LauncherApps for that profile.
        UserHandle work = UserHandle.of(10);
        shadowOf(app.getSystemService(UserManager.class)).addUserProfile(work);
        install("com.example.mail", "Mail", work);
        // An admin PIN and user type 2 give the guest view; Zebra and Notes are hidden, and Notes
        // also has a decoy icon.
        prefs.setString("admin_pin", "1234");
        AppPreferences.setUserType(2, app);
        prefs.setHiddenApps(new ArrayList<>(Arrays.asList(component("com.example.zebra"), component("com.example.notes"))));
        prefs.setFakeIconApps(new ArrayList<>(Arrays.asList(component("com.example.notes"))));
        start();

        // With true, every profile's apps appear, sorted by label, hidden ones included, along
        // with the Settings entry.
        assertEquals(Arrays.asList("Mail", "Notes", "Settings", "Zebra"), labels(AppManager.getInstance(app).getAppList(true)));
        // the hide-apps list: the popular apps (here only the Settings entry) first
        assertEquals(Arrays.asList("Settings", "Mail", "Notes", "Zebra"),
                labels(AppManager.getInstance(app).getNonFilteredAppsWithPopularHiddenAppsFirst()));
        // the guest keeps the Settings entry (only the old settings entry is hidden from it)
        assertEquals(Arrays.asList("Mail", "Notes", "Settings"), labels(AppManager.getInstance(app).getAppList(false)));
    }

    @Test
    public void aPackageBroadcastReloadsTheAppsAndARemovedAppLeavesTheDesktop() {
        // Notes is stored at page 0, cell (0, 0) before start, so the first layout shows it.
        putOnDesktop("com.example.notes", "Notes", 0, 0, 0);
        HomeActivity home = start();
        assertNotNull(find(home.getDesktop().getCurrentPage(), "Notes"));
        List<String> removed = new ArrayList<>();
        // The listener collects the labels of the apps that a reload drops.
        AppManager.getInstance(app).removeListeners.add(apps -> removed.addAll(labels(apps)));

        // while the reload runs, the drawer's list is still the last load's
        List<String> duringReload = new ArrayList<>();
        // Maps' ApplicationInfo is replaced by a subclass whose loadLabel records what
        // getAppList(false) returns while the reload is labelling Maps.
        ActivityInfo maps = install("com.example.maps", "Maps", Process.myUserHandle());
        maps.applicationInfo = new ApplicationInfo(maps.applicationInfo) {
            @Override
            public CharSequence loadLabel(PackageManager pm) {
                duringReload.addAll(labels(AppManager.getInstance(app).getAppList(false)));
                return super.loadLabel(pm);
            }
        };
        uninstall("com.example.notes");
        uninstall("com.example.zebra");
        // Both removals happen before the single broadcast, so one reload sees Maps added and
        // Notes and Zebra gone.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
        idle();

        // Mid-reload the list is still Notes, Settings and Zebra; afterwards it holds Maps and
        // Settings, the listener received Notes then Zebra, and the Notes icon has left the
        // desktop.
        assertEquals(Arrays.asList("Notes", "Settings", "Zebra"), duringReload);
        assertEquals(Arrays.asList("Maps", "Settings"), labels(AppManager.getInstance(app).getAppList(false)));
        assertEquals(Arrays.asList("Notes", "Zebra"), removed);
        assertNull(find(home.getDesktop().getCurrentPage(), "Notes"));
    }

    @Test
    public void anInstalledShortcutTakesTheFirstFreeDesktopCellAndKeepsItsIconAfterARestart() {
        start();
        app.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call home")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123"))));
        idle();
        // restartProcess makes the asserts read the layout as it was stored, icon included, rather
        // than the objects in memory.
        restartProcess();

        // Page 0 already holds the corner Settings item at (3, 3), so the shortcut is the page's
        // second item but takes cell (0, 0), the first free one.
        LauncherItem shortcut = HomeActivity.getDesktopLayout().getGrid().get(0).get(1);
        assertNotNull(shortcut.icon);
        assertEquals(LauncherItem.ItemType.SHORTCUT, shortcut.type);
        assertEquals("Call home", shortcut.label);
        assertEquals(Intent.ACTION_DIAL, shortcut.intent.getAction());
        assertEquals(0, shortcut.index);
        assertEquals(0, shortcut.row);
    }

    @Test
    public void aTapFirstAsksForThePrivacyConsentThenStartsTheAppThroughLauncherApps() {
        putOnDesktop("com.example.notes", "Notes", 0, 0, 0);
        HomeActivity home = start();
        AppItemView notes = find(home.getDesktop().getCurrentPage(), "Notes");
        // Consent is withdrawn only after start, so the home screen is already built and the tap
        // is the first thing to meet the missing consent.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove(app.getString(R.string.privacy_policy_agreed)).commit();

        notes.performClick();
        idle();
        // Nothing was launched: the tap opened the consent sheet instead, and its button stores
        // the consent.
        assertNull(RecordingLauncherApps.started);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.button_bt).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.privacy_policy_agreed), false));

        // The same icon tapped again now reaches LauncherApps with Notes' launcher component.
        notes.performClick();
        idle();
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), RecordingLauncherApps.started);
    }

    @Test
    public void thePseudoAppsAndTheAppsOwnEntryOpenTheirScreensByProfile() {
        HomeActivity home = start();
        // assertStarted removes the next started intent, so the checks must follow the order of
        // the launches.
        find(home.getDesktop().getCurrentPage(), "Settings").performClick();
        assertStarted(home, SettingsActivity.class);

        // The hide-apps package name opens Calculator2; the launcher's own package opens
        // LauncherSetting for the admin, but Calculator2 once the user type is 2.
        home.onStartApp(home, appInfo(app.getString(R.string.hide_apps_application_packageName), ""), null);
        assertStarted(home, Calculator2.class);

        home.onStartApp(home, appInfo(app.getPackageName(), ""), null);
        assertStarted(home, LauncherSetting.class);

        AppPreferences.setUserType(2, app);
        home.onStartApp(home, appInfo(app.getPackageName(), ""), null);
        assertStarted(home, Calculator2.class);
    }

    @Test
    public void aSubscribedGuestTappingADecoyGetsTheStoppedMessageInsteadOfTheApp() {
        // No user type is set here: a cold start with a PIN locks the profile, so the tap comes
        // from the guest, who is subscribed through the test purchase.
        prefs.setString("admin_pin", "1234");
        BillingClient.addTestPurchase(new Purchase("monthly", "token-1", Purchase.PurchaseState.PURCHASED));
        prefs.setHiddenApps(new ArrayList<>(Arrays.asList(component("com.example.notes"))));
        prefs.setFakeIconApps(new ArrayList<>(Arrays.asList(component("com.example.notes"))));
        putOnDesktop("com.example.notes", "Notes", 0, 0, 0);
        HomeActivity home = start();

        find(home.getDesktop().getCurrentPage(), "Notes").performClick();
        idle();
        // Tapping the decoy launches nothing and shows a dialog whose message names the app.
        assertNull(RecordingLauncherApps.started);
        assertEquals("Unfortunately, Notes has stopped!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void anAppWhoseLaunchIntentIsGoneGivesTheUninstalledToast() {
        HomeActivity home = start();
        // listed the way AppManager lists apps below Android 8: by the resolved launcher activity
        ResolveInfo resolved = app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.zebra"), 0).get(0);
        // The AppInfo is built while Zebra is still installed, so it still names Zebra's launcher
        // activity.
        AppInfo zebra = new AppInfo(app.getPackageManager(), resolved);
        uninstall("com.example.zebra");
        // With activity checks on, starting an activity that no longer resolves fails as it would
        // on a device, and the expected result is the uninstalled toast.
        shadowOf(app).checkActivities(true);

        home.onStartApp(home, zebra, null);
        assertEquals(app.getString(R.string.toast_app_uninstalled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumeFollowsTheOrientationPrefBackReturnsToTheHomePageAndAQueuedRestartRecreates() {
        putOnDesktop("com.example.notes", "Notes", 0, 0, 0);
        putOnDesktop("com.example.zebra", "Zebra", 1, 0, 0);
        // Orientation preference "2" leads to a landscape request on start.
        prefs.setString(app.getString(R.string.pref_key__desktop_orientation), "2");
        HomeActivity home = start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());

        // Back from page 1 returns the desktop to page 0.
        home.getDesktop().setCurrentItem(1, false);
        home.onBackPressed();
        assertEquals(0, home.getDesktop().getCurrentItem());

        prefs.setQueueRestart(true);
        // Only create() runs first, so home already refers to this instance before start and
        // resume act on the queued restart, which clears the flag and destroys the activity.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        home = controller.get();
        controller.start().resume();
        idle();
        assertFalse(prefs.getBool(R.string.pref_key__queue_restart, false));
        assertTrue(home.isDestroyed());
    }

    @Test
    public void anUnlockedAdminWithAPinGetsThePrivateModeNotificationAndScreenOffLocksTheProfileAgain() {
        putOnDesktop("com.example.notes", "Notes", 0, 0, 0);
        prefs.setString("admin_pin", "1234");
        prefs.setHiddenApps(new ArrayList<>(Arrays.asList(component("com.example.notes"))));
        start();
        // a cold start with a PIN locks the profile; the lock screen's admin PIN unlocks it
        assertEquals(2, AppPreferences.getUserType(app));
        // User type 1 plus SCREEN_UNLOCKED with isUserTypeChange mimics the lock screen's admin
        // unlock; home is then read from HomeActivity.instance rather than taken from start().
        AppPreferences.setUserType(1, app);
        app.sendBroadcast(new Intent("SCREEN_UNLOCKED").putExtra("isUserTypeChange", true));
        idle();
        HomeActivity home = HomeActivity.instance;
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // While the admin is unlocked there is one notification, id 359 on channel doubleapp, and
        // the hidden Notes shows on the desktop.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("doubleapp", shadowOf(notifications).getNotification(359).getChannelId());
        assertNotNull(find(home.getDesktop().getCurrentPage(), "Notes"));

        // With a PIN set, screen off returns the user type to 2, cancels the notification and
        // replaces the activity with one whose desktop lacks Notes.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();

        assertEquals(2, AppPreferences.getUserType(app));
        assertEquals(0, shadowOf(notifications).size());
        HomeActivity locked = HomeActivity.instance;
        assertNotSame(home, locked);
        assertNull(find(locked.getDesktop().getCurrentPage(), "Notes"));
    }

    @Test
    public void withoutAnAdminPinScreenOffKeepsTheAdminAndTheScreen() {
        // Without a PIN, screen off keeps user type 1, the same activity and no notification.
        HomeActivity home = start();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();

        assertEquals(1, AppPreferences.getUserType(app));
        assertSame(home, HomeActivity.instance);
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    /** A new process: the launcher's registry, layout and app list are made again. */
    private static void restartProcess() {
        // Drops the objects a new process would rebuild; preferences and the stored desktop layout
        // stay, as they would on disk.
        AppSettings.instance = null;
        HomeActivity.desktopLayout = null;
        AppManager.sharedInstance = null;
    }

    private static void assertStarted(HomeActivity home, Class<?> activity) {
        // If nothing was started, getNextStartedActivity returns null and this line throws
        // NullPointerException, failing the test.
        assertEquals(activity.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static String component(String packageName) {
        // ComponentName.toString gives the ComponentInfo{package/class} form, which is the form
        // these tests store in the hidden and decoy lists.
        return new ComponentName(packageName, packageName + ".Main").toString();
    }

    private static List<String> labels(List<AppInfo> apps) {
        List<String> labels = new ArrayList<>();
        for (AppInfo info : apps) {
            labels.add(info.label);
        }
        return labels;
    }

    private void uninstall(String packageName) {
        // Removes the package from the package manager and its activities from ShadowLauncherApps'
        // static activityList, which is read by reflection; removeIf on values() edits the
        // multimap itself.
        shadowOf(app.getPackageManager()).removePackage(packageName);
        Multimap<UserHandle, LauncherActivityInfo> activities = ReflectionHelpers.getStaticField(ShadowLauncherApps.class, "activityList");
        activities.values().removeIf(info -> info.getComponentName().getPackageName().equals(packageName));
    }
}
