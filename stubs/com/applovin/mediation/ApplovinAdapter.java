/* Stand-in for the AppLovin AdMob mediation adapter (com.applovin.mediation): not served here; only named as a class. */
package com.applovin.mediation;

public class ApplovinAdapter {
}
