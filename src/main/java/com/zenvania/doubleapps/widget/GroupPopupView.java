/*
 * Shows a group's items in a centred CellGrid over the home screen. showPopup replaces any earlier
 * content and makes the view visible. A tap on the view itself calls dismissPopup, which empties
 * and hides it.
 */
package com.zenvania.doubleapps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.zenvania.doubleapps.R;

import app.model.LauncherItem;

/**
 * The pop-up that lists the items of a group over the home screen; a tap beside it closes it.
 */
public class GroupPopupView extends FrameLayout {

    public GroupPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> dismissPopup());
    }

    /** Shows the group's items, four to a row. */
    public void showPopup(LauncherItem group) {
        removeAllViews();
        CellGrid grid = new CellGrid(getContext());
        grid.setBackgroundResource(R.drawable.widget_popup_background);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        grid.setPadding(padding, padding, padding, padding);
        int count = 0;
        // A group with no children shows an empty 1 x 1 grid.
        if (group.children != null) {
            for (LauncherItem child : group.children) {
                AppItemView view = AppItemView.forItem(getContext(), child, true);
                if (view != null) {
                    // the apps of a group are not dragged out of it
                    view.setOnLongClickListener(null);
                    // count includes only shown items, so skipped children leave no gaps.
                    grid.addViewToCell(view, count % 4, count / 4);
                    count++;
                }
            }
        }
        // Example: 6 items give 4 columns and 2 rows, and a width of 4 x 80 dp plus 8 dp of
        // padding on each side.
        grid.columns = Math.max(1, Math.min(count, 4));
        grid.rows = Math.max(1, (count + 3) / 4);
        int width = (int) (grid.columns * 80 * getResources().getDisplayMetrics().density) + 2 * padding;
        addView(grid, new LayoutParams(width, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(VISIBLE);
    }

    /** Closes the pop-up (nothing happens when none is shown). */
    public void dismissPopup() {
        removeAllViews();
        setVisibility(GONE);
    }
}
