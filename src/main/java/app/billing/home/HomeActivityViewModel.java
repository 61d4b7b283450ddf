package app.billing.home;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.ViewModel;

import analytics.AnalyticsManager;
import app.ads2.AdManager;
import app.drawer.apps.AppPreferences;

import com.zenvania.doubleapps.AppObject;
import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.activity.HomeActivity;

import e.e.a.a.b;
import e.e.a.a.y;
import e.j.b.f.a.a.a;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import n.x.c.j_2;

public final class HomeActivityViewModel extends ViewModel implements e.e.a.a.l_2 {
    public b purchasesUpdatedListener;
    public e.e.a.a.e_2 billingClient;
    public final String licenseKey;

    public HomeActivityViewModel() {
        this.licenseKey = "@@@@@#@2_22";
        this.purchasesUpdatedListener = billingResult -> logSetupSuccess(this, billingResult);
        final AppObject c = AppObject.instance;
        final y billingHelper = new y();
        if (c == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        final e.e.a.a.e_2 billingClient = new e.e.a.a.f_2(billingHelper, c, this, null);
        this.billingClient = billingClient;
        final e.e.a.a.e_2 billingClient2 = this.billingClient;
        billingClient2.a(new BillingSetupListener(this));
    }

    public final void querySubscriptions() {
        if (this.billingClient != null) {
            e.e.a.a.e_2 client = this.billingClient;
            if (client.a()) {
                client = this.billingClient;
                final e.e.a.a.m_2.a builder = new e.e.a.a.m_2.a();
                builder.a = "subs";
                client.a(builder.a(), HomeActivityViewModel::logSubscriptionQuery);
            }
        }
    }

    public static final void checkForUpdate(final HomeActivity activity, final a appUpdateInfo) {
        if (((e.j.b.f.a.a.p_2) appUpdateInfo).c == 2) {
            AppPreferences.getInstance().b(activity.getResources().getString(R.string.is_update_available_prf), true);
        } else {
            AppPreferences.getInstance().b(activity.getResources().getString(R.string.is_update_available_prf), false);
        }
    }

    public final int getAdsShownPerDay(final e.j.d.z.l_2 mFirebaseRemoteConfig) {
        final boolean specialEvent = mFirebaseRemoteConfig.a("ignore_ignore_number_per_day_table");
        if (!specialEvent) {
            final int daily = AppPreferences.getInstance().updateDailyCounter();
            try {
                if (daily < AdManager.adEntries.size()) {
                    // Looks at the entries around today's counter, at most six of them
                    final int start = (daily - 5 < 0) ? 0 : (daily - 5);
                    for (int shows = start; shows <= start + 5; ++shows) {
                        if (shows < AdManager.adEntries.size()) {
                            if (AdManager.adEntries.get(shows) == null) {
                                throw new NullPointerException();
                            }
                            if (daily == 0) {
                                final o.a.a.b.f_2 entryPrefs = AppPreferences.getInstance();
                                entryPrefs.a_4.edit().putInt("admob_shared_pref_ads_after_several_times", 0).commit();
                                return 0;
                            }
                        }
                    }
                }
            }
            catch (final Exception ex) {
                AnalyticsManager.INSTANCE.sendExceptionEvent((HashMap)null, "getNumberOfAdsShowInOneDay", ex.toString());
            }
            final String list_version = mFirebaseRemoteConfig.c("ads_per_day_list_version");
            final String ads_per_day_list = mFirebaseRemoteConfig.c("ads_per_day_list");
            if (!AppPreferences.getInstance().isSubscriptionStatus()) {
                // Reloads the list when its version changed or nothing is loaded yet
                if (!j_2.a((Object)AdManager.adsListVersionKey, (Object)list_version) || AdManager.adEntries == null || AdManager.adEntries.isEmpty()) {
                    final HashMap<String, Object> listParams = new HashMap<String, Object>();
                    AdManager.adsListVersionKey = list_version;
                    listParams.put("list_version", AdManager.adsListVersionKey);
                    try {
                        n.b0.t.b.y0.n.n1.w.a(n.b0.t.b.y0.n.n1.w.a(d.a.d0.b_4), null, null,
                                new AdsPerDayListTask(this, ads_per_day_list, listParams, mFirebaseRemoteConfig, null), 3, null);
                    }
                    catch (final Exception ex2) {
                        final HashMap exceptionParams = new HashMap();
                        exceptionParams.put("list_version", list_version);
                        AnalyticsManager.INSTANCE.sendEvent(exceptionParams, "getAdsPerDayList");
                        AnalyticsManager.INSTANCE.sendExceptionEvent(exceptionParams, "getAdsPerDayList", ex2.toString());
                    }
                }
            }
        }
        final o.a.a.b.f_2 prefs = AppPreferences.getInstance();
        final int afterSeveralTimes = (int) mFirebaseRemoteConfig.b("admob_shows_ads_after_several_times");
        prefs.a_4.edit().putInt("admob_shared_pref_ads_after_several_times", afterSeveralTimes).commit();
        final e.j.d.z.s.m_2 handler = mFirebaseRemoteConfig.h;
        Double toReturn = e.j.d.z.s.m_2.a(handler.c, "admob_numberof_time_to_show_ads_in_one_day");
        if (toReturn != null) {
            handler.a("admob_numberof_time_to_show_ads_in_one_day", e.j.d.z.s.m_2.a(handler.c));
            return (int)(double)toReturn;
        }
        else {
            toReturn = e.j.d.z.s.m_2.a(handler.d, "admob_numberof_time_to_show_ads_in_one_day");
            if (toReturn != null) {
                return (int)(double)toReturn;
            }
            e.j.d.z.s.m_2.a("admob_numberof_time_to_show_ads_in_one_day", "Double");
            return 0;
        }
    }

    public static final String getResponseName(final HomeActivityViewModel viewModel, final int response) {
        String reponseName;
        try {
            switch (response) {
                case -3: {
                    reponseName = "SERVICE_TIMEOUT";
                    break;
                }
                case -2: {
                    reponseName = "FEATURE_NOT_SUPPORTED";
                    break;
                }
                case -1: {
                    reponseName = "SERVICE_DISCONNECTED";
                    break;
                }
                case 0: {
                    reponseName = "OK";
                    break;
                }
                case 1: {
                    reponseName = "USER_CANCELED";
                    break;
                }
                case 2: {
                    reponseName = "SERVICE_UNAVAILABLE";
                    break;
                }
                case 3: {
                    reponseName = "BILLING_UNAVAILABLE";
                    break;
                }
                case 4: {
                    reponseName = "ITEM_UNAVAILABLE";
                    break;
                }
                case 5: {
                    reponseName = "DEVELOPER_ERROR";
                    break;
                }
                case 6: {
                    reponseName = "ERROR";
                    break;
                }
                case 7: {
                    reponseName = "ITEM_ALREADY_OWNED";
                    break;
                }
                case 8: {
                    reponseName = "ITEM_NOT_OWNED";
                    break;
                }
                default: {
                    reponseName = "Unknown " + response;
                    break;
                }
            }
        }
        catch (final Exception e) {
            reponseName = "Unknown Exception " + response;
        }
        return reponseName;
    }

    public final void handlePurchase(final e.e.a.a.j_2 purchase) {
        final AppObject instance = AppObject.instance;
        this.logEvent(instance, "Purchase State " + purchase.b());
        if (purchase.b() == 1) {
            this.saveSubscriptionStatus(true, purchase);
            if (!purchase.f()) {
                final String purchaseToken = purchase.d();
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                final e.e.a.a.a acknowledgePurchaseParams = new e.e.a.a.a();
                acknowledgePurchaseParams.a = purchaseToken;
                e.e.a.a.e_2 client = this.billingClient;
                client.a(acknowledgePurchaseParams, this.purchasesUpdatedListener);
            }
            else {
                final AppObject instanceA = AppObject.instance;
                this.logEvent(instanceA, "handUserSubScribed");
            }
        }
    }

    public static final void logSetupSuccess(final HomeActivityViewModel viewModel, final e.e.a.a.i_2 billingResult) {
        if (billingResult.a_4 == 0) {
            final AppObject instance = AppObject.instance;
            viewModel.logEvent(instance, "OK");
        }
    }

    public final void updateHiddenApps(final String key, final boolean isInDebugModeMyChanged, final e.j.d.z.l_2 remoteConfig) {
        try {
            final o.a.a.b.f_2 prefs = AppPreferences.getInstance();
            final String apps = remoteConfig.c(key);
            for (final String s : n.u.h_2.h(n.d0.i_2.a(apps, new String[] { "," }, true, 0))) {
                try {
                    final String appName = new n.d0.e_2(" ").a(s, "");
                    if (appName.length() > 0) {
                        prefs.b(appName + "premium_hidden_apps_pref", isInDebugModeMyChanged);
                    }
                }
                catch (final Exception ex2) {
                    AnalyticsManager.INSTANCE.sendExceptionEvent((HashMap)null, key + " Exception", ex2.toString());
                }
            }
        }
        catch (final Exception ex) {
            AnalyticsManager.INSTANCE.sendExceptionEvent((HashMap)null, "special_event_string_1", ex.toString());
        }
    }

    @Override
    public void a(final e.e.a.a.i_2 billingResult, final List<e.e.a.a.j_2> purchases) {
        if (billingResult.a_4 == 0 && purchases != null) {
            for (final e.e.a.a.j_2 purchase : purchases) {
                this.handlePurchase(purchase);
            }
        }
        else {
            String sku = "";
            final int a_4 = billingResult.a_4;
            switch (a_4) {
                case 5: {
                    sku = "DEVELOPER_ERROR";
                    break;
                }
                case 4: {
                    sku = "ITEM_UNAVAILABLE";
                    break;
                }
                case 1: {
                    sku = "USER_CANCELED";
                    break;
                }
                case 0: {
                    sku = "OK";
                    break;
                }
                case 6: {
                    sku = "ERROR";
                    break;
                }
                case -1: {
                    sku = "SERVICE_DISCONNECTED";
                    break;
                }
                case -2: {
                    sku = "FEATURE_NOT_SUPPORTED";
                    break;
                }
                case -3: {
                    sku = "SERVICE_TIMEOUT";
                    break;
                }
                case 3: {
                    sku = "BILLING_UNAVAILABLE";
                    break;
                }
                case 7: {
                    sku = "ITEM_ALREADY_OWNED";
                    break;
                }
                default: {
                    sku = sku + billingResult.a_4;
                    break;
                }
            }
            this.sendEvent(sku);
        }
    }

    public final void saveSubscriptionStatus(final boolean isSubscribed, final e.e.a.a.j_2 purchase) {
        try {
            this.logPurchaseEvent(purchase);
            if (AppPreferences.getInstance().isSubscriptionStatus() != isSubscribed) {
                final HashMap<String, Object> params = new HashMap<String, Object>();
                try {
                    AppPreferences.getInstance().setSubscriptionStatus(isSubscribed);
                    params.put("isSubscribed", isSubscribed);
                    if (purchase != null) {
                        params.put("class", "HomeActivityViewModel");
                        final String packageName = purchase.a();
                        params.put("packageName", packageName);
                        final ArrayList<String> skus = purchase.e();
                        params.put("productId", skus);
                        params.put("purchaseState", purchase.b());
                        final String purchaseToken = purchase.d();
                        params.put("purchaseToken", purchaseToken);
                        params.put("autoRenewing", purchase.g());
                        params.put("acknowledged", purchase.f());
                        params.put("purchaseTime_long", purchase.c());
                        params.put("purchaseTime", this.formatDate(purchase.c()));
                        params.put("open_from", "HomeActivityViewModel");
                    }
                }
                catch (final Exception ex) {
                    params.put("isSubscribed", isSubscribed);
                    AnalyticsManager.INSTANCE.sendExceptionEvent(params, "saveSubscriptionStatus_Exception", ex.toString());
                    AnalyticsManager.INSTANCE.sendTrackedEvent(params, "SubscriptionStatusChanged");
                }
                AnalyticsManager.INSTANCE.updateUserProperties();
                AnalyticsManager.INSTANCE.sendTrackedEvent(params, "SubscriptionStatusChanged");
            }
            else {
                AppPreferences.getInstance().setSubscriptionStatus(isSubscribed);
            }
        }
        catch (final Exception ex2) {
            final HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("isSubscribed", isSubscribed);
            AnalyticsManager.INSTANCE.sendExceptionEvent(params, "saveSubscriptionStatus", ex2.toString());
        }
    }

    public final void logPurchaseEvent(final e.e.a.a.j_2 purchase) {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        if (purchase != null) {
            try {
                final String purchaseToken = purchase.d();
                if (purchaseToken.length() > 0) {
                    params.put("class", "Subscription");
                    params.put("isSubscribed", true);
                    final String packageName = purchase.a();
                    params.put("packageName", packageName);
                    final ArrayList<String> skus = purchase.e();
                    params.put("productId", skus);
                    params.put("purchaseState", purchase.b());
                    final String purchaseTokenA = purchase.d();
                    params.put("purchaseToken", purchaseTokenA);
                    params.put("autoRenewing", purchase.g());
                    params.put("acknowledged", purchase.f());
                    params.put("purchaseTime_long", purchase.c());
                    params.put("purchaseTime", this.formatDate(purchase.c()));
                    params.put("open_from", "HomeActivityViewModel");
                    AnalyticsManager.INSTANCE.savePurchase(params, purchase.d());
                }
            }
            catch (final Exception ex) {
                params.put("isSubscribed", true);
                AnalyticsManager.INSTANCE.sendExceptionEvent(params, "PurchaseEvent", ex.toString());
            }
        }
    }

    public final String formatDate(final long timestamp) {
        String dateString = "";
        try {
            final SimpleDateFormat df2 = new SimpleDateFormat("dd-MM-yyyy - HH:mm");
            dateString = df2.format(timestamp);
        }
        catch (final Exception e) {
            Log.e("HomeActivityViewModel", "getDate: " + e);
        }
        return dateString;
    }

    public final void sendEvent(final String responseName) {
        j_2.a("sendEvent: ", (Object) responseName);
        final Map params = new HashMap();
        params.put("Billing_Response", responseName);
        params.put("class", "HomeActivityViewModel");
        AnalyticsManager.INSTANCE.sendEvent((HashMap) params, "Billing_Result");
    }

    public static final void logSubscriptionQuery(final e.e.a.a.i_2 billingResult, final List purchases) {
        if (purchases.size() > 0) {
            boolean purchased = false;
            final Iterator iterator = purchases.iterator();
            while (iterator.hasNext()) {
                final e.e.a.a.j_2 purchase = (e.e.a.a.j_2) iterator.next();
                if (purchase.b() == 1) {
                    purchased = true;
                }
            }
            final AppPreferences instance = AppPreferences.getInstance();
            instance.setSubscriptionStatus(purchased);
        }
        else {
            final AppPreferences instanceToReturn = AppPreferences.getInstance();
            instanceToReturn.setSubscriptionStatus(false);
        }
    }

    public final void logEvent(final Context c, final String s) {
        j_2.a(": ", (Object) s);
    }
}
