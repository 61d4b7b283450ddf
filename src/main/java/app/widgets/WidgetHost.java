/*
 * Adds no behaviour to AppWidgetHost. The hostId passed in names the set of widget ids this host
 * owns.
 */
package app.widgets;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/**
 * The launcher's host of app widgets (started and stopped with the home screen).
 */
public class WidgetHost extends AppWidgetHost {

    public WidgetHost(Context context, int hostId) {
        super(context, hostId);
    }
}
