/*
 * Shows a full-screen overlay lock screen while the service runs. onCreate adds the overlay, then
 * sets up either the keypad or a 3x3 pattern view from stored credentials, or unlocks at once when
 * neither is stored. A finished pattern goes to checkCredential, which compares it with the admin
 * credential and then the guest credential and posts unlockAndFinish with user type 1 or 2.
 * unlockAndFinish saves the user type, broadcasts the unlock, animates the overlay away and stops
 * the service, whose onDestroy removes the view and the call-state listener.
 */
package com.zenvania.doubleapps.lock_screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.zenvania.doubleapps.R;

import app.ads2.LauncherState;
import app.drawer.apps.AppPreferences;
import app.lockscreen.keyboard.PinIndicatorListener;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import com.andrognito.patternlockview.utils.PatternLockUtils;

import java.util.List;

public class LockScreenService extends Service {

    public WindowManager windowManager;
    public View rootView;

    public PatternLockView patternLockView;
    public KeyboardView keyboardView;
    /**
     * Hold PINs or pattern strings, depending on which branch of onCreate ran; both stay empty
     * when neither kind is stored.
     */
    public String adminCredential = "", guestCredential = "";
    /**
     * Stays null when onCreate unlocks at once, which onDestroy checks before unregistering.
     */
    public PhoneStateListener phoneStateListener;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WindowManager.LayoutParams params;
        // Android O and later use TYPE_APPLICATION_OVERLAY for app overlays; older releases use
        // TYPE_PHONE, with flags that pass touches outside the window to the windows behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
        }

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The launcher's wallpaper becomes the background when one is loaded; otherwise the
        // layout's own background stays.
        final Drawable wallpaperDrawable = LauncherState.wallpaper;
        rootView = inflater.inflate(R.layout.lock_fragment, null);

        if (wallpaperDrawable != null) {
            rootView.setBackground(wallpaperDrawable);
        }


        // Immersive flags hide the status and navigation bars so the overlay covers the whole
        // screen.
        int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        rootView.setSystemUiVisibility(uiOption);

        // The view is added before the branches below, so onDestroy can always remove it once
        // onCreate has run.
        windowManager.addView(rootView, params);

        // A stored PIN takes precedence. When both a PIN and a pattern are set, only the keypad is
        // shown, and adminCredential and guestCredential then hold PINs.
        if (!AppPreferences.getInstance().getAdminPin().equals("")) {
            keyboardView = rootView.findViewById(R.id.keyboard);
            adminCredential = AppPreferences.getInstance().getAdminPin();
            guestCredential = AppPreferences.getInstance().getGuestPin();
            keyboardView.setVisibility(View.VISIBLE);
            ImageView backspace = keyboardView.findViewById(R.id.t9_key_backspace);
            TextView okKey = keyboardView.findViewById(R.id.t9_key_ok);
            okKey.setVisibility(View.VISIBLE);
            keyboardView.setOnKeyBoardViewClicked(new PinIndicatorListener(this, backspace));

        } else if (!AppPreferences.getInstance().getAdminPattern().equals("")) {
            patternLockView = rootView.findViewById(R.id.pattern_lock_view);
            adminCredential = AppPreferences.getInstance().getAdminPattern();
            guestCredential = AppPreferences.getInstance().getString("guest_patten", "");
            patternLockView.setVisibility(View.VISIBLE);
            patternLockView.setTactileFeedbackEnabled(true);
            patternLockView.setDotCount(3);

            // One color for the normal, correct and wrong states, so a wrong pattern is not drawn
            // differently; -1 is used when no color is stored.
            int patternDotColor = AppPreferences.getInstance().getInt("pattern_dot_color", -1);
            patternLockView.setNormalStateColor(patternDotColor);
            patternLockView.setCorrectStateColor(patternDotColor);
            patternLockView.setWrongStateColor(patternDotColor);

            patternLockView.setDotNormalSize((int) getResources().getDimension(R.dimen.lock_dot_size));
            patternLockView.setDotSelectedSize((int) getResources().getDimension(R.dimen.lock_dot_selected_size));
            patternLockView.addPatternLockListener(patternListener);
        } else {
            // With neither an admin PIN nor an admin pattern stored, the screen unlocks at once as
            // user type 1, and the call listener is never registered.
            unlockAndFinish(1);
            return;
        }

        // listen to phone state
        phoneStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the overlay that onCreate added; stopSelf at the end of the unlock animation is
        // what leads here.
        windowManager.removeView(rootView);
        if (phoneStateListener != null)
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * checkCredential passes 1 for the admin credential and 2 for the guest one. The broadcast is
     * limited to this app's package and carries isUserTypeChange, which is true when the new type
     * differs from the saved one; for example, previous 1 and new 2 gives true. The keypad
     * listener is dropped before the 300 ms animation so further OK presses cannot start another
     * unlock. When the animation ends, the view is hidden and the service stops.
     */
    public final void unlockAndFinish(int userType) {
        int prev = AppPreferences.getUserType(getApplicationContext());

        AppPreferences.setUserType(userType, getApplicationContext());

        Intent unlockIntent = new Intent();
        unlockIntent.setAction("SCREEN_UNLOCKED");
        unlockIntent.setPackage("com.zenvania.doubleapps");

        unlockIntent.putExtra("isUserTypeChange", userType != prev);

        sendBroadcast(unlockIntent);

        if (keyboardView != null)
            keyboardView.setOnKeyBoardViewClicked(null);
        rootView.animate()
                .translationX(rootView.getHeight())
                .alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        rootView.setVisibility(View.GONE);
                        stopSelf();
                    }
                });
    }

    /**
     * Null or empty input never matches, and an empty stored credential is skipped, so an unset
     * guest value cannot match. The admin credential is tried first, so when both are equal the
     * admin type wins. For admin "1234" and guest "5678", input "5678" fails the first test,
     * matches the second and posts unlockAndFinish(2). The unlock runs on the main looper after
     * the calling callback returns.
     */
    public static boolean checkCredential(LockScreenService service, String input) {
        if (input == null || input.isEmpty()) {
            return false;
        }
        if (!service.adminCredential.isEmpty() && input.equals(service.adminCredential)) {
            final Handler handler = new Handler(service.getApplicationContext().getMainLooper());
            handler.post(() -> service.unlockAndFinish(1));
            return true;
        } else if (!service.guestCredential.isEmpty() && input.equals(service.guestCredential)) {
            final Handler handler = new Handler(service.getApplicationContext().getMainLooper());
            handler.post(() -> service.unlockAndFinish(2));
            return true;
        }
        return false;
    }

    /**
     * Created with the service, so it already exists when onCreate registers it; only onComplete
     * does any work.
     */
    public PatternLockViewListener patternListener = new PatternLockViewListener() {
        @Override
        public void onCleared() {
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {

            // Encodes the drawn dots as a string so it can be compared with the stored pattern.
            String patternInput = PatternLockUtils.patternToString(patternLockView, pattern);

            // A wrong pattern is erased so the user can draw again; a correct one stays on screen
            // while the overlay animates out.
            if (!checkCredential(LockScreenService.this, patternInput))
                patternLockView.clearPattern();
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> pattern) {

        }

        @Override
        public void onStarted() {

        }
    };

}
