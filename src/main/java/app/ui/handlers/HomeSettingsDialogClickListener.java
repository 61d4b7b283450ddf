/*
 * Opens the system home-app settings screen from a dialog button and then logs an analytics event;
 * which is ignored, so any button wired to this listener behaves the same.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.zenvania.doubleapps.activity.HomeActivity;

import analytics.AnalyticsManager;

import java.util.HashMap;

public class HomeSettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;

    public HomeSettingsDialogClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
        activity.startActivity(intent);
        // Sent only after startActivity returns, so if no screen can handle the intent and the
        // call throws, no event is recorded.
        AnalyticsManager.INSTANCE.sendEvent((HashMap<String, Object>) null, "user_goes_to_setting_to_change_launcher");
    }
}
