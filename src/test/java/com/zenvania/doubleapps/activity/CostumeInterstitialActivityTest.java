/*
 * Opens CostumeInterstitialActivity with the open_app extra, as the ad gate does for a game, and
 * checks that leaving it with back or through the offer button runs AdManager's end listener
 * exactly once. The @Before method sets AdManager.appName and that game's counters (3 launches, 1
 * ad today), because closing the screen counts the ad under that name.
 */
package com.zenvania.doubleapps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvania.doubleapps.AppState;
import com.zenvania.doubleapps.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ads2.AdManager;
import app.drawer.apps.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class CostumeInterstitialActivityTest {
    @Rule
    public final AppState appState = new AppState();

    private int appStarts;

    @Before
    public void launchingAGame() {
        AdManager.appName = "com.game.one";
        // The listener stands in for the app start, and appStarts counts how often closing the ad
        // fires it.
        AdManager.onInterstitialAdEndListener = () -> appStarts++;
        AppPreferences.getInstance().setLaunchesSinceLastAd(3, "com.game.one");
        AppPreferences.getInstance().setAdsShownToday(1, "com.game.one");
    }

    private CostumeInterstitialActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CostumeInterstitialActivity.class);
        // Both tests depend on open_app being true, since the close is expected to fire the
        // listener.
        intent.putExtra("open_app", true);
        ActivityController<CostumeInterstitialActivity> controller =
                Robolectric.buildActivity(CostumeInterstitialActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void backStartsTheApp() {
        CostumeInterstitialActivity activity = open();
        activity.onBackPressed();
        assertEquals(1, appStarts);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyOfferLinkClosesOnlyOnce() {
        CostumeInterstitialActivity activity = open();
        activity.setAffiliateUrl("");
        // as on a device: nothing opens an empty link
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checks on, the empty link resolves to nothing, yet the click still closes
        // the screen exactly once: one start, and adsToday goes from 1 to 2.
        activity.findViewById(R.id.interstitial_button).performClick();
        assertEquals(1, appStarts);
        assertEquals(2, AppPreferences.getInstance().getAdsShownToday("com.game.one"));
    }
}
