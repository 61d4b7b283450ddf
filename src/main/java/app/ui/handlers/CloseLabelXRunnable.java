/*
 * Writes through HomeActivity.setTextOnUiThread to the button the activity holds at run time. Once
 * it has run, a tap on that button takes effect.
 */
package app.ui.handlers;

import com.zenvania.doubleapps.activity.HomeActivity;

/**
 * Sets the close button label to "X", the only label CloseWebAdsClickListener acts on.
 */
public class CloseLabelXRunnable implements Runnable {
    public final HomeActivity activity;

    public CloseLabelXRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        HomeActivity.setTextOnUiThread(this.activity, activity.getCloseWebAdsButton(), "X");
    }
}
