/*
 * An UpdateListener that redraws after any app change. Like HomeAppRemoveListener, it fetches the
 * desktop and dock from the activity on each call and keeps no view references of its own.
 */
package app.ui.handlers;

import com.zenvania.doubleapps.activity.HomeActivity;

import app.filter.UpdateListener;
import app.model.AppInfo;

import java.util.List;

public class HomeAppUpdateListener implements UpdateListener {
    public final HomeActivity activity;

    public HomeAppUpdateListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onAppsChanged(List<AppInfo> items) {
        // Refreshes the desktop and then the dock on every change; the list passed in is not read.
        this.activity.getDesktop().refreshDesktop();
        this.activity.getDock().refreshDock();
        // Always returns false.
        return false;
    }
}
