/* Stand-in for Google Mobile Ads (com.google.android.gms.ads.initialization): not served here; the state of one mediation adapter. */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {

    String getDescription();
}
