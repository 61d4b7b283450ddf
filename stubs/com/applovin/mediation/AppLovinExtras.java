/* Stand-in for the AppLovin AdMob mediation adapter (com.applovin.mediation): not served here; builds the extras bundle. */
package com.applovin.mediation;

import android.os.Bundle;

public class AppLovinExtras {

    private AppLovinExtras() {
    }

    public static class Builder {
        private boolean muteAudio;

        public Builder setMuteAudio(boolean muteAudio) {
            this.muteAudio = muteAudio;
            return this;
        }

        public Bundle build() {
            Bundle extras = new Bundle();
            extras.putBoolean("mute_audio", muteAudio);
            return extras;
        }
    }
}
