/*
 * Abstract base for YouTube player screens, which act as their own player initialization listener;
 * only failures are handled here, and since onInitializationSuccess is left unimplemented, every
 * concrete screen must supply it.
 */
package app.common.core.ui;

import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import com.zenvania.doubleapps.R;

/**
 * Base of the player screens: the screen is the player's initialization listener. A failure the
 * user can mend (e.g. by installing or updating the YouTube app) shows the library's error dialog;
 * any other failure is told in a toast.
 */
public abstract class BaseActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Request code handed to the error dialog, under which its recovery activity reports back.
     */
    private static final int RECOVERY_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            // The error_player string must hold one format placeholder, filled with the failure
            // reason's text.
            String error = String.format(getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, error, Toast.LENGTH_LONG).show();
        }
    }
}
