/*
 * The label is read fresh on every tap, so the listener needs no state beyond its activity. The
 * countdown runnables unlock it just by changing the button's text.
 */
package app.ui.handlers;

import android.view.View;

import com.zenvania.doubleapps.activity.HomeActivity;

public class CloseWebAdsClickListener implements View.OnClickListener {

    public final HomeActivity activity;

    public CloseWebAdsClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Acts only when the label is exactly "X". Offline ads are ended before the ad index is
        // reset.
        if (activity.getCloseWebAdsButton().getText().equals("X")) {
            activity.endOfflineAds();
            activity.resetWebAdsIndex();
        }
    }
}
