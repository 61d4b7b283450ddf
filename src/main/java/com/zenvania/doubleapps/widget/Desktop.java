/*
 * Shows the stored desktop as swipeable pages and edits it. refreshDesktop rebuilds every page
 * from DesktopLayout's grid; dropItem, addPage and removeCurrentPage change the layout or the page
 * count and then rebuild. getCurrentPage and the adapter share the pages list, which every refresh
 * fills again. Edit mode is a flag: a long press on a page sets it and the home activity hides
 * indicator, dock and search bar; a tap clears it and the listener is told.
 */
package com.zenvania.doubleapps.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zenvania.doubleapps.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import app.drawer.apps.AppPreferences;
import app.drawer.apps.DesktopLayout;
import app.drawer.apps.ItemLocation;
import app.model.LauncherItem;
import app.setup.AppSettings;
import util.Tool;

/**
 * The desktop: a ViewPager of pages, each a grid of getDesktopColumns() x getDesktopRows() cells
 * showing the items DesktopLayout stores for that page (a LauncherItem's index is its column;
 * a widget covers columns x rows cells). A long press on a page starts the
 * editing of the desktop, a tap on the page ends it.
 */
public class Desktop extends ViewPager {

    public interface OnDesktopEditListener {
        void onFinishDesktopEdit();
    }

    private final PageViewsAdapter adapter = new PageViewsAdapter();
    /**
     * Rebuilt in place by refreshDesktop, and holds at least one page from the constructor on.
     */
    private final List<CellGrid> pages = new ArrayList<>();
    private OnDesktopEditListener desktopEditListener;
    private PagerIndicator pageIndicator;
    private boolean inEditMode;
    /**
     * Pages asked for through addPage or removeCurrentPage. refreshDesktop shows at least this
     * many, and more when the stored grid has more pages.
     */
    private int pageCount;

