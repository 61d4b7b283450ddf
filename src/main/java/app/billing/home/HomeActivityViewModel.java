/*
 * Owns the Play Billing client for the home screen and keeps the stored subscription flag in
 * AppPreferences in step with what billing reports. Construction starts the connection, and
 * BillingSetupListener then queries subscriptions. Both that query and live purchase updates
 * arriving in onPurchasesUpdated go through handlePurchase, which saves the flag and acknowledges
 * new purchases. saveSubscriptionStatus and logPurchaseEvent turn purchases into analytics events.
 * The class also turns remote config values into preferences: the daily ad count, hidden premium
 * apps and whether an app update is available.
 */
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

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class HomeActivityViewModel extends ViewModel implements PurchasesUpdatedListener {
    /**
     * Receives the outcome of acknowledgePurchase calls made in handlePurchase; it only logs
     * success through logSetupSuccess.
     */
    public AcknowledgePurchaseResponseListener purchasesUpdatedListener;
    public BillingClient billingClient;
    public final String licenseKey;

    /**
     * Needs AppObject.instance to be set already, otherwise it throws IllegalArgumentException
     * before any client exists.
     */
    public HomeActivityViewModel() {
        this.licenseKey = "@@@@@#@2_22";
        this.purchasesUpdatedListener = billingResult -> logSetupSuccess(this, billingResult);
        final AppObject c = AppObject.instance;
        if (c == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // Registers this object as the purchase listener, so purchases completed later arrive in
        // onPurchasesUpdated.
        final BillingClient billingClient = BillingClient.newBuilder(c).enablePendingPurchases().setListener(this).build();
        this.billingClient = billingClient;
        final BillingClient billingClient2 = this.billingClient;
        // The client field is assigned first because BillingSetupListener reads it to query
        // purchases once setup succeeds.
        billingClient2.startConnection(new BillingSetupListener(this));
    }

    /**
     * Does nothing if the client is missing or not yet connected. Results go to
     * logSubscriptionQuery, which only updates the stored flag and acknowledges nothing.
     */
    public final void querySubscriptions() {
        if (this.billingClient != null) {
            BillingClient client = this.billingClient;
            if (client.isReady()) {
                client = this.billingClient;
                final QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
                builder.setProductType("subs");
                client.queryPurchasesAsync(builder.build(), HomeActivityViewModel::logSubscriptionQuery);
            }
        }
    }

    /**
     * Stores true only for UPDATE_AVAILABLE; every other availability state, including an update
     * already in progress, stores false.
     */
    public static final void checkForUpdate(final HomeActivity activity, final AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            AppPreferences.getInstance().setBool(activity.getResources().getString(R.string.is_update_available_prf), true);
        } else {
            AppPreferences.getInstance().setBool(activity.getResources().getString(R.string.is_update_available_prf), false);
        }
    }

    /**
     * Returns today's ad limit from remote config, cast to int, so 3.9 becomes 3. Unless remote
     * config says to skip it, the method first advances the daily counter, may return 0 early and
     * may reload the ads-per-day list. On every path except the early return, the
     * after-several-times count is also written from remote config before returning.
     */
    public final int getAdsShownPerDay(final FirebaseRemoteConfig remoteConfig) {
        final boolean ignorePerDayTable = remoteConfig.getBoolean("ignore_ignore_number_per_day_table");
        if (!ignorePerDayTable) {
            final int daily = AppPreferences.getInstance().updateDailyCounter();
            try {
                if (daily < AdManager.adEntries.size()) {
                    // Looks at the entries around today's counter, at most six of them
                    final int start = (daily - 5 < 0) ? 0 : (daily - 5);
                    for (int index = start; index <= start + 5; ++index) {
                        if (index < AdManager.adEntries.size()) {
                            if (AdManager.adEntries.get(index) == null) {
                                // A null entry throws here and lands in the catch below, which
                                // reports it and carries on to the reload step.
                                throw new NullPointerException();
                            }
                            // With a counter of 0 and a non-empty list, the first checked entry
                            // reaches this point. It resets the after-several-times pref to 0 and
                            // returns 0 ads, skipping the remote values at the end.
                            if (daily == 0) {
                                final AppPreferences entryPrefs = AppPreferences.getInstance();
                                entryPrefs.getDefaultPreferences().edit().putInt("admob_shared_pref_ads_after_several_times", 0).commit();
                                return 0;
                            }
                        }
                    }
                }
            }
            catch (final Exception ex) {
                // Also catches a null adEntries, since size() is called on it above.
                AnalyticsManager.INSTANCE.sendExceptionEvent(null, "getNumberOfAdsShowInOneDay", ex.toString());
            }
            final String listVersion = remoteConfig.getString("ads_per_day_list_version");
            final String adsPerDayJson = remoteConfig.getString("ads_per_day_list");
            // Subscribers never trigger a reload.
            if (!AppPreferences.getInstance().isSubscriptionStatus()) {
                // Reloads the list when its version changed or nothing is loaded yet
                if (!Objects.equals(AdManager.adsListVersion, listVersion) || AdManager.adEntries == null || AdManager.adEntries.isEmpty()) {
                    final HashMap<String, Object> listParams = new HashMap<String, Object>();
                    // The version is stored before the job launches. A later call with the same
                    // version therefore reloads only while the list is still null or empty, even
                    // if this launch threw.
                    AdManager.adsListVersion = listVersion;
                    listParams.put("list_version", AdManager.adsListVersion);
                    try {
                        // The job gets this view model, the raw JSON, the params holding the
                        // version, and remote config.
                        AdsPerDayListJob.launch(
                                this, adsPerDayJson, listParams, remoteConfig);
                    }
                    catch (final Exception ex2) {
                        final HashMap exceptionParams = new HashMap();
                        exceptionParams.put("list_version", listVersion);
                        AnalyticsManager.INSTANCE.sendEvent(exceptionParams, "getAdsPerDayList");
                        AnalyticsManager.INSTANCE.sendExceptionEvent(exceptionParams, "getAdsPerDayList", ex2.toString());
                    }
                }
            }
        }
        final AppPreferences prefs = AppPreferences.getInstance();
        // Stored even when the list step threw, and overwrites any earlier value.
        final int afterSeveralTimes = (int) remoteConfig.getLong("admob_shows_ads_after_several_times");
        prefs.getDefaultPreferences().edit().putInt("admob_shared_pref_ads_after_several_times", afterSeveralTimes).commit();
        return (int) remoteConfig.getDouble("admob_numberof_time_to_show_ads_in_one_day");
    }

    /**
     * Maps a billing response code to its constant name for analytics; codes outside the listed
     * ones give a string such as "Unknown 42".
     */
    public static final String getResponseName(final HomeActivityViewModel viewModel, final int response) {
        String responseName;
        try {
            switch (response) {
                case BillingClient.BillingResponseCode.SERVICE_TIMEOUT: {
                    responseName = "SERVICE_TIMEOUT";
                    break;
                }
                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: {
                    responseName = "FEATURE_NOT_SUPPORTED";
                    break;
                }
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: {
                    responseName = "SERVICE_DISCONNECTED";
                    break;
                }
                case BillingClient.BillingResponseCode.OK: {
                    responseName = "OK";
                    break;
                }
                case BillingClient.BillingResponseCode.USER_CANCELED: {
                    responseName = "USER_CANCELED";
                    break;
                }
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: {
                    responseName = "SERVICE_UNAVAILABLE";
                    break;
                }
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: {
                    responseName = "BILLING_UNAVAILABLE";
                    break;
                }
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: {
                    responseName = "ITEM_UNAVAILABLE";
                    break;
                }
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR: {
                    responseName = "DEVELOPER_ERROR";
                    break;
                }
                case BillingClient.BillingResponseCode.ERROR: {
                    responseName = "ERROR";
                    break;
                }
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: {
                    responseName = "ITEM_ALREADY_OWNED";
                    break;
                }
                case BillingClient.BillingResponseCode.ITEM_NOT_OWNED: {
                    responseName = "ITEM_NOT_OWNED";
                    break;
                }
                default: {
                    responseName = "Unknown " + response;
                    break;
                }
            }
        }
        catch (final Exception e) {
            responseName = "Unknown Exception " + response;
        }
        return responseName;
    }

    /**
     * Only purchases in state 1 (PURCHASED) change anything; pending and other states are just
     * logged. A purchased item always saves the subscribed flag. It is acknowledged only while the
     * store shows it as unacknowledged, so repeated calls for an acknowledged purchase send
     * nothing.
     */
    public final void handlePurchase(final Purchase purchase) {
        final AppObject instance = AppObject.instance;
        this.logEvent(instance, "Purchase State " + purchase.getPurchaseState());
        if (purchase.getPurchaseState() == 1) {
            this.saveSubscriptionStatus(true, purchase);
            if (!purchase.isAcknowledged()) {
                final String purchaseToken = purchase.getPurchaseToken();
                // This exception is not caught here and reaches whichever caller passed the
                // purchase in.
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                final AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken).build();
                BillingClient client = this.billingClient;
                // The outcome is reported later, asynchronously, to purchasesUpdatedListener.
                client.acknowledgePurchase(acknowledgePurchaseParams, this.purchasesUpdatedListener);
            }
            else {
                final AppObject instanceA = AppObject.instance;
                this.logEvent(instanceA, "handUserSubScribed");
            }
        }
    }

    /**
     * Only code 0 (OK) is logged; other codes pass without any effect.
     */
    public static final void logSetupSuccess(final HomeActivityViewModel viewModel, final BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            final AppObject instance = AppObject.instance;
            viewModel.logEvent(instance, "OK");
        }
    }

    /**
     * Sets one preference per app name listed in the remote config value under key, all to the
     * same flag. The value is split on commas and every space is removed, so "a, b ,,c" sets flags
     * for "a", "b" and "c" and skips the empty piece. A failing entry is reported, and the
     * remaining entries still run.
     */
    public final void updateHiddenApps(final String key, final boolean isInDebugModeMyChanged, final FirebaseRemoteConfig remoteConfig) {
        try {
            final AppPreferences prefs = AppPreferences.getInstance();
            final String apps = remoteConfig.getString(key);
            for (final String s : StringsKt.split(apps, new String[] { "," }, true, 0)) {
                try {
                    final String appName = new Regex(" ").replace(s, "");
                    if (appName.length() > 0) {
                        // The preference name is the app name with the fixed suffix appended, e.g.
                        // "apremium_hidden_apps_pref".
                        prefs.setBool(appName + "premium_hidden_apps_pref", isInDebugModeMyChanged);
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
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
        // A null list with code OK falls to the else branch and is reported as "OK".
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (final Purchase purchase : purchases) {
                this.handlePurchase(purchase);
            }
        }
        else {
            String responseName = "";
            final int responseCode = billingResult.getResponseCode();
            switch (responseCode) {
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR: {
                    responseName = "DEVELOPER_ERROR";
                    break;
                }
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE: {
                    responseName = "ITEM_UNAVAILABLE";
                    break;
                }
                case BillingClient.BillingResponseCode.USER_CANCELED: {
                    responseName = "USER_CANCELED";
                    break;
                }
                case BillingClient.BillingResponseCode.OK: {
                    responseName = "OK";
                    break;
                }
                case BillingClient.BillingResponseCode.ERROR: {
                    responseName = "ERROR";
                    break;
                }
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: {
                    responseName = "SERVICE_DISCONNECTED";
                    break;
                }
                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: {
                    responseName = "FEATURE_NOT_SUPPORTED";
                    break;
                }
                case BillingClient.BillingResponseCode.SERVICE_TIMEOUT: {
                    responseName = "SERVICE_TIMEOUT";
                    break;
                }
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: {
                    responseName = "BILLING_UNAVAILABLE";
                    break;
                }
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: {
                    responseName = "ITEM_ALREADY_OWNED";
                    break;
                }
                default: {
                    // Unlisted codes, such as ITEM_NOT_OWNED, are reported as just the number,
                    // e.g. "8".
                    responseName = responseName + billingResult.getResponseCode();
                    break;
                }
            }
            this.sendEvent(responseName);
        }
    }

    /**
     * Records the purchase through logPurchaseEvent on every call, then writes the flag. User
     * property updates and the SubscriptionStatusChanged event are sent only when the stored value
     * actually flips, e.g. from false to true. An unchanged value is written again with no event.
     */
    public final void saveSubscriptionStatus(final boolean isSubscribed, final Purchase purchase) {
        try {
            this.logPurchaseEvent(purchase);
            if (AppPreferences.getInstance().isSubscriptionStatus() != isSubscribed) {
                final HashMap<String, Object> params = new HashMap<String, Object>();
                try {
                    AppPreferences.getInstance().setSubscriptionStatus(isSubscribed);
                    params.put("isSubscribed", isSubscribed);
                    // With no purchase, as when the query finds none, the event carries only
                    // isSubscribed.
                    if (purchase != null) {
                        params.put("class", "HomeActivityViewModel");
                        final String packageName = purchase.getPackageName();
                        params.put("packageName", packageName);
                        final ArrayList<String> skus = purchase.getSkus();
                        params.put("productId", skus);
                        params.put("purchaseState", purchase.getPurchaseState());
                        final String purchaseToken = purchase.getPurchaseToken();
                        params.put("purchaseToken", purchaseToken);
                        params.put("autoRenewing", purchase.isAutoRenewing());
                        params.put("acknowledged", purchase.isAcknowledged());
                        params.put("purchaseTime_long", purchase.getPurchaseTime());
                        params.put("purchaseTime", this.formatDate(purchase.getPurchaseTime()));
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
            // Anything thrown outside the inner block, including by the analytics calls, ends up
            // here, and only the flag is reported.
            final HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("isSubscribed", isSubscribed);
            AnalyticsManager.INSTANCE.sendExceptionEvent(params, "saveSubscriptionStatus", ex2.toString());
        }
    }

    /**
     * Saves a purchase record to analytics, keyed by its token. Nothing happens for a null
     * purchase or an empty token, and anything thrown is reported instead of rethrown.
     */
    public final void logPurchaseEvent(final Purchase purchase) {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        if (purchase != null) {
            try {
                final String purchaseToken = purchase.getPurchaseToken();
                if (purchaseToken.length() > 0) {
                    params.put("class", "Subscription");
                    // Always true here, whatever the state of the purchase passed in.
                    params.put("isSubscribed", true);
                    final String packageName = purchase.getPackageName();
                    params.put("packageName", packageName);
                    final ArrayList<String> skus = purchase.getSkus();
                    params.put("productId", skus);
                    params.put("purchaseState", purchase.getPurchaseState());
                    final String purchaseTokenA = purchase.getPurchaseToken();
                    params.put("purchaseToken", purchaseTokenA);
                    params.put("autoRenewing", purchase.isAutoRenewing());
                    params.put("acknowledged", purchase.isAcknowledged());
                    params.put("purchaseTime_long", purchase.getPurchaseTime());
                    params.put("purchaseTime", this.formatDate(purchase.getPurchaseTime()));
                    params.put("open_from", "HomeActivityViewModel");
                    AnalyticsManager.INSTANCE.savePurchase(params, purchase.getPurchaseToken());
                }
            }
            catch (final Exception ex) {
                params.put("isSubscribed", true);
                AnalyticsManager.INSTANCE.sendExceptionEvent(params, "PurchaseEvent", ex.toString());
            }
        }
    }

    /**
     * Formats epoch milliseconds as day-month-year, a spaced dash, then 24-hour time, in the
     * device's default time zone; returns an empty string if formatting throws.
     */
    public final String formatDate(final long timestamp) {
        String dateString = "";
        try {
            final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy - HH:mm");
            // SimpleDateFormat.format accepts the long boxed as a Number and treats it as
            // milliseconds since the epoch.
            dateString = dateFormat.format(timestamp);
        }
        catch (final Exception e) {
            Log.e("HomeActivityViewModel", "getDate: " + e);
        }
        return dateString;
    }

    /**
     * Sends a Billing_Result analytics event tagged with the response name and this class.
     */
    public final void sendEvent(final String responseName) {
        String.valueOf("sendEvent: " + (Object) responseName);
        final HashMap<String, Object> params = new HashMap<>();
        params.put("Billing_Response", responseName);
        params.put("class", "HomeActivityViewModel");
        AnalyticsManager.INSTANCE.sendEvent(params, "Billing_Result");
    }

    /**
     * Lighter than BillingSetupListener.handleSubscriptionQuery: it only sets the stored flag,
     * true if any purchase is in state 1, and sends no analytics and no acknowledgments.
     */
    public static final void logSubscriptionQuery(final BillingResult billingResult, final List purchases) {
        if (purchases.size() > 0) {
            boolean purchased = false;
            final Iterator iterator = purchases.iterator();
            while (iterator.hasNext()) {
                final Purchase purchase = (Purchase) iterator.next();
                if (purchase.getPurchaseState() == 1) {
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

    public final void logEvent(final Context context, final String message) {
        String.valueOf(": " + (Object) message);
    }
}
