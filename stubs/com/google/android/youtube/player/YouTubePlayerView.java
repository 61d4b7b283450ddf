/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player): not served here.
 * initialize answers (posted on the main looper) with a stand-in player that renders nothing.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // developerKey is ignored, and failure is never reported, unlike the YouTube API.
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationSuccess(this, new StandInYouTubePlayer(), false));
    }
}
