/*
 * Handles the accept button of the update prompt: it logs the choice, passes the update manager
 * and update info captured at construction to HomeActivity.startUpdateFlowForResult, and then
 * dismisses the dialog.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.zenvania.doubleapps.activity.HomeActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;

import analytics.AnalyticsManager;

public class UpdateDialogOkListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;
    public final AppUpdateManager updateManager;
    public final AppUpdateInfo updateInfo;

    public UpdateDialogOkListener(HomeActivity activity, AppUpdateManager updateManager, AppUpdateInfo updateInfo) {
        this.activity = activity;
        this.updateManager = updateManager;
        this.updateInfo = updateInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsManager.INSTANCE.sendTrackedEvent(null, " Request_update_click_ok");
        try {
            HomeActivity.startUpdateFlowForResult(this.activity, this.updateManager, this.updateInfo);
        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "show_request_updateDialog", e.toString());
        }
        dialog.dismiss();
    }
}
