/*
 * Describes one launcher entry: its kind, grid placement (index, row and a rows-by-columns span),
 * children, launch intent and icon. The static factories build 1x1 APP items from an AppInfo, with
 * the intent made by IntentFactory. Identity rests on a random uid, so two items built from the
 * same app are not equal.
 */
package app.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import app.drawer.apps.ItemLocation;

import util.intents.IntentFactory;

import java.util.List;
import java.util.Random;

public class LauncherItem {
    public String title = "";

    public ItemType type;

    public int index = 0;
    public int row = 0;
    public int rows = 1;
    public int columns = 1;

    public ItemLocation location;
    public List<LauncherItem> children;

    public Intent intent;
    public Drawable icon;
    public int groupId;
    /** What an ACTION item does (8 opens the app drawer). */
    public int actionValue;

    /**
     * Drawn at construction and used alone by equals; two items are equal only if they share this
     * value.
     */
    public int uid = new Random().nextInt();
    public int position;

    public static LauncherItem fromApp(AppInfo appInfo) {
        final LauncherItem launcherItem = new LauncherItem();
        launcherItem.type = LauncherItem.ItemType.APP;
        // title holds the package name (or AppInfo's placeholder), while label holds the display
        // name.
        launcherItem.title = appInfo.getPackageName();
        // Uses getLabel, so a missing label becomes placeholder text; the two positioned factories
        // copy the raw label, which may be null.
        launcherItem.label = appInfo.getLabel();
        launcherItem.icon = appInfo.icon;
        launcherItem.intent = IntentFactory.fromApp(appInfo);
        return launcherItem;

    }

    /**
     * Places the app at the given index in row 0 with a 1x1 span.
     */
    public static LauncherItem fromAppInGroup(AppInfo appInfo, int index) {
        final LauncherItem launcherItem = new LauncherItem();
        launcherItem.type = LauncherItem.ItemType.APP;
        launcherItem.title = appInfo.getPackageName();
        launcherItem.icon = appInfo.icon;
        launcherItem.rows = 1;
        launcherItem.columns = 1;
        launcherItem.row = 0;
        launcherItem.index = index;
        launcherItem.label = appInfo.label;
        launcherItem.intent = IntentFactory.fromApp(appInfo);
        return launcherItem;
    }
    /**
     * Same as fromAppInGroup, except row is chosen by the caller.
     */
    public static LauncherItem fromAppAtPosition(AppInfo appInfo, int index, int row) {
        final LauncherItem launcherItem = new LauncherItem();
        launcherItem.type = LauncherItem.ItemType.APP;
        launcherItem.title = appInfo.getPackageName();
        launcherItem.icon = appInfo.icon;
        launcherItem.rows = 1;
        launcherItem.columns = 1;
        launcherItem.row = row;
        launcherItem.index = index;
        launcherItem.label = appInfo.label;
        launcherItem.intent = IntentFactory.fromApp(appInfo);
        return launcherItem;
    }
    public String label = "";

    /**
     * Boxes the uid used for identity in equals.
     */
    public Integer getUid() {
        return uid;
    }

    @Override
    public boolean equals( Object o ) {
        return o instanceof LauncherItem
                && uid == ((LauncherItem) o).uid;
    }

    /**
     * Defines the different types of items present in the launcher.
     */
    public static enum ItemType {
        APP,
        SHORTCUT,
        GROUP,
        ACTION,
        WIDGET,
    }
}
