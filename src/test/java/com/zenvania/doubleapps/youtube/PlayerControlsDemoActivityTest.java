/*
 * Robolectric tests for PlayerControlsDemoActivity that open the screen and drive its YouTube
 * player, either through the player the screen was given or through a RecordingPlayer passed to
 * onInitializationSuccess. They then check what the screen shows, starts and reports. Reports are
 * read back with reported(), which pulls the playbackState value out of every YoutubePlayerEvent
 * sent so far. That list only grows during a test, so each test checks against indices or a size
 * taken beforehand. Every test begins with open(), which builds the screen and drains the main
 * looper, and runs under the AppState rule.
 */
package com.zenvania.doubleapps.youtube;

import static analytics.SentEvents.providers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.zenvania.doubleapps.AppState;
import com.zenvania.doubleapps.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PlayerControlsDemoActivityTest {
    @Rule
    public final AppState appState = new AppState();

    /**
     * Captures everything after playbackState= up to the next comma or closing brace, so
     * "playbackState=VIDEO_STARTED}" gives "VIDEO_STARTED", leading spaces included; a value
     * containing a comma would be cut short.
     */
    private static final Pattern STATE = Pattern.compile("playbackState=([^,}]*)");

    /** The playbackState of each YoutubePlayerEvent sent so far (the AppsFlyer stand-in logs each event). */
    private static List<String> reported() {
        List<String> states = new ArrayList<>();
        for (String event : providers("YoutubePlayerEvent")) {
            Matcher m = STATE.matcher(event);
            // Events with no playbackState are skipped, so the list can be shorter than the events
            // sent, but it keeps their order.
            if (m.find()) {
                states.add(m.group(1));
            }
        }
        return states;
    }

    private static PlayerControlsDemoActivity open() {
        PlayerControlsDemoActivity activity = Robolectric.buildActivity(PlayerControlsDemoActivity.class).setup().get();
        // Runs the work the screen posted to the main looper while starting, so a test sees the
        // state reached after start-up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The player the library handed to the screen (the screen keeps it to itself). */
    private static YouTubePlayer playerOf(PlayerControlsDemoActivity activity) throws Exception {
        // Reads the private field by name, so renaming youTubePlayer in the screen makes every
        // test that calls this fail with NoSuchFieldException.
        Field field = PlayerControlsDemoActivity.class.getDeclaredField("youTubePlayer");
        field.setAccessible(true);
        return (YouTubePlayer) field.get(activity);
    }

    /** A player that records what the screen asks of it and lets the test play its listeners' part. */
    private static final class RecordingPlayer implements YouTubePlayer {
        String cued;
        PlaylistEventListener playlist;
        PlayerStateChangeListener state;
        PlaybackEventListener playback;

        @Override public void setPlaylistEventListener(PlaylistEventListener l) { playlist = l; }
        @Override public void setPlayerStateChangeListener(PlayerStateChangeListener l) { state = l; }
        @Override public void setPlaybackEventListener(PlaybackEventListener l) { playback = l; }
        @Override public void cueVideo(String videoId) { cued = videoId; }
        @Override public void play() { }
        @Override public void pause() { }
        @Override public int getCurrentTimeMillis() { return 65000; }
        @Override public int getDurationMillis() { return 200000; }
    }

    @Test
    public void openingCuesTheTutorialAndTheFirstPlayGrowsThePlayerToItsContainer() throws Exception {
        PlayerControlsDemoActivity activity = open();
        YouTubePlayer player = playerOf(activity);
        assertNotNull("initialized", player);
        View container = activity.findViewById(R.id.youtubeplayer_view);
        YouTubePlayerView playerView = activity.findViewById(R.id.youtube_view);
        // Before the first play, the player view must be smaller than the view that holds it.
        assertTrue(playerView.getHeight() < container.getHeight());

        player.play(); // the stand-in plays only a cued video
        // Moves the looper clock forward by 3 s, past the 2 s growth, so the screen's delayed
        // steps run before the sizes are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the 2 s growth

        assertEquals(container.getHeight(), playerView.getLayoutParams().height);
        assertEquals(container.getWidth(), playerView.getLayoutParams().width);
        // the first play is paused (its pause is not told) and plays again once the player has grown
        assertEquals(2, reported().size());
        assertEquals("VIDEO_STARTED", reported().get(0));
        assertTrue(reported().get(1), reported().get(1).startsWith("PLAYING ("));

        // The index is 2 because reported() still holds the two events checked above.
        player.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reported().get(2), reported().get(2).startsWith("PAUSED ("));
    }

    @Test
    public void eachPlayerEventIsReportedAsTheCodeSays() {
        PlayerControlsDemoActivity activity = open();
        RecordingPlayer player = new RecordingPlayer();
        // Called directly with a RecordingPlayer, so the screen now works with that player and
        // sets its listeners and cue on it.
        activity.onInitializationSuccess(activity.findViewById(R.id.youtube_view), player, false);
        assertEquals("KsYAFmREuM8", player.cued);

        // open() has already reported events, so only what is added after this size counts.
        int before = reported().size();
        player.state.onLoading();
        player.state.onLoaded("KsYAFmREuM8");
        player.playback.onBuffering(true);
        player.playback.onStopped();
        player.playback.onPaused(); // before the first play has grown the player
        // None of these calls may add a playbackState, and neither may a pause that comes before
        // the first play has grown the player.
        assertEquals(before, reported().size());

        player.state.onVideoStarted();
        player.state.onAdStarted();
        // 65000 ms against a duration of 200000 ms must read " SEEKTO: (01:05/03:20)", leading
        // space included.
        player.playback.onSeekTo(65000);
        player.playlist.onNext();
        player.playlist.onPrevious();
        player.playlist.onPlaylistEnded();
        player.state.onVideoEnded();
        player.state.onError(YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION);
        // The events must appear exactly once each and in the order they were fired.
        assertEquals(List.of("VIDEO_STARTED", "AD_STARTED", " SEEKTO: (01:05/03:20)", "NEXT VIDEO", "PREVIOUS VIDEO",
                "PLAYLIST ENDED", "VIDEO_ENDED", "ERROR (UNEXPECTED_SERVICE_DISCONNECTION)"),
                reported().subList(before, reported().size()));
    }

    @Test
    public void anUnrecoverableInitFailureOpensTheVideosWebPageARecoverableOneTheLibrarysDialog() {
        PlayerControlsDemoActivity activity = open();
        YouTubePlayerView view = activity.findViewById(R.id.youtube_view);

        // A recoverable result must show a dialog and start no other screen.
        activity.onInitializationFailure(view, YouTubeInitializationResult.SERVICE_MISSING);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An unrecoverable result must show this text as a toast, report the same text, and open
        // the video's watch page.
        activity.onInitializationFailure(view, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
        String message = "Error initializing the player (DEVELOPER_KEY_INVALID)";
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertTrue(reported().contains(message));
        // getNextStartedActivity takes each started intent once; the null above proved the first
        // failure started nothing, so this intent comes from the second.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.youtube.com/watch?v=KsYAFmREuM8", web.getDataString());
    }

    @Test
    public void backIsReportedAndLeaves() {
        PlayerControlsDemoActivity activity = open();
        activity.onBackPressed();
        assertTrue(reported().contains("onBackPressed"));
        // isFinishing is true only after the screen has called finish, so back must both report
        // and close the screen.
        assertTrue(activity.isFinishing());
    }
}
