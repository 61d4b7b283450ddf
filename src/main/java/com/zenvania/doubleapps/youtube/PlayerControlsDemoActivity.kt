/*
 * Plays a YouTube video and reports player events to analytics. After initialization, playback,
 * state and playlist listeners are attached, and a video is cued. The first time playback starts,
 * the video is paused and a ValueAnimator grows the player view to the size of its container. When
 * the animation reaches its end value, playback resumes. From then on, play, pause and seek events
 * are reported along with formatted time progress. Player state callbacks are reported through
 * showStatus. If initialization fails with an error the user cannot recover from, the error is
 * reported and a video link is opened in another app.
 */
package com.zenvania.doubleapps.youtube

import android.animation.ValueAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import analytics.AnalyticsManager
import app.common.core.ui.BaseActivity

import com.zenvania.doubleapps.R
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView

class PlayerControlsDemoActivity : BaseActivity() {
    // Heights are kept multiplied by heightScale so the resize animation gets finer steps.
    private var height = 0
    private var viewHeight = 0
    private val heightScale = 100
    /**
     * The container width is measured together with the heights but is not scaled.
     */
    private var targetWidth = 0
    private var widthOffset = 0
    /**
     * resizeStarted makes onPlaying resize only once. resizeFinished keeps onPaused silent until
     * the resize has ended.
     */
    private var resizeStarted = false
    private var resizeFinished = false

    private var youTubePlayerView: YouTubePlayerView? = null
    private var youTubePlayer: YouTubePlayer? = null
    private var playlistListener: PlaylistListener? = null
    private var stateListener: VideoStateListener? = null
    private var playbackListener: PlaybackListener? = null
    /**
     * Saved and restored across recreation under STATE_CURRENTLY_SELECTED_ID.
     */
    private var currentlySelectedId: String? = null
    /**
     * Assigned in the first onPlaying call, so it is uninitialized until playback has started
     * once.
     */
    lateinit var anim: ValueAnimator

    /**
     * The activity itself is the initialization listener, so the result arrives in
     * onInitializationSuccess or onInitializationFailure. The three event listeners are created
     * here and attached to the player there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.player_controls_demo)

        youTubePlayerView = findViewById<View>(R.id.youtube_view) as YouTubePlayerView
        youTubePlayerView!!.initialize(DEVELOPER_KEY, this)

        playlistListener = PlaylistListener()
        stateListener = VideoStateListener()
        playbackListener = PlaybackListener()
    }
    /**
     * Every analytics report goes through here as a "YoutubePlayerEvent" with a single
     * "playbackState" entry holding the text.
     */
    private fun reportPlaybackState(text:String){

        val params: MutableMap<String, Any> = HashMap()
        params["playbackState"] = text
        AnalyticsManager.sendEvent(params, "YoutubePlayerEvent")
    }

    override fun onInitializationSuccess(provider: YouTubePlayer.Provider, player: YouTubePlayer, wasRestored: Boolean) {
        youTubePlayer = player

        player.setPlaylistEventListener(playlistListener)
        player.setPlayerStateChangeListener(stateListener)
        player.setPlaybackEventListener(playbackListener)

        // A restored player already has its video, so a new one is cued only on a fresh start.
        // Cueing loads the video without playing it.
        if (!wasRestored) {
            youTubePlayer!!.cueVideo(resources.getString(R.string.youtube_url))
        }
    }

    /**
     * The event is reported before the default back handling runs.
     */
    public override fun onBackPressed() {
        reportPlaybackState("onBackPressed")
        super.onBackPressed()
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider?, errorReason: YouTubeInitializationResult?) {
        super.onInitializationFailure(provider, errorReason)
        if (errorReason!!.isUserRecoverableError) {
            // recoverable errors are not handled here
        } else {
            // The error is formatted into the error_player string and reported. Any formatting
            // failure is swallowed so that the fallback below still runs.
            try {
                val errorMessage = String.format(getString(R.string.error_player),
                        errorReason.toString())
                reportPlaybackState(errorMessage)
            }
            catch(e:Exception){

            }

            // Falls back to an ACTION_VIEW intent for the link. If startActivity throws, for
            // example because no app handles the intent, the exception text is sent as an
            // exception event.
            try {
                val intent = Intent(Intent.ACTION_VIEW);
                intent.data = Uri.parse("https://www.youtube.com/watch?v=KsYAFmREuM8")
                startActivity(intent);

            } catch (e1: Exception) {
                AnalyticsManager.sendExceptionEvent(null, "YouTubeStandalonePlayer", e1.toString())
            };
        }
    }

    override fun onSaveInstanceState(state: Bundle) {
        super.onSaveInstanceState(state)
        state.putString(STATE_CURRENTLY_SELECTED_ID, currentlySelectedId)
    }

    override fun onRestoreInstanceState(state: Bundle) {
        super.onRestoreInstanceState(state)
        currentlySelectedId = state.getString(STATE_CURRENTLY_SELECTED_ID)
    }

