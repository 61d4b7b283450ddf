/*
 * Exercises `SubscriptionActivity`, and the `HomeActivity` purchase checks, against test purchases
 * queued on `BillingClient`. Before opening the screen, a test stores a plan list JSON in
 * `AppPreferences` and may add intent extras that choose how the screen presents itself and which
 * source it reports. Results are read back in three ways: from the views, from the subscription
 * status and purchase token in preferences, and from analytics events. `providers(name)` returns
 * one string per event sent, made up of `key=value` pairs. Some plan setup finishes on a worker
 * thread, so tests wait for the plan adapter before looking at rows.
 */
package com.zenvania.doubleapps.subscription;

import static analytics.SentEvents.providers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.zenvania.doubleapps.AppState;
import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.activity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.drawer.apps.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    /**
     * Applied around each test, so the `AppState` setup holds for every case here.
     */
    @Rule
    public final AppState appState = new AppState();

    /* The JSON lists the yearly plan first, but its position puts it second. */
    private static final String PLANS = "{\"subscription_list\":["
            + "{\"benefits\":[{\"title\":\"No ads\"},{\"title\":\"Unlimited hidden apps\"}],\"description\":\"Billed yearly\","
            + "\"subscription_id\":\"yearly\",\"position\":1,\"title\":\"Yearly\"},"
            + "{\"benefits\":[{\"title\":\"No ads\"}],\"description\":\"Billed monthly\","
            + "\"subscription_id\":\"monthly\",\"position\":0,\"title\":\"Monthly\"}]}";

    private static SubscriptionActivity open(Intent intent) {
        // `setup()` creates, starts and resumes the activity. Idling then runs everything already
        // posted to the main looper without advancing its clock.
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The plan list is set up on a worker thread that posts back to the main thread: wait for it. */
    private static RecyclerView waitForPlans(SubscriptionActivity activity) throws InterruptedException {
        RecyclerView plans = activity.findViewById(R.id.select_plan_recyclerView);
        // Polls at most 200 times with a 10 ms sleep, about two seconds, idling the main looper
        // each time so the worker thread's post can run. If time runs out it still returns the
        // list, with a null adapter, so the next assertion fails.
        for (int i = 0; i < 200 && plans.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return plans;
    }

    private static View row(RecyclerView list, int position) {
        // Returns null for rows not laid out, which ends in a `NullPointerException` here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void openingShowsTheFirstPlansBenefitsAndThePlansInPositionOrder() throws Exception {
        AppPreferences.getInstance().setSubscriptionPlanList(PLANS);
        SubscriptionActivity activity = open(new Intent());
        RecyclerView plans = waitForPlans(activity);

        // With no extra in the intent, the screen reports itself as opened from the menu, and
        // billing setup reports `OK`.
        assertTrue(providers("onBillingSetupFinished").get(0).contains("response_name=OK"));
        assertEquals(1, providers("Showing_Subscription_From_Menu").size());
        // Once plans are shown, the progress bar is hidden and the plan list is visible.
        assertEquals(View.GONE, activity.findViewById(R.id.subscription_pb).getVisibility());
        assertEquals(View.VISIBLE, plans.getVisibility());

        RecyclerView benefits = activity.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, benefits.getVisibility());
        // Two benefits: those of the yearly plan, which comes first in the JSON even though it
        // sorts second.
        assertEquals(2, benefits.getAdapter().getItemCount());

        assertEquals(2, plans.getAdapter().getItemCount());
        assertEquals("Monthly", text(row(plans, 0), R.id.plan_title));
        assertEquals("Billed monthly", text(row(plans, 0), R.id.plan_description));
        assertEquals("Yearly", text(row(plans, 1), R.id.plan_title));
        // The first row, Monthly, is selected by default.
        assertTrue(row(plans, 0).isSelected());
        assertFalse(row(plans, 1).isSelected());
    }

    @Test
    public void aPlanListThatIsNoJsonIsReportedAndNoPlansShow() {
        // Unparseable JSON is reported as an `exception_event` with category
        // `getSubscriptionPlanList`. No adapter is set, so the plan list stays hidden and the
        // progress bar stays visible.
        AppPreferences.getInstance().setSubscriptionPlanList("{subscription_list: [oops");
        // The `open_from_decoy` extra changes the reported event to
        // `Showing_Subscription_From_Decoy`.
        SubscriptionActivity activity = open(new Intent().putExtra("open_from_decoy", true));

        assertEquals(1, providers("Showing_Subscription_From_Decoy").size());
        assertTrue(providers("exception_event").stream().anyMatch(e -> e.contains("exception_category=getSubscriptionPlanList")));
        RecyclerView plans = activity.findViewById(R.id.select_plan_recyclerView);
        assertNull(plans.getAdapter());
        assertEquals(View.GONE, plans.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subscription_pb).getVisibility());
    }

    @Test
    public void choosingAndClaimingAPlanIsCanceledByTheStoreAndGrantsNothing() throws Exception {
        AppPreferences.getInstance().setSubscriptionPlanList(PLANS);
        // The `open_from_hideappfragment` extra is reported as
        // `open_from=Showing_Subscription_Tornedor_Fragment` in the claim event below.
        SubscriptionActivity activity = open(new Intent().putExtra("open_from_hideappfragment", true));
        RecyclerView plans = waitForPlans(activity);

        // Clicking the second row moves the selection there and clears it from the first.
        row(plans, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row(plans, 1).isSelected());
        assertFalse(row(plans, 0).isSelected());

        // The claim event records `OK` for starting the purchase flow. The store then answers
        // `USER_CANCELED` through `onPurchasesUpdate`, so no subscription and no `PurchaseEvent`
        // follow, and the screen stays open.
        activity.findViewById(R.id.sub_purchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> claims = providers("User_click_on_claim_subscription");
        assertEquals(1, claims.size());
        assertTrue(claims.get(0).contains("response=OK"));
        assertTrue(claims.get(0).contains("open_from=Showing_Subscription_Tornedor_Fragment"));
        assertEquals(1, providers("BillingResponseCode_USER_CANCELED").size());
        assertTrue(providers("onPurchasesUpdate").get(0).contains("response_name=USER_CANCELED"));
        assertFalse(AppPreferences.getInstance().isSubscriptionStatus());
        assertTrue(providers("PurchaseEvent").isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aStorePurchaseIsRecordedOnceSubscribesAndIsAcknowledged() {
        Purchase purchase = new Purchase("monthly", "token-1", Purchase.PurchaseState.PURCHASED);
        // The purchase is queued before the screen opens, so the purchase query on opening finds
        // it. It subscribes, acknowledges the purchase, sends each event once and stores `token-1`
        // under `purchaseToken_pref`.
        BillingClient.addTestPurchase(purchase);

        open(new Intent());
        assertTrue(AppPreferences.getInstance().isSubscriptionStatus());
        assertTrue(purchase.isAcknowledged());
        assertEquals(1, providers("PurchaseEvent").size());
        assertEquals(1, providers("SubscriptionStatusChanged").size());
        assertEquals("token-1", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("purchaseToken_pref", ""));

        // Opening the screen again finds the same purchase: it is neither recorded nor reported again.
        SubscriptionActivity again = open(new Intent());
        // The counts stay at one: finding the same purchase again sends no further `PurchaseEvent`
        // or `SubscriptionStatusChanged`.
        assertEquals(1, providers("PurchaseEvent").size());
        assertEquals(1, providers("SubscriptionStatusChanged").size());
        // No plan list was stored in this test, and no plan adapter is set.
        assertNull(((RecyclerView) again.findViewById(R.id.select_plan_recyclerView)).getAdapter());
    }

    private static HomeActivity startHome() {
        // Sets the `skip_onBord` preference before `HomeActivity` is built. `commit()` writes
        // synchronously, so the value is in place when the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_key__skip_onBord), true).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static void screenOn() {
        // The test expects the launcher to query purchases again when it receives
        // `ACTION_SCREEN_ON`.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLauncherKeepsTheSubscriptionStatusInStepWithTheStore() {
        // The status starts true, but the store holds no purchase, so starting the launcher must
        // clear it.
        AppPreferences.getInstance().setSubscriptionStatus(true);
        startHome();
        assertFalse("start query without purchase", AppPreferences.getInstance().isSubscriptionStatus());

        Purchase purchase = new Purchase("yearly", "token-2", Purchase.PurchaseState.PURCHASED);
        BillingClient.addTestPurchase(purchase);
        // The purchase is now in the store, so the screen-on query sets the status. After the
        // store is cleared, the next screen-on clears it again.
        screenOn();
        assertTrue(AppPreferences.getInstance().isSubscriptionStatus());

        BillingClient.clearTestPurchases();
        screenOn();
        assertFalse(AppPreferences.getInstance().isSubscriptionStatus());

        // A new start with the purchase in the store subscribes, records and acknowledges it.
        BillingClient.addTestPurchase(purchase);
        startHome();
        assertTrue(AppPreferences.getInstance().isSubscriptionStatus());
        assertTrue(purchase.isAcknowledged());
        // Exactly one `PurchaseEvent` is counted across both the screen-on queries and this start.
        assertEquals(1, providers("PurchaseEvent").size());
    }

    @Test
    public void aPendingPurchaseGrantsNothing() {
        // A purchase in the `PENDING` state grants nothing, whether it is seen by the subscription
        // screen or by the launcher.
        BillingClient.addTestPurchase(new Purchase("monthly", "token-3", Purchase.PurchaseState.PENDING));
        open(new Intent());
        startHome();
        assertFalse(AppPreferences.getInstance().isSubscriptionStatus());
        assertTrue(providers("PurchaseEvent").isEmpty());
    }

    @Test
    public void showAsDialogShowsTheDialogLayoutAndItsCloseButtonLeaves() throws Exception {
        AppPreferences.getInstance().setSubscriptionPlanList(PLANS);
        // `show_as_dialog` swaps in the dialog layout. Its root has the `shade` background, the
        // screen reports `Showing_Subscription_Interstitial`, and its plan rows have no
        // `plan_description` view.
        SubscriptionActivity activity = open(new Intent().putExtra("show_as_dialog", true));
        RecyclerView plans = waitForPlans(activity);

        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getColor(R.color.shade), ((ColorDrawable) root.getBackground()).getColor());
        assertEquals(1, providers("Showing_Subscription_Interstitial").size());
        assertTrue(providers("onBillingSetupFinished").get(0).contains("open_from=Showing_Subscription_Interstitial"));
        assertEquals("Monthly", text(row(plans, 0), R.id.plan_title));
        assertNull(row(plans, 0).findViewById(R.id.plan_description));
        // The close button finishes the activity.
        activity.findViewById(R.id.close_bt).performClick();
        assertTrue(activity.isFinishing());
    }
}
