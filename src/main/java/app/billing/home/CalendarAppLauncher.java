/*
 * Handles the home search bar and a calendar shortcut. A click opens the calendar app through
 * ActivityUtils, and any launch failure is sent to analytics. Expanding the search bar shows the
 * dimmed background frame and hides the desktop, indicator and dock. Collapsing posts a
 * HomeBackgroundRestorer, which reads this object's activity and searchBar fields to undo those
 * steps.
 */
package app.billing.home;

import android.view.View;

import analytics.AnalyticsManager;

import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.activity.HomeActivity;
import com.zenvania.doubleapps.widget.SearchBar;

import net.gsantner.opoc.util.ActivityUtils;

import util.Tool;

/*
   Starts the calendar app when clicked.
 */
public class CalendarAppLauncher implements SearchBar.SearchBarListener, View.OnClickListener
{

    public SearchBar searchBar;
    public HomeActivity activity;

    public CalendarAppLauncher(HomeActivity home_act, SearchBar sb)
    {
        activity = home_act;
        searchBar = sb;
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            final ActivityUtils activityUtils = new ActivityUtils(activity);
            activityUtils.startCalendarApp();
            // This line runs only when startCalendarApp returns without throwing.
            activityUtils.freeContextRef();
        }
        catch (Exception e)
        {
            // Any exception from the launch is reported under start_Calendar_App instead of
            // escaping the click handler.
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "start_Calendar_App", e.toString());
        }

    }

    /**
     * The search field opens over the dimmed background frame; the desktop, its indicator and
     * the dock make room.
     */
    @Override
    public void onExpand()
    {
        Tool.visibleViews(200L, activity.findViewById(R.id.background_frame));
        Tool.invisibleViews(200L, activity.getDesktop());
        activity.updateDesktopIndicator(false);
        activity.updateDock(false);
    }

    @Override
    public void onCollapse()
    {
        // Posting to the desktop's message queue delays the restore until that view's loop runs.
        // Both activity and searchBar must still be set at that point.
        activity.getDesktop().post(new HomeBackgroundRestorer(this));
    }
}
