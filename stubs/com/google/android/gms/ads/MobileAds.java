/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): not served here. initialize answers,
 * posted on the main looper, with a status that lists no adapters. The status belongs to the
 * Application that was initialized (Robolectric makes a new one for each test).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.zenvania.doubleapps.AppObject;

import java.util.Collections;
import java.util.Map;

public class MobileAds {

    private static final InitializationStatus NO_ADAPTERS = new InitializationStatus() {
        @Override
        public Map<String, AdapterStatus> getAdapterStatusMap() {
            return Collections.emptyMap();
        }
    };

    private static Context initializedApp;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (MobileAds.class) {
                initializedApp = app;
            }
            if (listener != null) {
                listener.onInitializationComplete(NO_ADAPTERS);
            }
        });
    }

    /* Null until initialize has completed for the current Application. */
    public static synchronized InitializationStatus getInitializationStatus() {
        Context current = AppObject.instance;
        return initializedApp != null && initializedApp == current ? NO_ADAPTERS : null;
    }
}
