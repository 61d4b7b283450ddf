/*
 * Turns a legacy install-shortcut broadcast into a SHORTCUT LauncherItem and stores it in
 * HomeActivity's static desktop layout. It redraws the desktop only if a HomeActivity instance is
 * alive. The title and label share the name. The icon comes from a bitmap extra, else from an icon
 * resource in the sender's package, else stays unset.
 */
package com.zenvania.doubleapps.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.zenvania.doubleapps.activity.HomeActivity;

import app.drawer.apps.AppPreferences;
import app.model.LauncherItem;
import app.setup.AppSettings;

/**
 * Takes com.android.launcher.action.INSTALL_SHORTCUT: the shortcut (its name, icon and intent)
 * goes to the first free desktop cell.
 */
public class ShortcutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent shortcutIntent = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // Both the action and the shortcut's own intent are required. Any other broadcast is
        // dropped without effect.
        if (!"com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction()) || shortcutIntent == null) {
            return;
        }
        LauncherItem item = new LauncherItem();
        item.type = LauncherItem.ItemType.SHORTCUT;
        String name = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        // A missing name becomes an empty title rather than null.
        item.title = name != null ? name : "";
        item.label = item.title;
        item.intent = shortcutIntent;
        Bitmap bitmap = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        Intent.ShortcutIconResource iconResource = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        try {
            // A bitmap wins when a sender supplies both a bitmap and a resource.
            if (bitmap != null) {
                item.icon = new BitmapDrawable(context.getResources(), bitmap);
            } else if (iconResource != null) {
                // Throws NameNotFoundException when the package is not installed. An unknown
                // resource name makes getIdentifier return 0, and getDrawable then throws. The
                // catch below absorbs both.
                Resources res = context.getPackageManager().getResourcesForApplication(iconResource.packageName);
                item.icon = res.getDrawable(res.getIdentifier(iconResource.resourceName, null, null), null);
            }
        } catch (Exception e) {
            // no icon: the item shows the default one
        }
        AppPreferences prefs = AppSettings.getPreferences();
        // The desktop's current column and row counts are passed, so a free cell is sought within
        // the grid as it is configured now.
        HomeActivity.getDesktopLayout().addToFreeCell(item, prefs.getDesktopColumns(), prefs.getDesktopRows());
        // The item is stored in the layout even when no activity is showing. Only the redraw needs
        // the live instance.
        if (HomeActivity.instance != null) {
            HomeActivity.instance.getDesktop().refreshDesktop();
        }
    }
}
