/*
 * The activity is fixed when the runnable is built, but the button is fetched from it only when
 * run executes, so it writes to whichever button the activity holds then.
 */
package app.ui.handlers;

import com.zenvania.doubleapps.activity.HomeActivity;

/**
 * Sets the close button label to "2". Taps on it are ignored until the label is "X".
 */
public class CloseLabelTwoRunnable implements Runnable {

    public final HomeActivity activity;

    public CloseLabelTwoRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        HomeActivity.setTextOnUiThread(this.activity, activity.getCloseWebAdsButton(), "2");
    }
}
