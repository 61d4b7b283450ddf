/*
 * Stand-in for opoc's ActivityUtils (net.gsantner.opoc, a copy-in helper library that no
 * registry serves): activity helpers, only the members this app calls.
 */
package net.gsantner.opoc.util;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtils extends ContextUtils {
    protected Activity _activity;

    public ActivityUtils(Activity activity) {
        super(activity);
        _activity = activity;
    }

    @Override
    public void freeContextRef() {
        super.freeContextRef();
        _activity = null;
    }

    /**
     * Starts the activity of the given class, for a result when a request code is given, and
     * finishes the current one when finishFromActivity is true.
     */
    public void animateToActivity(Class to, Boolean finishFromActivity, Integer requestCode) {
        Intent intent = new Intent(_activity, to);
        if (requestCode != null) {
            _activity.startActivityForResult(intent, requestCode);
        } else {
            _activity.startActivity(intent);
        }
        _activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        if (finishFromActivity != null && finishFromActivity) {
            _activity.finish();
        }
    }

    /** Opens the device's calendar app. */
    public void startCalendarApp() {
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _activity.startActivity(intent);
    }
}
