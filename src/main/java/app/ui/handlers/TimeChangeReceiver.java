/*
 * A BroadcastReceiver tied to one HomeActivity, which it keeps in a final field. It holds that
 * activity for as long as the receiver itself is referenced.
 */
package app.ui.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvania.doubleapps.activity.HomeActivity;

/**
 * Receiver bound to the HomeActivity passed in. Receiving an intent changes no state.
 */
public class TimeChangeReceiver extends BroadcastReceiver {
    public final HomeActivity activity;

    public TimeChangeReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
    }
}
