/*
 * Wraps a HomeActivity in a public, reassignable field so a later callback can reach that screen's
 * desktop.
 */
package app.billing.home;

import com.zenvania.doubleapps.activity.HomeActivity;

/**
 * Holds the home screen that a desktop action (such as RemovePageConfirmListener's dialog answer) acts
 * on.
 */
public class DesktopActionHandler {
    public HomeActivity activity;

    public DesktopActionHandler(HomeActivity activity) {
        this.activity = activity;
    }
}
