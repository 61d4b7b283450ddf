package app.ads2;

import android.graphics.drawable.Drawable;

import app.model.LauncherItem;

/**
 * Shared static state, read and written without synchronisation.
 */
public final class LauncherState {

    /**
     * Starts at -1, below any list index, until an index is stored.
     */
    public static int selectedIndex = -1;
    public static Drawable wallpaper;
    public static boolean active;
    public static LauncherItem config;
    // Last response code from the billing setup, -999 until one is reported
    public static int responseCode = -999;
    public static boolean pending;
    public static boolean shown;
    public static boolean handled;
    // Whether analytics may send event details (remote "mixpanel_events"); the senders also
    // require privacy_policy_agreed
    public static boolean analyticsEnabled;
    public static boolean privacyNotificationShown;
    // The profile last reported to analytics: 1 admin, 2 guest, 0 none yet
    public static int profileState;
    public static boolean tutorialShownAgain;
}
