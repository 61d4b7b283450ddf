/*
 * Handles the decline button of the update prompt: it logs the refusal with sendTrackedEvent and
 * then dismisses the dialog, whatever button index is passed.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.zenvania.doubleapps.activity.HomeActivity;

import analytics.AnalyticsManager;

public class UpdateDialogCancelListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;

    public UpdateDialogCancelListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsManager.INSTANCE.sendTrackedEvent(null, " Request_update_click_no_thanks");
        dialog.dismiss();
    }
}
