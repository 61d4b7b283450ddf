/* Stand-in for Google Mobile Ads (com.google.android.gms.ads.initialization): not served here; told when initialize completes. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
