/*
 * Receives billing-client connection callbacks for the subscription screen, reports each outcome
 * to analytics and keeps the setup response code in LauncherState. When setup returns 0, it
 * queries active subscription purchases asynchronously through the activity's billing client.
 * loadPurchases then hands each purchase to the activity. When there are none, it restores the
 * subscription plan list saved as JSON in the preferences and asks the activity to fetch product
 * details for those plans.
 */
package e.g.a.listeners;

import android.content.Context;

import analytics.AnalyticsManager;
import app.ads2.LauncherState;
import app.drawer.apps.AppPreferences;

import com.zenvania.doubleapps.AppObject;
import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.subscription.Subscription;
import com.zenvania.doubleapps.subscription.SubscriptionActivity;
import com.zenvania.doubleapps.subscription.SubscriptionPlan;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BillingListener implements BillingClientStateListener {
    public final SubscriptionActivity activity;

    public BillingListener(SubscriptionActivity subscriptionActivity) {
        this.activity = subscriptionActivity;
    }

    // Billing service disconnected
    @Override
    public void onBillingServiceDisconnected() {
        // A disconnection is sent under the same event name as a finished setup and is marked by
        // the code -99.
        HashMap hashMap = new HashMap();
        hashMap.put("responseCode", -99);
        hashMap.put("response_name", "onBillingServiceDisconnected");
        hashMap.put("billingResult_debugMessage", "onBillingServiceDisconnected");
        hashMap.put("open_from", this.activity.openFrom);
        AnalyticsManager.INSTANCE.sendEvent(hashMap, "onBillingSetupFinished");
    }

    // Billing setup finished; on success the active subscriptions are queried
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        HashMap hashMap = new HashMap();
        // If filling the map throws, the event is still sent with whatever fields were added
        // before the failure.
        try {
            hashMap.put("responseCode", billingResult.getResponseCode());
            LauncherState.responseCode = billingResult.getResponseCode();
            hashMap.put("response_name", this.activity.getResponseCodeName(billingResult.getResponseCode()));
            String debugMessage = billingResult.getDebugMessage();
            hashMap.put("billingResult_debugMessage", debugMessage);
            hashMap.put("open_from", this.activity.openFrom);
            AnalyticsManager.INSTANCE.sendEvent(hashMap, "onBillingSetupFinished");
        } catch (Exception unused) {
            AnalyticsManager.INSTANCE.sendEvent(hashMap, "onBillingSetupFinished");
        }
        // 0 is the billing library's OK response code; for any other code nothing follows the
        // report.
        if (billingResult.getResponseCode() == 0) {
            SubscriptionActivity subscriptionActivity = this.activity;
            AppObject appObject = AppObject.instance;
            subscriptionActivity.reportInfo(appObject, "Seccess to connect billong");
            BillingClient billingClient = this.activity.billingClient;
            QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
            builder.setProductType("subs");
            QueryPurchasesParams params = builder.build();
            billingClient.queryPurchasesAsync(params, (result, purchases) -> loadPurchases(subscriptionActivity, result, purchases));
        }
    }

    // Handles the queried purchases; without any, shows the plan list stored in the preferences
    public static final void loadPurchases(SubscriptionActivity subscriptionActivity, BillingResult billingResult, List purchases) {
        // When purchases exist, each is handled in order and the stored plan list is not loaded.
        if (purchases.size() > 0) {
            int size = purchases.size();
            for (int i = 0; i < size; i++) {
                Object obj = purchases.get(i);
                subscriptionActivity.handlePurchase((Purchase) obj);
            }
            return;
        }

        AppPreferences instance = AppPreferences.getInstance();
        Context context = instance.getContext();
        String subscriptionPlanListJson = "";
        // With no context, the JSON stays empty and no plan list is shown.
        if (context != null) subscriptionPlanListJson = instance.getDefaultPreferences().getString(context.getResources().getString(R.string.pref_key_subscription_plan_list), "");
        try {
            // An empty string leaves the activity's plan list unchanged; a JSON parse failure is
            // reported together with the raw text.
            if (subscriptionPlanListJson.length() > 0) {
                ArrayList<SubscriptionPlan> planList = (ArrayList<SubscriptionPlan>) new GsonBuilder().create().fromJson(subscriptionPlanListJson, Subscription.class).getSubscription_list();
                subscriptionActivity.subscriptionPlanList = planList;
                subscriptionActivity.querySkuDetails(subscriptionActivity);
            }
        } catch (Exception e) {
            HashMap<String, Object> exceptionParams = new HashMap<>();
            exceptionParams.put("json", subscriptionPlanListJson);
            AnalyticsManager.INSTANCE.sendExceptionEvent(exceptionParams, "getSubscriptionPlanList", e.toString());
        }
    }
}
