/*
 * Tests the decoy list that LauncherSetting opens from a menu item. Setup reuses
 * TorneDorFragmentTest's helpers to load three apps, hides two of them and marks the tutorial and
 * privacy agreement as done. openDecoys() builds the activity, clicks the menu item and forces a
 * layout of the list so its child rows exist. The tests cover the premium gate for users without a
 * subscription, switching decoys on and off for a subscriber, the remembered explanation dialog
 * and the toolbar info button.
 */
package com.zenvania.doubleapps.hide_apps;

import static com.zenvania.doubleapps.hide_apps.TorneDorFragmentTest.component;
import static com.zenvania.doubleapps.hide_apps.TorneDorFragmentTest.installed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.drawer.apps.AppPreferences;

/** Decoys (FakeAppsListFragment), opened from LauncherSetting's menu. */
@RunWith(RobolectricTestRunner.class)
public class FakeAppsListFragmentTest {
    @Rule
    public final AppState appState = new AppState();

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = AppPreferences.getInstance();
    private LauncherSetting activity;

    @Before
    public void twoHiddenAppsOfThree() {
        installed("com.example.notes", "com.example.zebra", "com.example.maps");
        // Only notes and zebra are hidden, so maps stays out of the decoy list; that is why a
        // subscriber sees two items.
        prefs.setHiddenApps(new ArrayList<>(Arrays.asList(component("com.example.notes"), component("com.example.zebra"))));
        // Both flags are preset so the tutorial and privacy prompts stay out of the way and only
        // the decoy screen's own dialogs appear.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key__skip_onBord_totorial), true)
                .putBoolean(app.getString(R.string.privacy_policy_agreed), true).commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private RecyclerView openDecoys() {
        activity = Robolectric.buildActivity(LauncherSetting.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.fakeAppsListFragment);
        idle();
        RecyclerView list = activity.findViewById(R.id.list);
        // Measuring and laying the list out at 1000 by 1000 makes RecyclerView create the child
        // views that getChildAt returns.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    private static Switch switchAt(RecyclerView list, int position) {
        // position is a child index, which equals the adapter position only while the list has not
        // been scrolled.
        return list.getChildAt(position).findViewById(R.id.switch_is_app_hide);
    }

    @Test
    public void aUserWhoIsNotSubscribedGetsThePremiumViewThatOpensTheSubscriptionScreen() {
        RecyclerView list = openDecoys();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.go_premium_view).getVisibility());
        // Without a subscription the switches are disabled, so decoys cannot be changed from the
        // list.
        assertFalse(switchAt(list, 0).isEnabled());
        activity.findViewById(R.id.go_sub_purchase).performClick();
        Intent subscribe = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), subscribe.getComponent().getClassName());
        assertTrue(subscribe.getBooleanExtra("open_from_decoy", false));
    }

    @Test
    public void aSubscriberSwitchesHiddenAppsToDecoysAndTheExplanationRemembersItsBox() {
        prefs.setSubscriptionStatus(true);
        RecyclerView list = openDecoys();
        assertEquals(View.GONE, activity.findViewById(R.id.go_premium_view).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());

        // For a subscriber, the explanation dialog opens by itself along with the list. Ticking
        // its skip box before confirming stores "checked" in the fake_apps_dialog preferences
        // file.
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) explanation.findViewById(R.id.skip)).setChecked(true);
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("checked", app.getSharedPreferences("fake_apps_dialog", 0).getString("skipMessage_fake_apps_dialog_1", ""));

        // The first click makes the first hidden app, notes, a decoy. A second click on the same
        // switch removes it again, leaving an empty list.
        switchAt(list, 0).performClick();
        assertEquals(Arrays.asList(component("com.example.notes")), prefs.getFakeIconApps());
        switchAt(list, 0).performClick();
        assertTrue(prefs.getFakeIconApps().isEmpty());

        // After face_app_bt, reopening must not show the explanation again. getShownDialogs counts
        // across the whole test, so the single entry is the dialog from the first opening.
        activity.findViewById(R.id.face_app_bt).performClick();
        idle();
        openDecoys();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theInfoButtonSitsAtTheToolbarsEndAndExplainsDecoys() {
        openDecoys();
        View info = activity.findViewById(R.id.info_bt);
        // The button's parent is the view placed in the Toolbar, so the gravity is read from the
        // parent's Toolbar.LayoutParams.
        assertEquals(Gravity.END, ((Toolbar.LayoutParams) ((View) info.getParent()).getLayoutParams()).gravity);
        info.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.fake_apps_dialog_title),
                ((android.widget.TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }
}
