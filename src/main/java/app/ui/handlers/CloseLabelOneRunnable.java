/*
 * Runnable that sets the activity's close button text to "1" through
 * HomeActivity.setTextOnUiThread, fetching the button anew on each run.
 */
package app.ui.handlers;

import com.zenvania.doubleapps.activity.HomeActivity;

/**
 * Sets the close button label to "1". Taps on it are ignored until the label is "X".
 */
public class CloseLabelOneRunnable implements Runnable {

    public final HomeActivity activity;

    public CloseLabelOneRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        HomeActivity.setTextOnUiThread(this.activity, activity.getCloseWebAdsButton(), "1");
    }
}
