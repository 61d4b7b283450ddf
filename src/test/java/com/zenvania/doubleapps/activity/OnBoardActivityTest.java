/*
 * Checks what OnBoardActivity does under Robolectric when the install referrer cannot be read. A
 * Referrer_Exception event must be sent and the skip-onboarding preference set to true.
 * HomeActivity must then be started while the onboarding screen finishes.
 */
package com.zenvania.doubleapps.activity;

import static analytics.SentEvents.providers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.zenvania.doubleapps.AppState;
import com.zenvania.doubleapps.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnBoardActivityTest {
    @Rule
    public final AppState appState = new AppState();

    @Test
    public void withoutAPlayStoreTheMissingReferrerIsReportedAndTheLauncherComesBack() {
        // setup() drives the activity through create, start and resume, so the referrer lookup and
        // the hand-off to the home screen have already happened when the assertions run.
        OnBoardActivity activity = Robolectric.buildActivity(OnBoardActivity.class).setup().get();

        // the client finds no Play Store: "feature not supported"
        assertTrue(providers("Referrer_Exception").get(0).contains("message=Feature not supported"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The default passed here is false, so the check passes only if the activity itself wrote
        // true.
        assertTrue(prefs.getBoolean(activity.getString(R.string.pref_key__skip_onBord), false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
