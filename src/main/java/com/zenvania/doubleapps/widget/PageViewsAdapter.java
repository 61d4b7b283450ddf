/*
 * Holds ready-made page views for a ViewPager and hands them out directly: each view is its own
 * page key, added to the container when shown and removed when dropped. After setPages,
 * getItemPosition tells the pager which old views remain and where, so only changed pages are
 * rebuilt.
 */
package com.zenvania.doubleapps.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a ViewPager made beforehand as views; replacing them replaces the pages shown.
 */
class PageViewsAdapter extends PagerAdapter {
    final List<View> pages = new ArrayList<>();

    void setPages(List<? extends View> newPages) {
        pages.clear();
        pages.addAll(newPages);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        int position = pages.indexOf(object);
        // A view left out of the new list answers POSITION_NONE, so the pager destroys that page.
        return position >= 0 ? position : POSITION_NONE;
    }
}
