/*
 * Handles the outcome of the install referrer connection made through the onboarding activity's
 * referrerClient. On success it reads the referrer details, reports the referrer string and two
 * timestamps once through trackOnce, and saves the referrer string in the default shared
 * preferences under the key named by the referrerID string resource. The unsupported, unavailable
 * and disconnected outcomes each report a message under Referrer_Exception, while a
 * RemoteException raised while reading the details is reported under Referrer_Exception_1.
 */
package app.ui.handlers;

import android.content.SharedPreferences;
import android.os.RemoteException;

import androidx.preference.PreferenceManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.activity.OnBoardActivity;

import analytics.AnalyticsManager;

import java.util.HashMap;

public class ReferrerStateListener implements InstallReferrerStateListener {
    public final OnBoardActivity activity;

    public ReferrerStateListener(OnBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // The switch has no default, so any response code other than the three handled below
        // matches no case and does nothing.
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Connection established.
                try {
                    // Details are read only after setup reports OK; getInstallReferrer declares
                    // RemoteException, which the catch below turns into an analytics event.
                    ReferrerDetails response = activity.referrerClient.getInstallReferrer();
                    String referrerUrl = response.getInstallReferrer();
                    long referrerClickTime = response.getReferrerClickTimestampSeconds();
                    long appInstallTime = response.getInstallBeginTimestampSeconds();
                    boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("Referrer", referrerUrl);
                    properties.put("referrerClickTime", referrerClickTime);
                    properties.put("appInstallTime", appInstallTime);
                    // Analytics is sent before the preference write, and only RemoteException is
                    // caught, so an unchecked exception from trackOnce would skip saving the
                    // referrer.
                    AnalyticsManager.INSTANCE.trackOnce(properties,"Referrer_Event");

                    SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                    if (share != null) {
                        SharedPreferences.Editor editor = share.edit();
                        editor.putString(activity.getResources().getString(R.string.referrerID),referrerUrl);
                        // commit writes synchronously on the calling thread before it returns.
                        editor.commit();
                    }

                } catch (RemoteException e) {
                    // Failure reporting is itself wrapped in a catch-all, so an error from the
                    // analytics call cannot escape the callback.
                    try {
                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("message", e.toString());
                        AnalyticsManager.INSTANCE.trackOnce(properties,"Referrer_Exception_1");
                    } catch (Exception ignored) {
                    }
                    break;
                }

                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // API not available on the current Play Store app.
                try {
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("message", "Feature not supported");
                    AnalyticsManager.INSTANCE.trackOnce(properties,"Referrer_Exception");
                } catch (Exception ignored) {
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection could not be established.
                try {
                    HashMap<String, Object> properties = new HashMap<>();
                    properties.put("message", "Fail to establish connection");
                    AnalyticsManager.INSTANCE.trackOnce(properties,"Referrer_Exception");
                } catch (Exception ignored) {
                }
                break;
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        try {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("message", "Service disconnected");
            AnalyticsManager.INSTANCE.trackOnce(properties,"Referrer_Exception");
        } catch (Exception ignored) {
        }
    }
}
