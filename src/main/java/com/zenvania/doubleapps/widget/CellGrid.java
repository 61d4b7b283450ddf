/*
 * Lays children out on a uniform grid. Each child's CellParams give its anchor cell and span.
 * onMeasure sizes the children to their blocks and picks the grid's height, and onLayout centres
 * each child in its block. The owner sets columns and rows before the next measure, and both count
 * as at least 1.
 */
package com.zenvania.doubleapps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of columns x rows equal cells; each child sits centred in the cell it was added to (or
 * in the block of spanX x spanY cells from there). Without an exact height a row is as high as
 * the highest child.
 */
public class CellGrid extends ViewGroup {
    /**
     * Read on each measure and layout; setting them does not request a layout.
     */
    public int columns = 1;
    public int rows = 1;

    /** The cell of a child, and how many cells it covers. */
    public static class CellParams extends ViewGroup.LayoutParams {
        public final int x;
        public final int y;
        public final int spanX;
        public final int spanY;

        public CellParams(int x, int y, int spanX, int spanY) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.x = x;
            this.y = y;
            // Spans below 1 become 1, so onMeasure can divide by spanY.
            this.spanX = Math.max(1, spanX);
            this.spanY = Math.max(1, spanY);
        }
    }

    public CellGrid(Context context) {
        super(context);
    }

    public CellGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addViewToCell(View view, int x, int y) {
        addView(view, new CellParams(x, y, 1, 1));
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        // Only CellParams pass, and measure and layout cast every child's params to CellParams.
        return params instanceof CellParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // A child added without params sits in cell 0, 0.
        return new CellParams(0, 0, 1, 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight()) / Math.max(1, columns);
        boolean exactHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int cellHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom()) / Math.max(1, rows);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int highest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellParams cell = (CellParams) child.getLayoutParams();
            // A child may be narrower than its block but not wider. With an exact height it is
            // also capped at its block's height; otherwise it takes its natural height.
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth * cell.spanX, MeasureSpec.AT_MOST), exactHeight
                    ? MeasureSpec.makeMeasureSpec(cellHeight * cell.spanY, MeasureSpec.AT_MOST) : childHeightSpec);
            // A child spanning several rows counts only its height per row, so a 200 px child over
            // 2 rows counts as 100.
            highest = Math.max(highest, child.getMeasuredHeight() / cell.spanY);
        }
        if (!exactHeight) {
            // Example: a highest of 150 px, 4 rows and 8 px padding top and bottom give 616 px,
            // unless the suggested minimum is larger.
            height = Math.max(highest * rows + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / Math.max(1, columns);
        int cellHeight = (b - t - getPaddingTop() - getPaddingBottom()) / Math.max(1, rows);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellParams cell = (CellParams) child.getLayoutParams();
            // With 100 px cells, an 80 px child at x 2 starts 200 + 10 px past the left padding. A
            // child wider than its block spills out evenly on both sides.
            int left = getPaddingLeft() + cell.x * cellWidth + (cellWidth * cell.spanX - child.getMeasuredWidth()) / 2;
            int top = getPaddingTop() + cell.y * cellHeight + (cellHeight * cell.spanY - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
