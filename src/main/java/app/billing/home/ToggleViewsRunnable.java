/*
 * Shows the page indicator and hides the desktop over 200 ms, then passes false to the desktop
 * indicator, dock and search bar updates, the reverse of DrawerStateCallback's animated close
 * path.
 */
package app.billing.home;

import android.view.View;

import util.Tool;

public class ToggleViewsRunnable implements Runnable {
    public final DrawerStateCallback callback;

    @Override
    public void run() {
        // Reads activity and indicator from the callback when it runs, not when it was posted.
        Tool.visibleViews(200L, new View[] { this.callback.indicator });
        Tool.invisibleViews(200L, new View[] { this.callback.activity.getDesktop() });
        this.callback.activity.updateDesktopIndicator(false);
        this.callback.activity.updateDock(false);
        this.callback.activity.updateSearchBar(false);
    }

    public ToggleViewsRunnable(final DrawerStateCallback callback) {
        this.callback = callback;
    }
}
