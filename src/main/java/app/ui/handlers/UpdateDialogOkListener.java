package app.ui.handlers;

import android.content.DialogInterface;

import com.zenvania.doubleapps.activity.HomeActivity;

import e.j.b.f.a.a.a;
import e.j.b.f.a.a.b;

import analytics.AnalyticsManager;

public class UpdateDialogOkListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;
    public final b updateManager;
    public final a updateInfo;

    public UpdateDialogOkListener(HomeActivity activity, b updateManager, a updateInfo) {
        this.activity = activity;
        this.updateManager = updateManager;
        this.updateInfo = updateInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Logged before the update flow starts, so the click is counted even when starting it
        // fails.
        AnalyticsManager.INSTANCE.sendTrackedEvent(null, " Request_update_click_ok");
        try {
            HomeActivity.startUpdateFlowForResult(this.activity, this.updateManager, this.updateInfo);
        } catch (Exception e) {
            // Any failure to start the flow is only logged.
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "show_request_updateDialog", e.toString());
        }
        // The dialog is dismissed whether or not the flow started.
        dialog.dismiss();
    }
}
