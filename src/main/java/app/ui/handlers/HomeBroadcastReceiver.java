/*
 * Forwards every received broadcast, with its context and intent, to HomeActivity.onScreenChanged
 * together with the activity instance supplied at construction; the receiver does no filtering of
 * its own.
 */
package app.ui.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvania.doubleapps.activity.HomeActivity;

public class HomeBroadcastReceiver extends BroadcastReceiver {
    public final HomeActivity activity;

    public HomeBroadcastReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        HomeActivity.onScreenChanged(this.activity, context, intent);
    }
}
