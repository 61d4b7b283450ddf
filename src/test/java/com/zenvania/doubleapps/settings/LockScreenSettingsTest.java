/*
 * Walks the lock-screen settings reached from LauncherSetting's settings list: the option rows,
 * clearing every credential, creating PINs with a confirm step and role conflicts, drawing
 * patterns, and picking a dot colour. Each test seeds AppPreferences before opening the screen. It
 * then reads the mRecycleview rows, the sub_title text and colour, and next_bt's enabled state,
 * and finally checks the stored strings. The tall h1000dp screen matters because RecyclerView only
 * keeps visible rows as children, and rows() and clickRow() only see children.
 */
package com.zenvania.doubleapps.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.patternlockview.PatternLockView;
import com.zenvania.doubleapps.AppState;
import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.lock_screen.KeyboardView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.drawer.apps.AppPreferences;

/** Lock-screen settings (LauncherSetting's settings row), the PIN screen and the pattern screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LockScreenSettingsTest {
    @Rule
    public final AppState appState = new AppState();

    /**
     * The rows shown when nothing is stored; guest rows appear only once admin credentials exist.
     */
    private static final List<String> NO_LOCK_ROWS =
            Arrays.asList("None", "PIN", "Set admin PIN", "Pattern", "Set pattern", "Customize pattern");
    private LauncherSetting activity;

    private static AppPreferences prefs() {
        return AppPreferences.getInstance();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** LauncherSetting, its menu's settings screen, then that screen's one row. */
    private void openLockScreenSettings() {
        // setup() runs the full lifecycle, then the menu opens the settings screen, whose first
        // row opens LockScreenSettingFragment.
        activity = Robolectric.buildActivity(LauncherSetting.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.settingFragment);
        idle();
        RecyclerView list = activity.findViewById(R.id.settings_list);
        list.getChildAt(0).performClick();
        idle();
    }

    private NavController nav() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    /**
     * Reads only the rows attached as children, each expected to be a TextView.
     */
    private List<String> rows() {
        RecyclerView list = activity.findViewById(R.id.mRecycleview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private void clickRow(int name) {
        RecyclerView list = activity.findViewById(R.id.mRecycleview);
        // A name not shown gives indexOf -1, getChildAt(-1) returns null, and the click throws
        // NullPointerException.
        list.getChildAt(rows().indexOf(activity.getString(name))).performClick();
        idle();
    }

    private void typePin(String pin) {
        View keyboard = activity.findViewById(R.id.keyboard_lock_view);
        for (char c : pin.toCharArray()) {
            // Key ids are resolved by the name t9_key_<c>, so only digit characters have keys.
            keyboard.findViewById(activity.getResources().getIdentifier("t9_key_" + c, "id", activity.getPackageName())).performClick();
        }
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String subtitle() {
        return ((TextView) activity.findViewById(R.id.sub_title)).getText().toString();
    }

    private int subtitleColor() {
        return ((TextView) activity.findViewById(R.id.sub_title)).getCurrentTextColor();
    }

    private boolean nextEnabled() {
        return activity.findViewById(R.id.next_bt).isEnabled();
    }

    /** Drags over the dots (0..8, row by row) of the pattern view. */
    private void draw(int... dots) {
        PatternLockView view = activity.findViewById(R.id.pattern_lock_view);
        float cell = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        // Runs dots.length + 1 times; the extra pass repeats the last dot as the UP. For example,
        // draw(0, 1, 2) sends DOWN at 0, MOVE at 1, MOVE at 2, then UP at 2.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Dot d sits at column d % 3 and row d / 3, so dot 5 is touched at x = 2.5 cells, y =
            // 1.5 cells.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cell * (dot % 3 + 0.5f), cell * (dot / 3 + 0.5f), 0));
        }
        idle();
    }

    @Test
    public void settingRowOpensTheLockScreenOptions() {
        openLockScreenSettings();
        assertEquals(R.id.lockScreenSettingFragment, nav().getCurrentDestination().getId());
        assertEquals(NO_LOCK_ROWS, rows());
        // a heading matches no lock type: nothing happens
        clickRow(R.string.screen_lock_type_pattern);
        assertEquals(R.id.lockScreenSettingFragment, nav().getCurrentDestination().getId());
    }

    @Test
    public void noneRemovesPinsAndPatternAfterConfirming() {
        // With an admin PIN and an admin pattern stored, the guest rows are offered.
        prefs().setString("admin_pin", "1234");
        prefs().setString("guest_pin", "5678");
        prefs().setString("admin_patten", "0125");
        openLockScreenSettings();
        assertTrue(rows().contains("Set guest PIN"));
        assertTrue(rows().contains("Set guest pattern"));

        clickRow(R.string.screen_lock_type_none);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("", prefs().getAdminPin());
        assertEquals("", prefs().getGuestPin());
        assertEquals("", prefs().getAdminPattern());
        assertEquals(NO_LOCK_ROWS, rows());
    }

    @Test
    public void adminPinEnteredTwiceIsSavedAndDropsThePatterns() {
        prefs().setString("admin_patten", "0125");
        prefs().setString("guest_patten", "678");
        openLockScreenSettings();
        clickRow(R.string.screen_lock_type_set_admin_pin);
        assertEquals(R.id.createPinCodeFragment, nav().getCurrentDestination().getId());
        assertEquals("Enter a 4-digit admin PIN", subtitle());
        // Next stays disabled until four digits have been typed.
        assertFalse(nextEnabled());

        typePin("1234");
        assertTrue(nextEnabled());
        click(R.id.next_bt);
        assertEquals("Enter the PIN again to confirm", subtitle());
        // On the confirm step the cancel button reads Reset, and next reads Save once four digits
        // are typed.
        assertEquals("Reset", ((Button) activity.findViewById(R.id.cancel_bt)).getText().toString());
        typePin("1234");
        assertEquals("Save", ((Button) activity.findViewById(R.id.next_bt)).getText().toString());
        click(R.id.next_bt);

        assertEquals("1234", prefs().getAdminPin());
        assertEquals("", prefs().getAdminPattern());
        // The default "x" separates a key stored as "" from a missing key: saving the PIN writes
        // the guest pattern as empty.
        assertEquals("", prefs().getString("guest_patten", "x"));
        // first time through: on to the calculator, and this screen closes
        assertEquals(Calculator2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void differentSecondPinIsRejectedAndResetStartsOver() throws Exception {
        openLockScreenSettings();
        clickRow(R.string.screen_lock_type_set_admin_pin);
        typePin("1234");
        click(R.id.next_bt);
        typePin("5678");
        // A mismatched confirmation is flagged as soon as its fourth digit is typed, with a red
        // subtitle and a 500 ms vibration.
        assertEquals("Wrong PIN", subtitle());
        assertEquals(activity.getColor(R.color.red), subtitleColor());
        assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // the keyboard reports the complete PIN a second after the last key; then it is cleared
        Thread.sleep(1300);
        // The 1300 ms sleep outlasts the keyboard's real-time second; idle then runs what it
        // posted.
        idle();
        assertEquals("", ((KeyboardView) activity.findViewById(R.id.keyboard_lock_view)).input);

        click(R.id.cancel_bt);
        // Reset returns to the first step and hides the cancel button again.
        assertEquals("Enter a 4-digit admin PIN", subtitle());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.cancel_bt).getVisibility());
        typePin("5678");
        click(R.id.next_bt);
        typePin("5678");
        click(R.id.next_bt);
        assertEquals("5678", prefs().getAdminPin());
    }

    @Test
    public void pinOfTheOtherRoleIsRefusedAndTheGuestRowSetsTheGuestPin() {
        prefs().setString("admin_pin", "1111");
        prefs().setString("guest_pin", "2222");
        openLockScreenSettings();
        clickRow(R.string.screen_lock_type_set_admin_pin);
        // The other role's PIN is refused at once, and next stays disabled.
        typePin("2222");
        assertEquals("This PIN is already used as the guest PIN", subtitle());
        assertEquals(activity.getColor(R.color.red), subtitleColor());
        assertFalse(nextEnabled());

        // navigateUp returns to the options list before the guest row is clicked.
        nav().navigateUp();
        idle();
        clickRow(R.string.screen_lock_type_set_guest_pin);
        assertEquals("Enter a 4-digit guest PIN", subtitle());
        typePin("1111");
        assertEquals("This PIN is already used as the admin PIN", subtitle());
        assertFalse(nextEnabled());
        // Backspace leaves "111", and the extra 5 makes "1115", which clashes with neither stored
        // PIN.
        activity.findViewById(R.id.keyboard_lock_view).findViewById(R.id.t9_key_backspace).performClick();
        typePin("5");
        click(R.id.next_bt);
        typePin("1115");
        click(R.id.next_bt);
        assertEquals("1115", prefs().getGuestPin());
        // Saving the guest PIN leaves the admin PIN untouched.
        assertEquals("1111", prefs().getAdminPin());
    }

    @Test
    public void patternsAreSavedWhenDrawnTwiceAlike() {
        openLockScreenSettings();
        clickRow(R.string.screen_lock_type_set_pattern);
        assertEquals(R.id.patternLockFragment, nav().getCurrentDestination().getId());
        assertEquals(2, nav().getCurrentBackStackEntry().getArguments().getInt("screenTypeCc"));
        assertEquals("Draw the admin pattern", subtitle());

        draw(0, 1, 2, 5);
        click(R.id.next_bt);
        assertEquals("Draw the pattern again to confirm", subtitle());
        assertFalse(nextEnabled());
        // A shorter pattern that begins the same way still counts as a mismatch.
        draw(0, 1, 2);
        assertEquals("The patterns do not match", subtitle());
        assertFalse(nextEnabled());
        draw(0, 1, 2, 5);
        click(R.id.next_bt);
        // The pattern is stored as its dot indices joined together, 0, 1, 2, 5 giving "0125", and
        // the screen returns to the options.
        assertEquals("0125", prefs().getAdminPattern());
        assertEquals(R.id.lockScreenSettingFragment, nav().getCurrentDestination().getId());

        // with an admin pattern, the guest pattern row is offered
        clickRow(R.string.screen_lock_type_customize_pattern_guest);
        // The guest pattern row opens the same screen with a screenTypeCc of 4.
        assertEquals(4, nav().getCurrentBackStackEntry().getArguments().getInt("screenTypeCc"));
        assertEquals("Draw the guest pattern", subtitle());
        draw(6, 7, 8);
        click(R.id.next_bt);
        draw(6, 7, 8);
        click(R.id.next_bt);
        // The guest pattern is saved without touching the admin pattern.
        assertEquals("678", prefs().getString("guest_patten", ""));
        assertEquals("0125", prefs().getAdminPattern());
    }

    @Test
    public void customizeSavesTheDotColourTheLockScreenReads() {
        openLockScreenSettings();
        clickRow(R.string.screen_lock_type_customize_pattern);
        // The customize row opens the pattern screen with a screenTypeCc of 3.
        assertEquals(3, nav().getCurrentBackStackEntry().getArguments().getInt("screenTypeCc"));
        LinearLayout colors = activity.findViewById(R.id.dot_colors);
        colors.getChildAt(1).performClick();
        click(R.id.next_bt);
        // The second swatch in dot_colors must be stored under pattern_dot_color as this ARGB int;
        // the default -1 would show that nothing was written.
        assertEquals(0xFFF44336, prefs().getInt("pattern_dot_color", -1));
        assertEquals(R.id.lockScreenSettingFragment, nav().getCurrentDestination().getId());
    }
}
