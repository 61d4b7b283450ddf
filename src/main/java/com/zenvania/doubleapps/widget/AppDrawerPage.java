/*
 * Builds the app drawer's pages from the visible app list. refresh reads the grid size from the
 * preferences, fills one CellGrid per page in list order, hands the pages to the PageViewsAdapter
 * and keeps the page shown where it can. The constructor runs it once, and callers run it again
 * when the list changes.
 */
package com.zenvania.doubleapps.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.drawer.apps.AppManager;
import app.drawer.apps.AppPreferences;
import app.model.AppInfo;
import app.setup.AppSettings;

/**
 * The app drawer as pages: the visible apps in label order, getDrawerColumns() x
 * getDrawerRows() to a page; pageIndicator shows the page.
 */
public class AppDrawerPage extends ViewPager {
    public PagerIndicator pageIndicator;
    private final PageViewsAdapter adapter = new PageViewsAdapter();

    public AppDrawerPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        refresh();
    }

    /** Lists the visible apps again. */
    public void refresh() {
        AppPreferences prefs = AppSettings.getPreferences();
        int columns = prefs.getDrawerColumns();
        int rows = prefs.getDrawerRows();
        List<AppInfo> apps = new ArrayList<>(AppManager.getInstance(getContext()).getAppList(false));
        List<CellGrid> pages = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            // A new page starts every columns x rows apps. With 4 columns and 5 rows, app 23 lands
            // on the second page at column 23 % 4 = 3, row 23 / 4 % 5 = 0.
            if (i % (columns * rows) == 0) {
                CellGrid page = new CellGrid(getContext());
                page.columns = columns;
                page.rows = rows;
                pages.add(page);
            }
            pages.get(pages.size() - 1).addViewToCell(AppItemView.forApp(getContext(), apps.get(i)),
                    i % columns, i / columns % rows);
        }
        int current = getCurrentItem();
        adapter.setPages(pages);
        // Keeps the current page unless it no longer exists. With no apps the index is clamped to
        // 0.
        setCurrentItem(Math.min(current, Math.max(0, pages.size() - 1)), false);
        if (pageIndicator != null) {
            pageIndicator.invalidate();
        }
    }
}
