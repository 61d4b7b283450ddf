package app.billing.home;

import analytics.AnalyticsManager;
import app.ads2.LauncherState;

import com.zenvania.doubleapps.AppObject;

import java.util.HashMap;
import java.util.List;

import n.x.c.j_2;

public final class BillingSetupListener implements e.e.a.a.g_2 {
    public final HomeActivityViewModel viewModel;

    @Override
    public void a() {
    }

    @Override
    public void a(final e.e.a.a.i_2 billingResult) {
        final HashMap<String, Object> params = new HashMap<>();
        try {

            params.put("responseCode", billingResult.a_4);
            LauncherState.responseCode = billingResult.a_4;
            params.put("response_name", HomeActivityViewModel.getResponseName(this.viewModel, billingResult.a_4));
            String debugMessage = billingResult.b;
            params.put("billingResult_debugMessage", debugMessage);
            params.put("open_from", "HomeActivityViewModel");
            AnalyticsManager.INSTANCE.sendEvent(params, "onBillingSetupFinished");
        } catch (final Exception e) {
            AnalyticsManager.INSTANCE.sendEvent(params, "onBillingSetupFinished");
        }
        if (billingResult.a_4 == 0) {
            final HomeActivityViewModel viewModel = this.viewModel;
            final AppObject instance = AppObject.instance;
            viewModel.logEvent(instance, "Seccess to connect billong");
            final e.e.a.a.e_2 billingClient = this.viewModel.billingClient;
            final e.e.a.a.m_2.a builder = new e.e.a.a.m_2.a();
            builder.a = "subs";
            final e.e.a.a.m_2 queryParams = builder.a();
            final HomeActivityViewModel listenerModel = this.viewModel;
            billingClient.a(queryParams, (result, purchases) -> handleSubscriptionQuery(listenerModel, result, purchases));
        }
    }

    public static final void handleSubscriptionQuery(final HomeActivityViewModel viewModel, final e.e.a.a.i_2 billingResult, final List purchases) {
        if (purchases.size() > 0) {
            final AppObject instance = AppObject.instance;
            viewModel.logEvent(instance, "purchases.size > 0");
            boolean purchased = false;
            for (final e.e.a.a.j_2 purchase : (List<e.e.a.a.j_2>) purchases) {
                if (purchase.b() == 1) {
                    purchased = true;
                    viewModel.saveSubscriptionStatus(true, purchase);
                }
                viewModel.handlePurchase(purchase);
                final String message = "SubScribed " + purchase;
                j_2.a(": ", (Object) message);
            }
            if (!purchased) {
                viewModel.saveSubscriptionStatus(false, null);
            }
        } else {
            j_2.a(": ", (Object) "un SubScribed");
            viewModel.saveSubscriptionStatus(false, null);
        }
    }

    public BillingSetupListener(final HomeActivityViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
