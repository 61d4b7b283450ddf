/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.interstitial): not served here. load
 * answers onAdLoaded (posted on the main looper) with an ad that shows nothing: show tells the
 * FullScreenContentCallback the ad was shown, then dismissed.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class InterstitialAd {

    /**
     * The context and adRequest are ignored, and onAdFailedToLoad is never called; Mobile Ads may
     * instead fail a load with a LoadAdError, for instance when it has no ad to fill.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        InterstitialAd ad = new StandInInterstitialAd(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(ad));
    }

    public abstract String getAdUnitId();

    public abstract void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback);

    public abstract void show(Activity activity);

    private static final class StandInInterstitialAd extends InterstitialAd {
        private final String adUnitId;
        private FullScreenContentCallback callback;

        StandInInterstitialAd(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
            this.callback = fullScreenContentCallback;
        }

        @Override
        public void show(Activity activity) {
            FullScreenContentCallback current = callback;
            if (current == null) {
                return;
            }
            Handler main = new Handler(Looper.getMainLooper());
            main.post(current::onAdShowedFullScreenContent);
            main.post(current::onAdDismissedFullScreenContent);
        }
    }
}
