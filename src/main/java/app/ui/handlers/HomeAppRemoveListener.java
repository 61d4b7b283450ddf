/*
 * An AppFilter that serves only as a redraw hook. The desktop and dock are fetched from the
 * activity at call time, so it follows whichever instances the activity holds then.
 */
package app.ui.handlers;

import com.zenvania.doubleapps.activity.HomeActivity;

import app.filter.AppFilter;
import app.model.AppInfo;

import java.util.List;

public class HomeAppRemoveListener implements AppFilter {
    public final HomeActivity activity;

    public HomeAppRemoveListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean filter(List<AppInfo> items) {
        // Refreshes the desktop and then the dock on every call; the list passed in is not read.
        this.activity.getDesktop().refreshDesktop();
        this.activity.getDock().refreshDock();
        // Always returns false.
        return false;
    }
}
