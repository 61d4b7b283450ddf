/*
 * Updates the desktop option view whenever the pager settles on a new page; the scroll callbacks
 * are left empty.
 */
package app.ui.handlers;

import androidx.viewpager.widget.ViewPager;

import com.zenvania.doubleapps.activity.HomeActivity;
import com.zenvania.doubleapps.widget.DesktopOptionView;

import app.drawer.apps.AppPreferences;

public class HomePageChangeListener implements ViewPager.OnPageChangeListener {
    public final HomeActivity activity;
    public final AppPreferences prefs;

    public HomePageChangeListener(HomeActivity activity, AppPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        DesktopOptionView optionView = activity.getDesktopOptionView();
        // True only when the selected page is the stored desktop position: with a stored position
        // of 2, selecting page 2 passes true and selecting page 3 passes false.
        boolean isDefault = this.prefs.getDesktopCurrentPosition() == position;
        optionView.toggleIcon(isDefault);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
