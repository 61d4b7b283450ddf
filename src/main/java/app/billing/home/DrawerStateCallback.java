/*
 * Switches the launcher between the drawer view and the desktop view when the app drawer opens or
 * closes. Opening with animation hands the swap to ToggleViewsRunnable after 100 ms. Closing with
 * animation fades the desktop back in directly, and closing without animation may only reset the
 * drawer's scroll position.
 */
package app.billing.home;

import android.content.SharedPreferences;
import android.view.View;

import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.activity.HomeActivity;
import com.zenvania.doubleapps.widget.AppDrawerController;
import com.zenvania.doubleapps.widget.PagerIndicator;

import app.setup.AppSettings;

import util.Tool;

import net.gsantner.opoc.util.Callback;

public class DrawerStateCallback implements Callback.a2<Boolean, Boolean> {
    public HomeActivity activity;
    public PagerIndicator indicator;

    public DrawerStateCallback(HomeActivity activity, PagerIndicator indicator) {
        this.activity = activity;
        this.indicator = indicator;
    }

    /**
     * Both arguments are unboxed, so a null Boolean throws NullPointerException; opening without
     * animation changes nothing.
     */
    public void callback(Boolean drawerOpened, Boolean animate) {
        if (drawerOpened) {
            if (animate) {
                this.activity.getAppDrawerController().postDelayed(new ToggleViewsRunnable(this), 100);
                return;
            }
            return;
        } else if (animate) {
            Tool.invisibleViews(200L, new View[] { this.indicator });
            Tool.visibleViews(200L, new View[] { this.activity.getDesktop() });
            this.activity.updateDesktopIndicator(true);
            this.activity.updateDock(true);
            this.activity.updateSearchBar(true);
            // The setting defaults to true, so the reset runs only when the user has turned
            // remembering off.
            return;
        } else if (!AppSettings.getPreferences().getBool(R.string.pref_key__drawer_remember_position, true, new SharedPreferences[0])) {
            // Drawer closed without remembering its position: go back to the start
            AppDrawerController drawerController = this.activity.getAppDrawerController();
            // Any mode other than 1 pages the drawer's view pager back to page 0 without
            // animation; mode 1 scrolls the grid's list to its first item instead.
            if (drawerController.drawerMode != 1) {
                drawerController.drawerViewPage.setCurrentItem(0, false);
                return;
            } else {
                drawerController.drawerViewGrid.recyclerView.scrollToPosition(0);
                return;
            }
        } else {
            return;
        }
    }
}
