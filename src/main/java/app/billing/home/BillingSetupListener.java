/*
 * Reacts to the Play Billing connection finishing. It reports the setup result to analytics and to
 * LauncherState, and on success queries the user's subscription purchases. Those purchases go to
 * handleSubscriptionQuery, which passes each one to HomeActivityViewModel for acknowledgment and
 * saves the overall subscribed flag there. The listener keeps no state beyond the view model it
 * was built with, and that view model's billingClient must already be set when setup finishes.
 */
package app.billing.home;

import analytics.AnalyticsManager;
import app.ads2.LauncherState;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.zenvania.doubleapps.AppObject;

import java.util.HashMap;
import java.util.List;


public final class BillingSetupListener implements BillingClientStateListener {
    /**
     * Supplies the billing client and receives every purchase result; the view model passes itself
     * in before it starts the connection.
     */
    public final HomeActivityViewModel viewModel;

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onBillingSetupFinished(final BillingResult billingResult) {
        final HashMap<String, Object> params = new HashMap<>();
        // The catch still sends the event with whatever fields were collected before the failure,
        // so a broken result never drops the setup event.
        try {

            params.put("responseCode", billingResult.getResponseCode());
            // Records the raw code globally, so other code can tell whether billing connected.
            LauncherState.responseCode = billingResult.getResponseCode();
            params.put("response_name", HomeActivityViewModel.getResponseName(this.viewModel, billingResult.getResponseCode()));
            String debugMessage = billingResult.getDebugMessage();
            params.put("billingResult_debugMessage", debugMessage);
            params.put("open_from", "HomeActivityViewModel");
            AnalyticsManager.INSTANCE.sendEvent(params, "onBillingSetupFinished");
        } catch (final Exception e) {
            AnalyticsManager.INSTANCE.sendEvent(params, "onBillingSetupFinished");
        }
        // Code 0 is OK in the Play Billing library; on any other code no query runs and the stored
        // subscription flag is left as it was.
        if (billingResult.getResponseCode() == 0) {
            final HomeActivityViewModel viewModel = this.viewModel;
            final AppObject instance = AppObject.instance;
            viewModel.logEvent(instance, "Seccess to connect billong");
            final BillingClient billingClient = this.viewModel.billingClient;
            final QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
            builder.setProductType("subs");
            final QueryPurchasesParams queryParams = builder.build();
            final HomeActivityViewModel listenerModel = this.viewModel;
            billingClient.queryPurchasesAsync(queryParams, (result, purchases) -> handleSubscriptionQuery(listenerModel, result, purchases));
        }
    }

    /**
     * Decides the subscribed flag from the query result. One purchase in state 1 (PURCHASED in
     * Play Billing) is enough: states [2, 1] save true, [2] saves false, and an empty list saves
     * false. Every purchase, whatever its state, still goes to handlePurchase, which acknowledges
     * purchased ones not yet acknowledged.
     */
    public static final void handleSubscriptionQuery(final HomeActivityViewModel viewModel, final BillingResult billingResult, final List purchases) {
        if (purchases.size() > 0) {
            final AppObject instance = AppObject.instance;
            viewModel.logEvent(instance, "purchases.size > 0");
            boolean purchased = false;
            for (final Purchase purchase : (List<Purchase>) purchases) {
                if (purchase.getPurchaseState() == 1) {
                    purchased = true;
                    viewModel.saveSubscriptionStatus(true, purchase);
                }
                viewModel.handlePurchase(purchase);
                final String message = "SubScribed " + purchase;
                String.valueOf(": " + (Object) message);
            }
            // Cleared only after the whole list is checked, so a later pending purchase cannot
            // undo an earlier purchased one.
            if (!purchased) {
                viewModel.saveSubscriptionStatus(false, null);
            }
        } else {
            String.valueOf(": " + (Object) "un SubScribed");
            viewModel.saveSubscriptionStatus(false, null);
        }
    }

    public BillingSetupListener(final HomeActivityViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
