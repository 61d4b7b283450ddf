package app.billing.home;

import android.view.View;

import analytics.AnalyticsManager;

import com.zenvania.doubleapps.activity.HomeActivity;
import com.zenvania.doubleapps.widget.SearchBar;

import o.a.a.c.b;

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

    /**
     * Any failure while building or running the transition is reported to analytics under
     * start_Calendar_App and never reaches the click dispatcher.
     */
    @Override
    public void onClick(View view)
    {
        try
        {
            final b CalendarTransition = new b(activity);
            CalendarTransition.g();
            CalendarTransition.e();
        }
        catch (Exception e)
        {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "start_Calendar_App", e.toString());
        }

    }
}