    /**
     * Keeps the latest player state as text. Most transitions are reported through showStatus, but
     * loading and loaded only update the state field.
     */
    private inner class VideoStateListener : YouTubePlayer.PlayerStateChangeListener {
        var state = "UNINITIALIZED"


        override fun onVideoEnded() {
            state = "VIDEO_ENDED"
            showStatus(state)
        }

        override fun onAdStarted() {
            state = "AD_STARTED"
            showStatus(state)
        }

        override fun onLoaded(videoId:String) {
            state = String.format("LOADED %s", videoId)
        }

        override fun onVideoStarted() {
            state = "VIDEO_STARTED"
            showStatus(state)
        }

        override fun onLoading() {
            state = "LOADING"
        }

        override fun onError(reason: YouTubePlayer.ErrorReason) {
            state = "ERROR ($reason)"
            // The stored player reference is cleared only for this error reason.
            if (reason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
                youTubePlayer = null
            }
            showStatus(state)
        }
    }

    /**
     * PlaybackListener
     */
    private inner class PlaybackListener : YouTubePlayer.PlaybackEventListener {

        /**
         * After the first call, every play event is just reported with its progress, e.g. "PLAYING
         * (00:10/03:25)".
         */
        override fun onPlaying() {
            if (resizeStarted){
                reportPlaybackState("PLAYING " + formatProgress(this@PlayerControlsDemoActivity))
                return
            }
            // First playback: pause, grow the player to its container, then resume.
            youTubePlayer!!.pause();
            resizeStarted = true;
            // Sizes are measured only if not already known and are stored scaled. For example, a
            // 200px player in a 600px container gives height 20000 and viewHeight 60000.
            if(height == 0 || viewHeight == 0) {
                height = youTubePlayerView!!.height*heightScale
                viewHeight = (findCachedView(R.id.youtubeplayer_view) as LinearLayout).height*heightScale
                targetWidth = (findCachedView(R.id.youtubeplayer_view) as LinearLayout).width
            }
            // With the numbers above, the animation runs from 20000 to 60000 over 2000 ms, and
            // each frame sets the layout height to value/100, so 200px up to 600px.
            anim = ValueAnimator.ofInt(height, viewHeight)
            anim.addUpdateListener { valueAnimator ->
                val animatedValue = valueAnimator.animatedValue as Int
                val layoutParams: ViewGroup.LayoutParams = youTubePlayerView!!.layoutParams
                if (animatedValue <= viewHeight) {
                    layoutParams.width = targetWidth+widthOffset
                    layoutParams.height = animatedValue/heightScale
                    youTubePlayerView!!.layoutParams = layoutParams
                    // The final animator frame delivers the exact end value, which marks the
                    // resize as done and resumes playback. Resuming calls onPlaying again, which
                    // now only reports.
                    if(animatedValue==viewHeight){
                        resizeFinished = true;
                        youTubePlayer!!.play()
                    }
                }
            }
            anim.setDuration(2000)
            anim.start()

        }

        /**
         * Pauses before the resize finishes are not reported, including the pause made at the
         * start of onPlaying.
         */
        override fun onPaused() {
            if (resizeFinished){
                reportPlaybackState("PAUSED " + formatProgress(this@PlayerControlsDemoActivity))
            }
            else{
                return
            }
        }

        /**
         * Reports the target position, not the current time, against the total duration.
         */
        override fun onSeekTo(newPositionMillis: Int ) {
            reportPlaybackState(String.format(" SEEKTO: (%s/%s)", formatTimeOf(this@PlayerControlsDemoActivity, newPositionMillis), formatTime(youTubePlayer!!.durationMillis)))
        }

        override fun onBuffering(isBuffering: Boolean) {
        }

        override fun onStopped() {
        }
    }

    /**
     * PlaylistEventListener
     */
    private inner class PlaylistListener : YouTubePlayer.PlaylistEventListener {

        override fun onPrevious() {
            showStatus("PREVIOUS VIDEO")
        }

        override fun onNext() {
            showStatus("NEXT VIDEO")
        }

        override fun onPlaylistEnded() {
            showStatus("PLAYLIST ENDED")
        }
    }
    /**
     * Hours appear only when non-zero. For example, 65000 ms gives "01:05" and 3725000 ms gives
     * 3725 s, 62 min and 1 h, which formats as "1:02:05".
     */
    private fun formatTime(milliseconds: Int): String {
        val seconds = milliseconds / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        return (if (hours == 0) "" else "$hours:") + String.format("%02d:%02d", minutes % 60, seconds % 60)
    }


    /**
     * Caches views by id so that repeated lookups skip findViewById.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf<Int, View>()
    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            // getOrPut is inline, so a missing view returns null from findCachedView and nothing
            // is cached for that id.
            findViewById<View>(id) ?: return null
        }
    }

    private fun showStatus(msg:String) {
        reportPlaybackState(msg)

    }

    private fun formatTimeOf(activity: PlayerControlsDemoActivity, milliseconds: Int): String{
        return activity.formatTime(milliseconds)
    }
    /**
     * Builds "(current/duration)" from the player's current time and its total duration.
     */
    private fun formatProgress(activity: PlayerControlsDemoActivity): String {
        return String.format("(%s/%s)", formatTimeOf(activity, activity.youTubePlayer!!.currentTimeMillis) ,formatTimeOf(activity, activity.youTubePlayer!!.durationMillis))
    }

    companion object {
        private const val STATE_CURRENTLY_SELECTED_ID = "currentlySelectedId"
        private const val DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY"
    }
}
