package app.billing.home;

import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.activity.HomeActivity;

/*
    Undims the home background and brings back the desktop views that were
    cleared to make room for the pop-up.
 */

public class HomeBackgroundRestorer implements Runnable
{
    /**
     * The restore reads the activity through this owner, so the owner's activity must be set
     * before this runs.
     */
    public final CalendarAppLauncher owner;

    public void run()
    {
        HomeActivity home_act = owner.activity;
        // The background frame and the desktop get the same 200 value, so both change in step.
        util.Tool.invisibleViews(200L, home_act.findViewById(R.id.background_frame));

        util.Tool.visibleViews(200L, home_act.getDesktop());
        home_act.updateDesktopIndicator(true);
        home_act.updateDock(true);

        // Focus is cleared last so the search field no longer holds focus once the desktop is
        // back.
        owner.searchBar.editText.clearFocus();
    }

    public HomeBackgroundRestorer(CalendarAppLauncher calendarAppLauncher)
    {
        this.owner = calendarAppLauncher;
    }
}