    public Desktop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        refreshDesktop();
    }

    public void setDesktopEditListener(OnDesktopEditListener listener) {
        this.desktopEditListener = listener;
    }

    public void setPageIndicator(PagerIndicator indicator) {
        this.pageIndicator = indicator;
        indicator.setViewPager(this);
    }

    public boolean getInEditMode() {
        return inEditMode;
    }

    /** The page showing now. */
    public CellGrid getCurrentPage() {
        return pages.get(getCurrentItem());
    }

    /**
     * A long press on a page starts the editing of the desktop: the desktop options show in
     * place of the indicator, the dock and the search bar.
     */
    public void startEditMode() {
        // Repeated long presses do nothing until editing ends.
        if (inEditMode) {
            return;
        }
        inEditMode = true;
        HomeActivity home = AppItemView.homeOf(getContext());
        AppPreferences prefs = AppSettings.getPreferences();
        // The home-page button is marked when the page shown is the stored home page.
        home.getDesktopOptionView().toggleIcon(prefs.getDesktopCurrentPosition() == getCurrentItem());
        Tool.visibleViews(100L, home.getDesktopOptionView());
        home.updateDesktopIndicator(false);
        home.updateDock(false);
        home.updateSearchBar(false);
    }

    /** Ends the editing of the desktop and tells the listener. */
    public void finishEditMode() {
        // The listener hears only a real end of editing, not taps on a page outside edit mode.
        if (inEditMode) {
            inEditMode = false;
            if (desktopEditListener != null) {
                desktopEditListener.onFinishDesktopEdit();
            }
        }
    }

    /** Rebuilds the pages from the stored desktop items. */
    public void refreshDesktop() {
        AppPreferences prefs = AppSettings.getPreferences();
        int columns = prefs.getDesktopColumns();
        int rows = prefs.getDesktopRows();
        List<List<LauncherItem>> grid = HomeActivity.getDesktopLayout().getGrid();
        pages.clear();
        // At least one page is built, and empty pages added with addPage stay. With pageCount 3
        // and a stored grid of 2 pages, three pages are built.
        for (int p = 0; p < Math.max(Math.max(1, pageCount), grid.size()); p++) {
            CellGrid page = new CellGrid(getContext());
            page.columns = columns;
            page.rows = rows;
            page.setOnClickListener(v -> finishEditMode());
            page.setOnLongClickListener(v -> {
                startEditMode();
                return true;
            });
            if (p < grid.size()) {
                for (LauncherItem item : grid.get(p)) {
                    View view = item.type == LauncherItem.ItemType.WIDGET ? widgetView(item)
                            : AppItemView.forItem(getContext(), item, true);
                    // Items whose cell lies beyond the current column or row count, and items with
                    // no view, stay stored but are left off the page.
                    if (view != null && item.index < columns && item.row < rows) {
                        page.addView(view,
                                new CellGrid.CellParams(item.index, item.row, item.columns, item.rows));
                    }
                }
            }
            pages.add(page);
        }
        // pages is never empty here, so the index stays at 0 or more. A page past the new end
        // falls back to the last.
        int current = Math.min(getCurrentItem(), pages.size() - 1);
        adapter.setPages(pages);
        setCurrentItem(current, false);
        if (pageIndicator != null) {
            pageIndicator.invalidate();
        }
    }

    /**
     * Puts the dropped item in the cell of the current page under the point (in window
     * coordinates): on a free cell it moves there; an app dropped on another app makes a group
     * of the two there, one dropped on a group joins it.
     */
    public void dropItem(LauncherItem item, float x, float y) {
        CellGrid page = getCurrentPage();
        // the pages fill the desktop: its place holds during a page turn too
        int[] at = new int[2];
        getLocationInWindow(at);
        // Nothing happens before the desktop is laid out, which also keeps the divisions below
        // from dividing by zero. Nothing happens either when the point lies left of or above the
        // desktop.
        if (getWidth() == 0 || getHeight() == 0 || x < at[0] || y < at[1]) {
            return;
        }
        // Example: with 5 columns and a 1000 px wide desktop, a point 430 px from its left edge
        // falls in column 430 * 5 / 1000 = 2.
        int cellX = (int) ((x - at[0]) * page.columns / getWidth());
        int cellY = (int) ((y - at[1]) * page.rows / getHeight());
        if (cellX >= page.columns || cellY >= page.rows) {
            return;
        }
        DesktopLayout layout = HomeActivity.getDesktopLayout();
        List<List<LauncherItem>> grid = layout.getGrid();
        int current = getCurrentItem();
        LauncherItem occupant = null;
        // Only an item anchored at exactly this cell counts as its occupant, and a page with no
        // stored items has none.
        for (LauncherItem other : current < grid.size() ? grid.get(current) : new ArrayList<LauncherItem>()) {
            if (other.index == cellX && other.row == cellY) {
                occupant = other;
            }
        }
        // A free cell takes the item; its index and row are set before addItem stores it.
        if (occupant == null) {
            item.index = cellX;
            item.row = cellY;
            layout.addItem(item, current, ItemLocation.Desktop);
        } else if (occupant.uid != item.uid && item.type == LauncherItem.ItemType.APP
                && (occupant.type == LauncherItem.ItemType.APP || occupant.type == LauncherItem.ItemType.GROUP)) {
            // Reached only for an app dropped on a different app or on a group. Other pairs, and
            // an item dropped on itself, change nothing, and the refresh below redraws the stored
            // layout.
            LauncherItem group = occupant;
            // Two apps become a new group in the occupant's cell holding both. The occupant leaves
            // the page so the group can take its place.
            if (occupant.type == LauncherItem.ItemType.APP) {
                group = new LauncherItem();
                group.type = LauncherItem.ItemType.GROUP;
                group.index = cellX;
                group.row = cellY;
                group.children = new ArrayList<>();
                group.children.add(occupant);
                layout.removeItem(occupant, false);
            }
            group.children.add(item);
            layout.removeItem(item, false);
            layout.addItem(group, current, ItemLocation.Desktop);
        }
        // Runs on every drop, so the page always shows what is stored, whether or not the drop
        // changed anything.
        refreshDesktop();
    }

    /** The app widget of a widget item (its id is the intent's EXTRA_APPWIDGET_ID), or null. */
    private View widgetView(LauncherItem item) {
        // Yields null for a widget item with no intent or id, with no manager, or whose provider
        // info is gone, and refreshDesktop then skips it.
        int appWidgetId = item.intent != null ? item.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) : -1;
        AppWidgetProviderInfo info = appWidgetId == -1 || HomeActivity.appWidgetManager == null ? null
                : HomeActivity.appWidgetManager.getAppWidgetInfo(appWidgetId);
        return info == null ? null : HomeActivity.appWidgetHost.createView(getContext(), appWidgetId, info);
    }

    /** Adds an empty page after the last one and shows it (it stays while the desktop lives). */
    public void addPage() {
        // Counts from the pages shown, so each call adds one page.
        pageCount = pages.size() + 1;
        refreshDesktop();
        // Called after the rebuild so the new last page exists to turn to.
        setCurrentItem(pages.size() - 1);
    }

    /** The confirmed "remove page": the current page's items go, the pages after it move back one. */
    public void removeCurrentPage() {
        DesktopLayout layout = HomeActivity.getDesktopLayout();
        List<List<LauncherItem>> grid = layout.getGrid();
        int current = getCurrentItem();
        // Example: removing page 1 of 3 removes page 1's items and stores page 2's items on page
        // 1.
        for (int p = current; p < grid.size(); p++) {
            for (LauncherItem item : grid.get(p)) {
                if (p == current) {
                    layout.removeItem(item, true);
                } else {
                    layout.addItem(item, p - 1, ItemLocation.Desktop);
                }
            }
        }
        // Asks for one page fewer; refreshDesktop still builds as many pages as the stored grid
        // holds.
        pageCount = pages.size() - 1;
        refreshDesktop();
    }
}
