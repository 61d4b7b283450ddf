/*
 * Applies the stored theme and a darker status bar colour when an activity is created, and
 * restarts the activity on resume if the theme preference no longer matches the value saved in
 * themeName at creation.
 */
package app.ui.handlers;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvania.doubleapps.R;

import app.drawer.apps.AppPreferences;

public abstract class BaseThemedActivity extends AppCompatActivity {

    public AppPreferences prefs;
    public String       themeName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.prefs = AppPreferences.getInstance();
        this.themeName = prefs.getTheme();
        // "0" gives the light style, "1" the dark one, and any other value the black one; this
        // runs before super.onCreate so the style takes effect for the views the activity
        // inflates.
        setTheme((prefs.getTheme().equals("0")) ? R.style.NormalActivity_Light : ((prefs.getTheme().equals("1")) ? R.style.NormalActivity_Dark : R.style.NormalActivity_Black));
        Window window = this.getWindow();
        int color = prefs.getPrimaryColor();
        int a = Color.alpha(color),
                r = Color.red(color),
                g = Color.green(color),
                b = Color.blue(color);
        // Each colour channel is cut to 80% and truncated while alpha is kept, so a primary colour
        // of 0xFF3366CC (51, 102, 204) gives a status bar of (40, 81, 163).
        window.setStatusBarColor(Color.argb(a, Math.max((int) (r * 0.8), 0), Math.max((int) (g * 0.8), 0), Math.max((int) (b * 0.8), 0)));

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!prefs.getTheme().equals(themeName)) {
            Intent restartIntent = new Intent(this, getClass());
            // CLEAR_TASK combined with NEW_TASK drops the current task and starts this class
            // afresh, so it is rebuilt with the new theme.
            restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            overridePendingTransition(0, 0);
            startActivity(restartIntent);
        }
    }
}
