/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player): not served here.
 * A player that renders nothing: it reports the listener events of cueing, playing and pausing
 * (posted on the main looper) and keeps the playing time on the elapsed-real-time clock.
 */
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

final class StandInYouTubePlayer implements YouTubePlayer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept but never called: this stub has no playlist, so onPrevious, onNext and onPlaylistEnded
     * never fire, as they can in the YouTube player.
     */
    private PlaylistEventListener playlistEventListener;
    private PlayerStateChangeListener playerStateChangeListener;
    /**
     * onVideoEnded, onAdStarted, onError, onStopped, onBuffering and onSeekTo are never sent by
     * this stub; the YouTube player sends them as playback goes on.
     */
    private PlaybackEventListener playbackEventListener;
    private String videoId;
    private boolean started;
    private boolean playing;
    /* Time played before the current run, and the clock when the current run began. */
    private long playedMillis;
    private long playingSince;

    @Override
    public void setPlaylistEventListener(PlaylistEventListener listener) {
        this.playlistEventListener = listener;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        this.playerStateChangeListener = listener;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        this.playbackEventListener = listener;
    }

    @Override
    public void cueVideo(String videoId) {
        this.videoId = videoId;
        started = false;
        playing = false;
        playedMillis = 0;
        mainHandler.post(() -> {
            if (playerStateChangeListener != null) {
                playerStateChangeListener.onLoading();
                playerStateChangeListener.onLoaded(videoId);
            }
        });
    }

    @Override
    public void play() {
        if (videoId == null || playing) {
            return;
        }
        playing = true;
        playingSince = SystemClock.elapsedRealtime();
        boolean firstStart = !started;
        started = true;
        mainHandler.post(() -> {
            if (firstStart && playerStateChangeListener != null) {
                playerStateChangeListener.onVideoStarted();
            }
            if (playbackEventListener != null) {
                playbackEventListener.onPlaying();
            }
        });
    }

    @Override
    public void pause() {
        if (!playing) {
            return;
        }
        playedMillis += SystemClock.elapsedRealtime() - playingSince;
        playing = false;
        mainHandler.post(() -> {
            if (playbackEventListener != null) {
                playbackEventListener.onPaused();
            }
        });
    }

    @Override
    public int getCurrentTimeMillis() {
        long millis = playing ? playedMillis + SystemClock.elapsedRealtime() - playingSince : playedMillis;
        return (int) millis;
    }

    /* The stand-in has no video, so no known length. */
    @Override
    public int getDurationMillis() {
        return 0;
    }
}
