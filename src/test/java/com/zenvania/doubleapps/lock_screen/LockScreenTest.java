/*
 * Drives the unlock path end to end under Robolectric. Each test first writes the stored
 * credentials, then builds Calculator2, which must finish and ask for LockScreenService. The
 * service is built from that same intent, so its overlay can be typed or drawn on. Results are
 * read back through the stored user type and the SCREEN_UNLOCKED broadcasts the app sends. A
 * finished unlock must hide the overlay and stop the service itself. PIN checks that wait on the
 * keyboard's one-second timer need a real-time wait, because the main looper's fake clock does not
 * drive that timer.
 */
package com.zenvania.doubleapps.lock_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.zenvania.doubleapps.AppState;
import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.settings.Calculator2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.drawer.apps.AppPreferences;

/** The way back into the private profile: Calculator2 -> LockScreenService (PIN keyboard or pattern). */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    @Rule
    public final AppState appState = new AppState();

    /**
     * Indexed by digit value, so KEYS[7] is t9_key_7; this lets type() map a character c to its
     * key with c - '0'.
     */
    private static final int[] KEYS = {R.id.t9_key_0, R.id.t9_key_1, R.id.t9_key_2, R.id.t9_key_3,
            R.id.t9_key_4, R.id.t9_key_5, R.id.t9_key_6, R.id.t9_key_7, R.id.t9_key_8, R.id.t9_key_9};

    private static void idle(long ms) {
        // Advances the main looper's fake clock by ms and runs whatever became due, such as posted
        // delays and the long-press timeout, but not java.util.Timer tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Tests pass "" for a credential they leave unset; the keys are written as spelled here.
     */
    private static void locked(String adminPin, String guestPin, String adminPattern, String guestPattern) {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.setString("admin_pin", adminPin);
        prefs.setString("guest_pin", guestPin);
        prefs.setString("admin_patten", adminPattern);
        prefs.setString("guest_patten", guestPattern);
        // Every test starts from user type 2; an admin unlock changes it to 1, while a guest or
        // failed attempt leaves it at 2.
        AppPreferences.setUserType(2, RuntimeEnvironment.getApplication());
    }

    /** Opens Calculator2 as the launcher does and starts the service it asks for. */
    private LockScreenService unlockScreen() {
        // Only create() is run, because the activity is expected to have finished during onCreate
        // after starting the service.
        Calculator2 calculator = Robolectric.buildActivity(Calculator2.class).create().get();
        assertTrue(calculator.isFinishing());
        // Building the service from this exact intent hands it whatever extras Calculator2 put on
        // it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(LockScreenService.class, started).create().get();
    }

    private static void type(KeyboardView keyboard, String digits) {
        for (char c : digits.toCharArray()) {
            // Only digits work: '7' - '0' gives index 7, while any other character falls outside
            // 0..9 and throws ArrayIndexOutOfBoundsException.
            keyboard.findViewById(KEYS[c - '0']).performClick();
        }
    }

    /**
     * One second after the last key KeyboardView's java.util.Timer (real time, not Robolectric's
     * clock) masks the digits and posts the check to the main looper: run what it posts until done.
     */
    private static void afterTheSecond(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms of real time for at most 20 seconds; each pass runs what the Timer
        // thread has posted so far without advancing the fake clock.
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the deadline passed before the condition held.
        assertTrue(done.getAsBoolean());
    }

    private List<Intent> unlockBroadcasts() {
        // The list is cumulative across unlocks within one test, which is why the guest check
        // later waits for a size of 2.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "SCREEN_UNLOCKED".equals(i.getAction())).collect(java.util.stream.Collectors.toList());
    }

    private static int userType() {
        return AppPreferences.getUserType(RuntimeEnvironment.getApplication());
    }

    private static void assertFinished(LockScreenService service) {
        // 400 ms of looper time lets the service's posted work run before the overlay and stop
        // state are checked; the stop must come from the service itself.
        idle(400);
        assertEquals(View.GONE, service.rootView.getVisibility());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withNoCredentialTheOverlayUnlocksAtOnceAsAdmin() {
        locked("", "", "", "");
        LockScreenService service = unlockScreen();
        // The overlay is added to the window manager as soon as the service is created, even when
        // no credential has to be checked.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews().contains(service.rootView));
        assertEquals(1, userType());
        Intent unlocked = unlockBroadcasts().get(0);
        // The broadcast is limited to the app's own package and flags that the user type changed.
        assertEquals("com.zenvania.doubleapps", unlocked.getPackage());
        assertTrue(unlocked.getBooleanExtra("isUserTypeChange", false));
        assertFinished(service);
    }

    @Test
    public void theOverlayLeavesTheWindowWhenTheStoppedServiceEnds() {
        locked("", "", "", "");
        LockScreenService service = unlockScreen();
        assertFinished(service);
        // Robolectric's stopSelf only records the stop, so onDestroy is called by hand; the
        // overlay must leave the window only then.
        service.onDestroy();
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews().contains(service.rootView));
    }

    @Test
    public void theAdminPinUnlocksAsAdminTheGuestPinAsGuestAWrongPinNothing() throws Exception {
        // With both PINs and an admin pattern stored, the PIN keyboard is shown and the pattern
        // view is gone.
        locked("1234", "5678", "0124", "");
        LockScreenService service = unlockScreen();
        KeyboardView keyboard = service.rootView.findViewById(R.id.keyboard);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        assertEquals(View.GONE, service.rootView.findViewById(R.id.pattern_lock_view).getVisibility());
        assertEquals(View.VISIBLE, keyboard.findViewById(R.id.t9_key_ok).getVisibility());

        // OK checks at once, without the second's wait
        type(keyboard, "1111");
        // The wrong PIN 1111 sends no broadcast and leaves user type 2.
        keyboard.findViewById(R.id.t9_key_ok).performClick();
        idle(10);
        assertTrue(unlockBroadcasts().isEmpty());
        assertEquals(2, userType());

        // The typed 1111 is cleared so the next digits do not append to it.
        keyboard.clearOrBackspace(true);
        type(keyboard, "1234");
        keyboard.findViewById(R.id.t9_key_ok).performClick();
        idle(10);
        assertEquals(1, userType());
        assertTrue(unlockBroadcasts().get(0).getBooleanExtra("isUserTypeChange", false));
        assertFinished(service);

        // A fresh Calculator2 and service for the guest attempt. No OK is pressed, so only the
        // keyboard's timer triggers the check, and the count of 2 includes the earlier admin
        // broadcast.
        service = unlockScreen();
        type(service.rootView.findViewById(R.id.keyboard), "5678");
        afterTheSecond(() -> unlockBroadcasts().size() == 2);
        // The guest unlock still broadcasts but keeps user type 2.
        assertEquals(2, userType());
    }

    @Test
    public void theKeyboardShowsTheNewestDigitMasksTheRestAndEdits() throws Exception {
        locked("1234", "", "", "");
        KeyboardView keyboard = unlockScreen().rootView.findViewById(R.id.keyboard);
        TextView pass1 = keyboard.findViewById(R.id.pass1);
        TextView pass2 = keyboard.findViewById(R.id.pass2);
        View backspace = keyboard.findViewById(R.id.t9_key_backspace);
        assertEquals(View.INVISIBLE, backspace.getVisibility());

        type(keyboard, "98");
        // Only the newest digit shows, in pass2; the earlier 9 is already masked and pass1 shows
        // no text.
        assertEquals("", pass1.getText().toString());
        assertEquals("8", pass2.getText().toString());
        assertEquals(View.VISIBLE, backspace.getVisibility());
        // After the real-time second, the newest digit is masked as well.
        afterTheSecond(() -> pass2.getText().length() == 0);

        // The visibility toggle reveals every digit; a second click masks them again after a
        // looper turn.
        keyboard.findViewById(R.id.visibility_iv).performClick();
        assertEquals("9", pass1.getText().toString());
        assertEquals("8", pass2.getText().toString());
        keyboard.findViewById(R.id.visibility_iv).performClick();
        idle(10);
        assertEquals("", pass1.getText().toString() + pass2.getText());

        // A plain click removes one digit: "98" becomes "9".
        backspace.performClick();
        assertEquals("9", keyboard.getInputText());

        long now = SystemClock.uptimeMillis();
        // A DOWN with no UP, with the clock then advanced past the long-press timeout, triggers
        // the long press, which empties all input and hides backspace again.
        backspace.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        assertEquals("", keyboard.getInputText());
        assertEquals(View.INVISIBLE, backspace.getVisibility());
    }

    /** Draws the dots (row, column pairs) with one finger on the laid-out pattern view. */
    private static void draw(PatternLockView view, int... rowsAndColumns) {
        // Treats the view as a 3x3 grid of cells width/3 wide and touches each dot at its centre,
        // x from the column and y from the row. For example, width 1080 gives cell 360, so dot (1,
        // 2) is touched at x 900, y 540.
        float cell = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < rowsAndColumns.length; i += 2) {
            // The first pair is a DOWN and the rest are MOVEs; the event time t + i only keeps the
            // events in increasing order.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action,
                    (rowsAndColumns[i + 1] + 0.5f) * cell, (rowsAndColumns[i] + 0.5f) * cell, 0));
        }
        // The UP at the last dot's centre ends the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 99, MotionEvent.ACTION_UP,
                (rowsAndColumns[rowsAndColumns.length - 1] + 0.5f) * cell, (rowsAndColumns[rowsAndColumns.length - 2] + 0.5f) * cell, 0));
    }

    @Test
    public void aDrawnPatternUnlocksAsAdminAndAWrongOneIsCleared() {
        // With no PIN stored, the stored patterns decide, so the pattern view is shown instead of
        // the keyboard.
        locked("", "", "012", "345");
        LockScreenService service = unlockScreen();
        PatternLockView pattern = service.rootView.findViewById(R.id.pattern_lock_view);
        assertEquals(View.VISIBLE, pattern.getVisibility());
        assertEquals(View.GONE, service.rootView.findViewById(R.id.keyboard).getVisibility());
        // The overlay is never laid out by a window here; without this pass getWidth() is 0 and
        // every touch would land at the origin.
        service.rootView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        service.rootView.layout(0, 0, 1080, 1920);

        // The diagonal is dots 0, 4, 8, which matches neither stored pattern, so it is cleared and
        // the user type stays 2.
        draw(pattern, 0, 0, 1, 1, 2, 2);
        idle(10);
        assertTrue(pattern.getPattern().isEmpty());
        assertEquals(2, userType());

        // The top row is dots 0, 1, 2, which matches the admin pattern "012".
        draw(pattern, 0, 0, 0, 1, 0, 2);
        idle(10);
        assertEquals(1, userType());
        assertFinished(service);
    }
}
