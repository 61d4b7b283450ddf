/*
 * Draws a row of page marks centred in the view for the ViewPager it is attached to. The pager
 * supplies both the page count and the current item, and this view registers itself on it as a
 * listener. It redraws only when a page is selected, the mode changes or a new pager is set.
 */
package com.zenvania.doubleapps.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shows which page of a ViewPager is showing: one mark per page, the current one highlighted.
 * Mode 0 draws dots, any other mode a line of dashes.
 */
public class PagerIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float unit;
    private ViewPager pager;
    private int mode;

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Dp-to-px factor; every size below is a dp count multiplied by it.
        unit = getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        // Unhook the old pager first, so it no longer triggers redraws here; the new pager must
        // not be null.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(this);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        invalidate();
    }

    /** The number of pages shown (0 without a pager). */
    public int getPageCount() {
        return pager != null && pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to 16 dp unless the parent's spec forces or limits it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (16 * unit), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float step = (mode == 0 ? 14 : 22) * unit;
        // Centres the row: with 3 dots (step 14 dp) at density 2 in a 200 px wide view, x starts
        // at (200 - 2*28)/2 = 72, so the marks sit at 72, 100 and 128.
        float x = (getWidth() - step * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++, x += step) {
            boolean current = i == pager.getCurrentItem();
            paint.setColor(current ? 0xFFFFFFFF : 0x88FFFFFF);
            if (mode == 0) {
                canvas.drawCircle(x, y, (current ? 4 : 3) * unit, paint);
            } else {
                // Dashes are 16 dp wide, leaving a 6 dp gap at the 22 dp step; the current one
                // grows from 2 to 3 dp tall, downward only.
                canvas.drawRect(x - 8 * unit, y - unit, x + 8 * unit, y + (current ? 2 : 1) * unit, paint);
            }
        }
    }

    /**
     * Scrolling does not redraw: the highlight jumps once the new page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
