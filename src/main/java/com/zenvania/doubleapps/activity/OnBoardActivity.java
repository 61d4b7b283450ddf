/*
 * Has no screen of its own. onCreate first commits the skip flag, then opens an
 * InstallReferrerClient connection whose answer goes to ReferrerStateListener. Either callback
 * ends in goOn, which starts HomeActivity and finishes this activity. The isFinishing check in
 * goOn keeps a second callback from launching HomeActivity twice.
 */
package com.zenvania.doubleapps.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.zenvania.doubleapps.R;

import app.ui.handlers.ReferrerStateListener;

/**
 * First start: reads the install referrer (ReferrerStateListener reports and stores it), marks the
 * onboarding as done, so HomeActivity does not send the user here again, and returns to HomeActivity.
 */
public class OnBoardActivity extends AppCompatActivity {
    /**
     * Kept in a field so the callback can end the same connection that onCreate started.
     */
    public InstallReferrerClient referrerClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putBoolean(getResources().getString(R.string.pref_key__skip_onBord), true);
        // commit writes synchronously, so the flag is stored before the referrer connection
        // starts, even if no answer ever comes.
        editor.commit();

        referrerClient = InstallReferrerClient.newBuilder(this).build();
        final ReferrerStateListener listener = new ReferrerStateListener(this);
        // The listener reports the result; then the connection is closed and the launcher shown.
        // Without a Play Store the client answers FEATURE_NOT_SUPPORTED at once.
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                listener.onInstallReferrerSetupFinished(responseCode);
                // Ended once the setup answer has been passed on, since the referrer is read only
                // this one time.
                referrerClient.endConnection();
                goOn();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                listener.onInstallReferrerServiceDisconnected();
                // A disconnect also leads on to the launcher, so the user is not left on an
                // activity with no content.
                goOn();
            }
        });
    }

    private void goOn() {
        // Both callbacks may fire, for example setup finished and then a disconnect. After the
        // first goOn, finish makes isFinishing true, and the second call returns here.
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
