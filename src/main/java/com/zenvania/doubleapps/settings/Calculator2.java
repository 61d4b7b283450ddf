/*
 * Has no UI. onCreate optionally records the tutorial as finished, starts LockScreenService and
 * finishes at once.
 */
package com.zenvania.doubleapps.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.lock_screen.LockScreenService;

/**
 * The way back into the private profile from the locked launcher: it starts the lock screen
 * (LockScreenService) and closes. Opened with isthisThefistTime as the last step of the first-run
 * tutorial, it also marks the tutorial as done.
 */
public class Calculator2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra defaults to false, so a plain launch skips the preference write.
        if (getIntent().getBooleanExtra("isthisThefistTime", false)) {
            // commit is synchronous, so the flag is stored before the service is started.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean(getString(R.string.pref_key__skip_onBord_totorial), true)
                    .commit();
        }
        startService(new Intent(this, LockScreenService.class));
        // Calling finish inside onCreate means the activity is never shown. The service keeps
        // running after the activity is gone.
        finish();
    }
}
