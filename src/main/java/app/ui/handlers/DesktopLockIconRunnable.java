/*
 * Each run reads the locked flag from prefs anew and passes it to the activity's desktop options
 * view, so a lock change made after construction still shows.
 */
package app.ui.handlers;

import com.zenvania.doubleapps.activity.HomeActivity;

import app.drawer.apps.AppPreferences;

public class DesktopLockIconRunnable implements Runnable {
    public final HomeActivity activity;
    public final AppPreferences prefs;

    public DesktopLockIconRunnable(HomeActivity activity, AppPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void run() {
        // Brings the lock icon in line with the stored desktop lock state.
        this.activity.getDesktopOptionView().updateLockIcon(this.prefs.isDesktopLocked());
    }
}
