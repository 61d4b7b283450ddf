/*
 * Drives SettingsActivity's preference screen under Robolectric by clicking real rows of its
 * RecyclerView. Each test then checks the activity started, the dialog shown, the preference
 * written or the log line produced. start() builds a fresh activity and idles, screen() takes the
 * preference fragment from settings_container, row() maps a preference key to its bound item view,
 * and click() performs the click and idles again. logged() scans ShadowLog, so analytics events
 * are detected through their log text. The h1000dp qualifier gives a tall screen, so view holders
 * are bound for the rows the tests reach.
 */
package com.zenvania.doubleapps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvania.doubleapps.AppState;
import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.settings.LauncherSetting;
import com.zenvania.doubleapps.subscription.SubscriptionActivity;
import com.zenvania.doubleapps.youtube.PlayerControlsDemoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.drawer.apps.AppPreferences;
import app.settings.PermissionDialog;
import app.settings.ui.ContactUsDialog;

/** SettingsActivity's preferences (SettingsFragment), MoreInfoActivity and their themed base. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SettingsActivityTest {
    @Rule
    public final AppState appState = new AppState();

    /**
     * Reassigned by every start(), so row(), click() and screen() always act on the most recently
     * built activity.
     */
    private SettingsActivity activity;

    private static void idle() {
        // Runs the tasks due within the next 50 ms of simulated time, so short delayed posts run
        // as well, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static AppPreferences prefs() {
        return AppPreferences.getInstance();
    }

    private PreferenceFragmentCompat start() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return screen();
    }

    private PreferenceFragmentCompat screen() {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    private View row(int key) {
        RecyclerView list = screen().getListView();
        // The preference adapter maps a key to its adapter position.
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, and
        // the dereference then throws.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                .getPreferenceAdapterPosition(activity.getString(key));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(int key) {
        row(key).performClick();
        idle();
    }

    private Intent clickAndGetStarted(int key) {
        click(key);
        // getNextStartedActivity consumes the intent it returns. Each call therefore yields the
        // activity started since the previous read, or null if none was.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean logged(String text) {
        // Matches substrings across every captured log line, so entries written by earlier steps
        // of the same test also count.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void itemsOpenTheirScreens() {
        start();
        // Opening the screen must store false for this key; the default of true makes the
        // assertion fail if nothing was written.
        assertFalse(prefs().getBool("pref_key_new_setting_app_packageName", true));
        Intent hide = clickAndGetStarted(R.string.not_used_pref_key_cat_hide_apps);
        assertEquals(LauncherSetting.class.getName(), hide.getComponent().getClassName());
        // The flags must equal exactly these three combined; any extra flag breaks the equality.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, hide.getFlags());
        Intent tutorial = clickAndGetStarted(R.string.not_used_pref_key_show_tutorial_again);
        assertTrue(tutorial.getBooleanExtra("not_used_pref_key_show_tutorial_again", false));
        assertEquals(PlayerControlsDemoActivity.class.getName(),
                clickAndGetStarted(R.string.not_used_pref_key__play_youtube).getComponent().getClassName());
        Intent policy = clickAndGetStarted(R.string.not_used_pref_key_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://www.launcher-site.example/privacy-policy", policy.getDataString());
        // Item clicks are observed only through the logged event name.
        assertTrue(logged("setting_item_clicked"));

        Intent about = clickAndGetStarted(R.string.not_used_pref_key__cat_about);
        // The intent started by the About row is replayed into a real MoreInfoActivity to check
        // the name and version it shows.
        MoreInfoActivity info = Robolectric.buildActivity(MoreInfoActivity.class, about).setup().get();
        assertEquals("Double Apps", ((TextView) info.findViewById(R.id.more_info_app_name)).getText().toString());
        assertEquals("Version 1.2", ((TextView) info.findViewById(R.id.more_info_version)).getText().toString());
    }

    @Test
    public void redDotsOnSubscriptionUntilClickedAndOnAnUpdateThenAToastForASubscriber() {
        // The subscription flag and a store version of 8 are stored before the screen is built, so
        // both red dots appear on the first bind.
        prefs().setSubscriptionFlag(true);
        prefs().setInt("current_version_in_store_pref", 8);
        start();
        assertNotNull(row(R.string.not_used_pref_key_subscription).findViewById(R.id.red_dot));
        assertNotNull(row(R.string.not_used_pref_key_check_for_update).findViewById(R.id.red_dot));
        assertEquals(SubscriptionActivity.class.getName(),
                clickAndGetStarted(R.string.not_used_pref_key_subscription).getComponent().getClassName());
        // Rebuilding the screen after the click shows that the subscription dot stays gone, so the
        // click must have been persisted.
        start();
        assertNull(row(R.string.not_used_pref_key_subscription).findViewById(R.id.red_dot));

        // Once the status says subscribed, the same row shows a toast instead of opening
        // SubscriptionActivity, and the preference is removed from the screen.
        prefs().setSubscriptionStatus(true);
        click(R.string.not_used_pref_key_subscription);
        assertEquals("You already subscribe", ShadowToast.getTextOfLatestToast());
        assertNull(screen().findPreference(activity.getString(R.string.not_used_pref_key_subscription)));
        // Null here also confirms that the earlier SubscriptionActivity intent was already
        // consumed by clickAndGetStarted.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void guestHasNoPrivacyCategoryAndNoSubscriptionWithoutTheFlag() {
        // User type 2 is written before start(), so the categories checked below reflect the type
        // in place when the screen was built.
        AppPreferences.setUserType(2, RuntimeEnvironment.getApplication());
        start();
        assertNull(screen().findPreference("privacy_header"));
        assertNotNull(screen().findPreference("other_header"));
        assertNull(screen().findPreference(activity.getString(R.string.not_used_pref_key_subscription)));
    }

    @Test
    public void rateDialogAnswersAreSentAsRateApp() {
        start();
        // buttons and events are parallel arrays: pressing button i must log the text at index i.
        // Each pass therefore opens a fresh rating dialog, presses one button and checks its
        // event.
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        String[] events = {"rate_app_event=SUBMIT", "rate_app_event=cancel", "rate_app_event=Later"};
        for (int i = 0; i < 3; i++) {
            click(R.string.not_used_pref_key_rate);
            DialogFragment rating = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AppRatingDialog");
            ((android.app.AlertDialog) rating.getDialog()).getButton(buttons[i]).performClick();
            idle();
            // The event text doubles as the assertion message, naming the answer that failed.
            assertTrue(events[i], logged(events[i]));
        }
        // The star value is checked once after the loop, so any of the three answers may have
        // logged it.
        assertTrue(logged("rate_app_stars=3"));
    }

    @Test
    public void contactUsChecksTheEmailThenStoresAndSendsIt() {
        start();
        click(R.string.not_used_pref_key_contact_us);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ContactUsDialog);
        TextView submit = dialog.findViewById(R.id.submit_bt);
        // Submit starts disabled and is enabled by typing a comment, before any email is entered.
        assertFalse(submit.isEnabled());
        ((EditText) dialog.findViewById(R.id.comment_et)).setText("Nice app");
        assertTrue(submit.isEnabled());
        ((EditText) dialog.findViewById(R.id.email)).setText("not an address");
        // An invalid address makes submit show the warning and keep the dialog open instead of
        // sending.
        submit.performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.email_not_valid_message).getVisibility());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.email)).setText("me@example.com");
        // Editing the email again hides the warning at once, without another submit.
        assertEquals(View.GONE, dialog.findViewById(R.id.email_not_valid_message).getVisibility());
        submit.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("me@example.com", prefs().getString("pref_key_user_email_address", ""));
        assertTrue(logged("contact_us_V2"));
    }

    @Test
    public void deleteAccountClearsTheAppDataOnlyAfterConfirming() {
        start();
        // The negative button is tried first, to show that cancelling leaves the data intact and
        // logs the cancel event; only then is the positive button pressed.
        click(R.string.not_used_pref_key_delete_account);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow ActivityManager records whether clearApplicationUserData was called, which is
        // how the wipe is detected without losing test state.
        assertFalse(shadowOf(activityManager).isApplicationUserDataCleared());
        assertTrue(logged("user_cancel_delete_account"));

        click(R.string.not_used_pref_key_delete_account);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(activityManager).isApplicationUserDataCleared());
    }

    @Test
    public void notificationItemAsksForListenerAccessUntilGranted() {
        start();
        click(R.string.not_used_pref_key_notification);
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Listing this package in enabled_notification_listeners gives the app listener access, so
        // the rebuilt screen drops the notification row.
        Settings.Secure.putString(activity.getContentResolver(), "enabled_notification_listeners",
                activity.getPackageName() + "/app.Listener");
        start();
        assertNull(screen().findPreference(activity.getString(R.string.not_used_pref_key_notification)));
    }

    @Test
    public void themeFollowsThePreferenceAndAChangeRestartsTheScreen() {
        // With theme preference "1", isLightTheme resolves to 0 (false), and building the screen
        // starts no other activity.
        prefs().setString("pref_key__theme", "1");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        TypedValue light = new TypedValue();
        controller.get().getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
        assertEquals(0, light.data);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        prefs().setString("pref_key__theme", "2");
        // Changing the stored theme and then pausing and resuming makes the activity start a fresh
        // copy of itself with CLEAR_TASK and NEW_TASK, so the new theme applies from creation.
        controller.pause().resume();
        Intent restart = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
    }
}
