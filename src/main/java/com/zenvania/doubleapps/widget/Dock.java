/*
 * Builds the dock as a single-row CellGrid from DesktopLayout's dock items, one cell per index. It
 * stays empty until setHome supplies the home activity, which then serves as the context of every
 * item view.
 */
package com.zenvania.doubleapps.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvania.doubleapps.activity.HomeActivity;

import app.drawer.apps.AppPreferences;
import app.model.LauncherItem;
import app.setup.AppSettings;

import java.util.List;

/**
 * The dock: one row of the dock items DesktopLayout stores, each in the slot of its index; as
 * many slots as desktop columns, or more when an item's slot lies beyond them.
 */
public class Dock extends CellGrid {
    private HomeActivity home;

    public Dock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHome(HomeActivity home) {
        this.home = home;
        refreshDock();
    }

    /** Rebuilds the dock from the stored dock items (nothing before setHome). */
    public void refreshDock() {
        if (home == null) {
            return;
        }
        removeAllViews();
        AppPreferences prefs = AppSettings.getPreferences();
        List<LauncherItem> items = HomeActivity.getDesktopLayout().getDock();
        columns = prefs.getDesktopColumns();
        for (LauncherItem item : items) {
            // Example: 5 desktop columns and an item at index 6 give 7 slots, so no item falls
            // outside the grid.
            columns = Math.max(columns, item.index + 1);
        }
        rows = 1;
        for (LauncherItem item : items) {
            AppItemView view = AppItemView.forItem(home, item, prefs.isDockShowLabel());
            // Items with nothing to show leave their slot empty.
            if (view != null) {
                addViewToCell(view, item.index, 0);
            }
        }
    }
}
