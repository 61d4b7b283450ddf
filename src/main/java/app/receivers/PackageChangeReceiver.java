/*
 * Broadcast receiver that asks the AppManager singleton to reload the apps when a package is
 * added, removed or changed; all other actions are ignored.
 */
package app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.drawer.apps.AppManager;

/**
 * Reloads the app list when a package is installed, removed or changed.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                || Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            // Each of the three broadcasts starts loadApps, with the receiver's context passed to
            // getInstance.
            AppManager.getInstance(context).loadApps();
        }
    }
}
