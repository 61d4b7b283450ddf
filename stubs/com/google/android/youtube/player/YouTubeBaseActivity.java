/* Stand-in for the YouTube Android Player API (com.google.android.youtube.player): not served here; the activity base of player screens. */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
