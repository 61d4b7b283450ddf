package e.g.a.listeners;

import android.content.Context;

import analytics.AnalyticsManager;
import app.ads2.LauncherState;
import app.drawer.apps.AppPreferences;

import com.zenvania.doubleapps.AppObject;
import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.subscription.Subscription;
import com.zenvania.doubleapps.subscription.SubscriptionActivity;
import com.zenvania.doubleapps.subscription.SubscriptionX;

import e.e.a.a.e_2;
import e.e.a.a.g_2;
import e.e.a.a.i_2;
import e.e.a.a.j_2;
import e.e.a.a.m_2;
import e.j.e.l_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives billing connection callbacks for one SubscriptionActivity and reports each outcome to
 * analytics.
 */
public final class BillingListener implements g_2 {
    public final SubscriptionActivity activity;

    public BillingListener(SubscriptionActivity subscriptionActivity) {
        this.activity = subscriptionActivity;
    }

    // Billing service disconnected
    @Override
    public void a() {
        HashMap hashMap = new HashMap();
        // Sent under the setup event name with code -99, so disconnects and setup results share
        // one analytics event.
        hashMap.put("responseCode", -99);
        hashMap.put("response_name", "onBillingServiceDisconnected");
        hashMap.put("billingResult_debugMessage", "onBillingServiceDisconnected");
        hashMap.put("open_from", this.activity.openFrom);
        AnalyticsManager.INSTANCE.sendEvent(hashMap, "onBillingSetupFinished");
    }

    // Billing setup finished; on success the active subscriptions are queried
    @Override
    public void a(i_2 billingResult) {
        HashMap hashMap = new HashMap();
        try {
            hashMap.put("responseCode", billingResult.a_4);
            // Stored before the name lookup, so the code is kept even if a later step throws.
            LauncherState.responseCode = billingResult.a_4;
            hashMap.put("response_name", SubscriptionActivity.getResponseName(this.activity, billingResult.a_4));
            String str = billingResult.b;
            hashMap.put("billingResult_debugMessage", str);
            hashMap.put("open_from", this.activity.openFrom);
            AnalyticsManager.INSTANCE.sendEvent(hashMap, "onBillingSetupFinished");
        } catch (Exception unused) {
            // Sends whatever keys were put before the exception.
            AnalyticsManager.INSTANCE.sendEvent(hashMap, "onBillingSetupFinished");
        }
        // Only code 0 goes on to query subscriptions; any other code ends after the analytics
        // event.
        if (billingResult.a_4 == 0) {
            SubscriptionActivity subscriptionActivity = this.activity;
            AppObject appObject = AppObject.instance;
            subscriptionActivity.showMessage(appObject, "Seccess to connect billong");
            e_2 billingClient = this.activity.billingClient;
            m_2.a builder = new m_2.a();
            builder.a = "subs";
            m_2 params = builder.a();
            billingClient.a(params, (result, purchases) -> loadPurchases(subscriptionActivity, result, purchases));
        }
    }

    // Handles the queried purchases; without any, shows the plan list stored in the preferences
    public static final void loadPurchases(SubscriptionActivity subscriptionActivity, i_2 billingResult, List purchases) {
        // Any purchase skips the stored plan list; an empty list falls through to showing the
        // plans.
        if (purchases.size() > 0) {
            int size = purchases.size();
            for (int i = 0; i < size; i++) {
                Object obj = purchases.get(i);
                SubscriptionActivity.handlePurchase(subscriptionActivity, (j_2) obj);
            }
            return;
        }

        AppPreferences instance = AppPreferences.getInstance();
        Context context = instance.c;
        String subscriptionPlanListJson = "";
        // Without a context the JSON stays empty and no plans are shown.
        if (context != null) subscriptionPlanListJson = instance.a_4.getString(context.getResources().getString(R.string.pref_key_subscription_plan_list), "");
        try {
            // An empty string skips parsing; a parse or cast failure is reported with the raw JSON
            // and no plans are shown.
            if (subscriptionPlanListJson.length() > 0) {
                ArrayList<SubscriptionX> subscription_list = (ArrayList<SubscriptionX>) ((Subscription) new l_2().a().a(subscriptionPlanListJson, Subscription.class)).getSubscription_list();
                subscriptionActivity.subscriptionList = subscription_list;
                SubscriptionActivity.showSubscriptionPlans(subscriptionActivity);
            }
        } catch (Exception e) {
            HashMap<String, Object> _hashMap = new HashMap<>();
            _hashMap.put("json", subscriptionPlanListJson);
            AnalyticsManager.INSTANCE.sendExceptionEvent(_hashMap, "getSubscriptionPlanList", e.toString());
        }
    }
}
