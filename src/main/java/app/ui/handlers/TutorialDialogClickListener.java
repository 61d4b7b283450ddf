/*
 * On a dialog button press, logs that the user chose to see the tutorial and then asks the
 * supplied navigator to open LauncherSetting, passing false and 124 unchanged; which is not read.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.zenvania.doubleapps.activity.HomeActivity;
import com.zenvania.doubleapps.settings.LauncherSetting;

import analytics.AnalyticsManager;

import java.util.HashMap;

import net.gsantner.opoc.util.ActivityUtils;

public class TutorialDialogClickListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;
    public final ActivityUtils navigator;

    public TutorialDialogClickListener(HomeActivity activity, ActivityUtils navigator) {
        this.activity = activity;
        this.navigator = navigator;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsManager.INSTANCE.sendEvent((HashMap<String, Object>) null, "completed_tutorial_dialog_show_tutorial_bt");
        // The event is logged first, so it is recorded even if navigation fails.
        this.navigator.animateToActivity(LauncherSetting.class, false, 124);
    }
}
