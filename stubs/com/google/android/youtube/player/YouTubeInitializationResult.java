/* Stand-in for the YouTube Android Player API (com.google.android.youtube.player): not served here; why a player could not start. */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    UNKNOWN_ERROR,
    SERVICE_MISSING,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED,
    NETWORK_ERROR,
    DEVELOPER_KEY_INVALID;

    /* The user can mend these by installing, updating or enabling the YouTube app. */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED || this == SERVICE_DISABLED;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        // This is a plain message with an OK button, and requestCode is unused; the YouTube API's
        // dialog leads the user to install, update or enable the app.
        return new AlertDialog.Builder(activity)
                .setMessage("The YouTube player cannot start: " + name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
