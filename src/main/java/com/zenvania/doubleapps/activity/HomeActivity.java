/*
 * Runs the home screen of a launcher that shows a desktop, dock, search bar and app drawer, and
 * switches between two user profile types (1 and 2). Profile changes are sent as a SCREEN_UNLOCKED
 * broadcast, which the screen receiver registered in onCreate routes to onScreenChanged; that
 * method refreshes config and recreates the activity. App launches go through onStartApp and
 * launchAppWithAds, which count launches per app and may show an interstitial or web ad before the
 * app is started. fetchWelcome copies remote config values into preferences and static AdManager
 * and LauncherState fields, and may offer Play in-app updates. The static fields instance,
 * desktopLayout, desktopOptionListener and appWidgetHost are shared with helper classes and are
 * set during onCreate.
 */
package com.zenvania.doubleapps.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.applovin.mediation.AppLovinExtras;
import com.applovin.mediation.ApplovinAdapter;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.zenvania.doubleapps.AppObject;
import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.receivers.ShortcutReceiver;
import com.zenvania.doubleapps.settings.Calculator2;
import com.zenvania.doubleapps.settings.LauncherSetting;
import com.zenvania.doubleapps.widget.AppDrawerController;
import com.zenvania.doubleapps.widget.AppDrawerPage;
import com.zenvania.doubleapps.widget.AppItemView;
import com.zenvania.doubleapps.widget.Desktop;
import com.zenvania.doubleapps.widget.DesktopOptionView;
import com.zenvania.doubleapps.widget.Dock;
import com.zenvania.doubleapps.widget.GroupPopupView;
import com.zenvania.doubleapps.widget.ItemOptionView;
import com.zenvania.doubleapps.widget.PagerIndicator;
import com.zenvania.doubleapps.widget.SearchBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.jakewharton.threetenabp.AndroidThreeTen;


import analytics.AnalyticsManager;
import app.ads2.AdManager;
import app.ads2.LauncherState;
import app.ads.AdsCache;
import app.ads.GameAdsListJob;
import app.ads.AdsCallback;
import app.ui.handlers.HomeAppRemoveListener;
import app.ui.handlers.HomeAppUpdateListener;
import app.ui.handlers.DesktopLockIconRunnable;
import app.ui.handlers.HomeBroadcastReceiver;
import app.ui.handlers.TimeChangeReceiver;
import app.ui.handlers.HomePageChangeListener;
import app.ui.handlers.HomeSettingsDialogClickListener;
import app.ui.handlers.PrivacyPolicySpan;
import app.ui.handlers.SkipMessageDialogClickListener;
import app.ui.handlers.TextSetRunnable;
import app.ui.handlers.TutorialDialogClickListener;
import app.ui.handlers.UpdateDialogCancelListener;
import app.ui.handlers.UpdateDialogOkListener;
import app.billing.home.CalendarAppLauncher;
import app.home.helpers.DragState;
import app.billing.home.DrawerStateCallback;
import app.billing.home.HomeActivityViewModel;
import app.home.helpers.HomeDesktopOptionListener;
import app.home.helpers.HomeSetup;
import app.home.helpers.RemoveOptionDropListener;
import app.home.helpers.DesktopDropListener;
import app.home.helpers.LeftDragHandleListener;
import app.home.helpers.RightDragHandleListener;
import app.drawer.apps.AppManager;
import app.drawer.apps.AppPreferences;
import app.drawer.apps.DesktopLayout;
import app.drawer.apps.ItemLocation;
import app.model.AppInfo;
import app.model.LauncherItem;
import app.receivers.PackageChangeReceiver;
import app.setup.AppSettings;
import app.views.AppDrawerGrid;
import app.views.DrawerRevealListener;
import app.views.DrawerSheetCallback;
import app.widgets.WidgetHost;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import androidx.appcompat.app.AppCompatActivity;
import util.Tool;
import util.intents.IntentFactory;
import androidx.lifecycle.ViewModelProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import net.gsantner.opoc.preference.SharedPreferencesPropertyBackend;
import net.gsantner.opoc.util.ActivityUtils;
import net.gsantner.opoc.util.ContextUtils;

/**
 * Implements Desktop.OnDesktopEditListener, so the Desktop view calls onFinishDesktopEdit when
 * edit mode ends; onCreate registers this activity as that listener. Most helpers get the activity
 * through the static instance field, which is set again in onCreate, onStart and onResume and
 * cleared in onDestroy.
 */
public final class HomeActivity extends AppCompatActivity implements Desktop.OnDesktopEditListener {
    /**
     * The four filters are built once in the static initializer at the end of the class and
     * registered in onCreate. The screen filter is built separately in onCreate because it carries
     * the custom SCREEN_UNLOCKED action.
     */
    public static final IntentFilter packageFilter;
    public static final IntentFilter shortcutFilter;
    public static final IntentFilter timeFilter;
    public static final IntentFilter bootFilter;
    /**
     * Static handle to the live activity for code that has no reference to it; it is null between
     * onDestroy and the next onCreate, onStart or onResume.
     */
    public static HomeActivity instance;
    /**
     * Filled in onCreate from AppSettings and filled lazily again by getDesktopLayout and by the
     * first-start block if it is still null.
     */
    public static DesktopLayout desktopLayout;
    /**
     * Created in onCreate; onActivityResult forwards widget configure and create results to it, so
     * it must exist before any widget request returns.
     */
    public static HomeDesktopOptionListener desktopOptionListener;
    public static AppWidgetManager appWidgetManager;
    /**
     * Listening is started in onCreate, onStart and onResume and stopped in onDestroy;
     * onActivityResult uses it to release a widget id when widget setup is cancelled.
     */
    public static WidgetHost appWidgetHost;
    /**
     * One-shot flag: when it is set, the next handleLauncherResume clears it and does none of its
     * collapsing work.
     */
    public static boolean skipResume;
    /**
     * Origin of the circular reveal, computed in openAppDrawer and reused by closeAppDrawer so the
     * drawer closes toward the point it opened from.
     */
    public int drawerX;
    public int drawerY;
    public static float dragStartX;
    public static float dragStartY;

    public HomeActivityViewModel viewModel;
    public PackageChangeReceiver packageReceiver;
    public ShortcutReceiver shortcutReceiver;
    public BroadcastReceiver timeReceiver;
    public BroadcastReceiver bootReceiver;
    public BroadcastReceiver screenReceiver;
    public AlertDialog.Builder dialogBuilder = null;
    /**
     * Set only when the privacy notification is posted in onCreate; onScreenChanged uses it to
     * cancel notification 359 when the screen turns off.
     */
    public NotificationManagerCompat notificationManager = null;
    /**
     * Assigned in onCreate before fetchWelcome runs; fetchWelcome does nothing while it is null.
     */
    public FirebaseRemoteConfig firebaseRemoteConfig;
    public String lastStatus = "";
    public String webAdsKey = "";

    /**
     * Restores the normal desktop chrome after edit mode: the option bar fades out, then the
     * indicator, dock and search bar are made visible again where their preferences allow it.
     */
    @Override
    public void onFinishDesktopEdit() {
        Tool.invisibleViews(100L, new View[]{this.getDesktopOptionView()});
        this.updateDesktopIndicator(true);
        this.updateDock(true);
        this.updateSearchBar(true);
    }

    /**
     * Three outcomes: search bar enabled and visibleOrGone true shows it; enabled but false hides
     * it while keeping its space (INVISIBLE); disabled removes it from layout (GONE). For example,
     * updateSearchBar(false) with the bar enabled leaves a blank gap where the bar was.
     */
    public final void updateSearchBar(boolean visibleOrGone) {
        AppPreferences sp = AppSettings.getPreferences();
        if (sp.isSearchBarEnabled() && visibleOrGone) {
            Tool.visibleViews(100L, new View[]{this.getSearchBar()});
        } else if (sp.isSearchBarEnabled()) {
            Tool.invisibleViews(100L, new View[]{this.getSearchBar()});
        } else {
            Tool.goneViews(100L, new View[]{this.getSearchBar()});
        }

    }


    /**
     * Uses the drawerX and drawerY stored by openAppDrawer, so the closing animation targets the
     * last opening point.
     */
    public final void closeAppDrawer() {
        this.getAppDrawerController().close(this.drawerX, this.drawerY);
    }




    /**
     * Pulls remote config and, once a fetch succeeds, copies its values into preferences and
     * static fields read by the ad, analytics and subscription code. It is called from onCreate
     * and again whenever onScreenChanged sees SCREEN_UNLOCKED. The second half may start Play
     * in-app update flows, whose results come back to onActivityResult with request codes 9928 or
     * 9927.
     */
    public final void fetchWelcome() {
        FirebaseRemoteConfig remoteConfig = this.firebaseRemoteConfig;
        if (remoteConfig != null) {
            remoteConfig.fetchAndActivate();
            this.firebaseRemoteConfig.fetch(0L);
            // Only the completion of this fetch, with a 43200-second minimum interval, drives the
            // copying below; a failed task leaves every stored value as it was.
            this.firebaseRemoteConfig.fetch(43200L).addOnCompleteListener(this, task -> {
                if (task.isSuccessful()) {
                    HomeActivity.this.firebaseRemoteConfig.activate();
                    HomeActivity.this.firebaseRemoteConfig.fetchAndActivate();
                    // The view model is created here if the field is still null, so the listener
                    // can run even if onCreate has not assigned it.
                    if (viewModel == null) {
                        viewModel = new ViewModelProvider(HomeActivity.this).get(HomeActivityViewModel.class);
                    }
                    HomeActivityViewModel model = viewModel;
                    FirebaseRemoteConfig config = HomeActivity.this.firebaseRemoteConfig;

                    // The unit id is written only when it is non-empty, so a blank remote value
                    // keeps whatever id was stored before.
                    String adMobUnitId = config.getString("interstitial_unitid_2");
                    boolean hasAdMobUnitId = adMobUnitId.length() > 0;
                    if (hasAdMobUnitId) {
                        SharedPreferences unitIdPreferences = AppPreferences.getInstance().getDefaultPreferences();
                        if (unitIdPreferences != null) {
                            unitIdPreferences.edit()
                                    .putString(AppObject.instance.getResources().getString(R.string.interstitial_unitid_pref),
                                    adMobUnitId).commit();
                        }
                    }

                    // These static AdManager fields are read by launchAppWithAds: isAdMobEnabled
                    // decides whether any ad counting happens, and dailyAdCount is the default
                    // daily limit when an app has no per-app config.
                    AdManager.isAdMobEnabled = config.getBoolean("edmob_enable");
                    SharedPreferencesPropertyBackend preferences = AppPreferences.getInstance();
                    // launchAppWithAds compares updateDailyCounter against this stored day
                    // threshold; until the counter reaches it, apps that have an ad config get a
                    // daily limit of 0.
                    int showGameAdsSinceDay = (int) config.getLong("show_game_ads_since_day");
                    preferences.getDefaultPreferences().edit().putInt("shared_pref_show_game_ads_since_day", showGameAdsSinceDay).commit();
                    AdManager.dailyAdCount = model.getAdsShownPerDay(config);

                    String testGroup = config.getString("test_group");
                    preferences.getDefaultPreferences().edit().putString("test_group", testGroup).commit();
                    preferences.setInt(HomeActivity.this.getResources().getString(R.string.days_of_usage_are_more_then_pref),
                            (int) config.getLong("days_of_usage_are_more_then"));
                    preferences.setInt(HomeActivity.this.getResources().getString(R.string.current_version_in_store_pref),
                            (int) config.getLong("current_version_in_store"));
                    preferences.setBool(R.string.pref_key_showOfflineInterstitial, config.getBoolean("show_offline_interstitial"),
                            new SharedPreferences[0]);
                    preferences.setString(HomeActivity.this.getResources().getString(R.string.affiliate_url_pref), config.getString("affiliate_url"));
                    preferences.setString(HomeActivity.this.getResources().getString(R.string.affiliate_offer_text_pref), config.getString("affiliate_offer_text"));
                    preferences.setBool(HomeActivity.this.getResources().getString(R.string.show_affiliate_pref), config.getBoolean("show_affiliate"));
                    preferences.setBool(HomeActivity.this.getResources().getString(R.string.send_mixpanel_events_pref),
                            config.getBoolean("send_mixpanel_events"));
                    preferences.setBool(HomeActivity.this.getResources().getString(R.string.send_analytics_exception_events_pref),
                            config.getBoolean("send_analytics_exception_events"));
                    preferences.setBool(HomeActivity.this.getResources().getString(R.string.show_webview_ads_only_on_hiden_apps),
                            config.getBoolean("show_webview_ads_only_on_hiden_apps"));
                    preferences.setBool(HomeActivity.this.getResources().getString(R.string.enable_ads_webview_ads),
                            config.getBoolean(""));
                    try {
                        String specialEvents = config.getString("special_events");

                        // The list is split on commas with no limit; each entry has its spaces
                        // removed and "pref" appended, then that key is set to true. For example
                        // "Summer Sale, Promo" sets SummerSalepref and Promopref. A failure on one
                        // entry is reported and the loop goes on with the next.
                        for (String event : StringsKt.split(specialEvents, new String [] { "," }, true, 0)) {
                            try {
                                preferences.setBool(new Regex(" ").replace(event, "") + "pref", true);
                            }catch (Exception e){
                             AnalyticsManager.INSTANCE.sendExceptionEvent(null,"special_event_string", e.toString());
                            }
                        }
                    }catch (Exception e){
                     AnalyticsManager.INSTANCE.sendExceptionEvent(null,"special_event_string_1", e.toString());
                    }

                    // The same view model method is called twice, once with true and once with
                    // false, each with its own config key; the shown code does not tell what it
                    // does with them.
                    model.updateHiddenApps("premium_hidden_apps", true, config);
                    model.updateHiddenApps("premium_hidden_apps_to_remove", false, config);
                    try {
                        String adsUrl = config.getString("");
                        // The list is cleared first so it mirrors only the latest config, and
                        // blank entries are skipped; for example "a, ,b" leaves ["a", "b"].
                        // launchAppWithAds and resetWebAdsIndex read its size.
                        AdManager.adNameList.clear();
                        for (String event : StringsKt.split(adsUrl, new String [] { "," }, true, 0)) {
                            try {
                                String adName = new Regex(" ").replace(event, "");
                                boolean exist = adName.length() > 0;
                                if (exist) {
                                    AdManager.adNameList.add(adName);
                                }
                            }catch (Exception e){
                             AnalyticsManager.INSTANCE.sendExceptionEvent(null,"", e.toString());
                            }
                        }
                    }catch (Exception e){
                    AnalyticsManager.INSTANCE.sendExceptionEvent(null,"", e.toString());
                    }
                    try {
                        // Runs after the additions above, so an event named in both lists ends up
                        // false. Errors here are swallowed without a report.
                        String specialEvents2 = config.getString("special_events_to_removed");
                        for (String event : StringsKt.split(specialEvents2, new String [] { "," }, true, 0)) {
                            try {
                                preferences.setBool(new Regex(" ").replace(event, "") + "pref", false);
                            }catch (Exception e){
                            }
                        }
                    }catch (Exception e){
                    }

                    if (HomeActivity.this.firebaseRemoteConfig.getLong("remote_config_recived_for_fun_events") > 0L) {
                        HomeActivity.this.firebaseRemoteConfig.getBoolean("Send_Functions_Events");
                    }

                    // The value from the second key overwrites the first whenever reading it does
                    // not throw, so in practice mixpanel_events_138 decides analyticsEnabled.
                    LauncherState.analyticsEnabled = HomeActivity.this.firebaseRemoteConfig.getBoolean("mixpanel_events");
                    try {
                        LauncherState.analyticsEnabled = HomeActivity.this.firebaseRemoteConfig.getBoolean("mixpanel_events_138");
                    }catch (Exception e){
                    }

                    HomeActivity.this.firebaseRemoteConfig.getString("interstitial_unitid");
                    AppPreferences appPreferences = AppPreferences.getInstance();

                    // With the flag on, four subscription interstitial settings and the plan list
                    // are stored; with it off, the flag is cleared and the plan list is emptied,
                    // and the other three settings keep their old values.
                    if (HomeActivity.this.firebaseRemoteConfig.getBoolean("subscription_flag")) {
                        appPreferences.setSubscriptionFlag(true);
                       appPreferences.setInterstitialFirstTimeADay(HomeActivity.this.firebaseRemoteConfig.getBoolean("show_subscription_interstitial_on_the_first_time_a_day"));
                        appPreferences.setSubscriptionPlanList(HomeActivity.this.firebaseRemoteConfig.getString("subscription_list"));
                        appPreferences.setSubscriptionInterstitialEveryXTime(HomeActivity.this.firebaseRemoteConfig.getLong("show_subscription_interstitial_every_x_time"));
                        appPreferences.setSubscriptionInterstitialXTimeADay(HomeActivity.this.firebaseRemoteConfig.getLong("show_subscription_interstitial_x_time_a_day"));
                    } else {
                       appPreferences.setSubscriptionFlag(false);
                       appPreferences.setSubscriptionPlanList("");
                    }

                    // Stored on every successful fetch, whatever the subscription flag says.
                    appPreferences.setHiddenAppsForFree(HomeActivity.this.firebaseRemoteConfig.getLong("number_of_hidden_app_for_free"));

                    // The game ads list is downloaded again when the remote version differs from
                    // AdsCache.defaultValue or when the cache is empty. The version is recorded
                    // before the launch, so a failed download is retried on later fetches only
                    // while the cache stays empty.
                    String adsAppList = HomeActivity.this.firebaseRemoteConfig.getString("ads_apps_list_version");
                    String gameList = HomeActivity.this.firebaseRemoteConfig.getString("ads_apps_list");
                    Collection gameApps;
                    if (!Objects.equals(AdsCache.defaultValue, adsAppList) || (gameApps = AdsCache.entries) == null
                            || gameApps.isEmpty() || AdsCache.entriesByKey.size() <= 0) {
                        HashMap<String, Object> data = new HashMap<>();
                        AdsCache.defaultValue = adsAppList;
                        data.put("list_version", adsAppList);
                        data.put("game_apps", -111);
                        try {
                            GameAdsListJob.launch(gameList, data);
                        }catch (Exception e){
                            HashMap listData = new HashMap();
                            listData.put("list_version", adsAppList);
                            AnalyticsManager.INSTANCE.sendEvent(listData,"GetGameAdsList");
                            AnalyticsManager.INSTANCE.sendExceptionEvent(listData,"GetGameAdsList", e.toString());
                        }
                    }

                    // Activates again right before the update keys are read.
                    HomeActivity.this.firebaseRemoteConfig.activate();
                    boolean forceUpdate = HomeActivity.this.firebaseRemoteConfig.getBoolean("forceupdate");
                    long featureAppVersionMax = HomeActivity.this.firebaseRemoteConfig.getLong("app_version_max");
                    long featureAppVersionMin = HomeActivity.this.firebaseRemoteConfig.getLong("app_version_min");
                    String forceUpdateMessage = HomeActivity.this.firebaseRemoteConfig.getString("force_update_message");
                    // A forced update needs the flag on and a non-zero maximum. The installed
                    // version is taken as 7 and must lie strictly between min and max: with min 3
                    // and max 10 the dialog is shown; with max 7 or min 7 it is not.
                    if (forceUpdate && featureAppVersionMax != 0L) {
                        long installedVersion = 7;
                        // Force the update only for versions inside the configured range
                        if (featureAppVersionMin < installedVersion && installedVersion < featureAppVersionMax) {
                            try {
                                // Only profile type 1 sees the forced dialog; an exception while
                                // checking is swallowed.
                                if (AppPreferences.getUserType(HomeActivity.this.getApplicationContext()) == 1) {
                                    HomeActivity.this.showUpdateDialog(forceUpdateMessage);
                                }
                            }catch (Exception e){
                            }
                        }
                    }

                    // Flexible update offer: needs profile type 1, the remote switch on, and the
                    // preference named by offer_an_update_pref_key still true (it defaults to true
                    // when unset). Because the listener sets that key to false as soon as an
                    // update is available, each key value yields at most one offer.
                    boolean offerAnUpdate = HomeActivity.this.firebaseRemoteConfig.getBoolean("offer_an_update");
                    long ifUnderVersion = HomeActivity.this.firebaseRemoteConfig.getLong("if_under_version");
                    String offerAnUpdatePrefKey = HomeActivity.this.firebaseRemoteConfig.getString("offer_an_update_pref_key");
                    if (AppPreferences.getUserType(HomeActivity.this.getApplicationContext()) == 1 &&
                            offerAnUpdate
                            && AppPreferences.getInstance().getBool(offerAnUpdatePrefKey, true)) {

                        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(HomeActivity.this);

                        // The remote limit must be above the installed version 7; for example
                        // if_under_version 8 offers the update and 7 does not.
                        if (7 < ifUnderVersion){
                    try{
                        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
                            OnSuccessListener<AppUpdateInfo> updateListener = appUpdateInfo -> {
                                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                                    AppPreferences.getInstance().setBool(offerAnUpdatePrefKey,false);
                                    int updateToVersion = (int) ifUnderVersion;
                                    try {
                                        HashMap<String, Object> data = new HashMap<>();
                                        data.put("current_version", 7);
                                        data.put("update_to_version", updateToVersion);
                                        data.put("Update_type", "FLEXIBLE");
                                        AnalyticsManager.INSTANCE.sendEvent(data, "Request_FLEXIBLE_update");
                                        AnalyticsManager.INSTANCE.sendEvent(data, "Request_update");
                                        // Request code 9928 makes onActivityResult log the result
                                        // as REQUEST_UPDATE_FROM_HOME.
                                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, HomeActivity.this, AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE),9928);
                                    } catch (IntentSender.SendIntentException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            };
                            appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, updateListener);
                        }catch (Exception ex) {
                        }
                    }
                }

                    // Immediate update offer with the same one-shot key scheme, except that
                    // if_under_version_immediate_show_every_time above 7 bypasses the key, so the
                    // offer comes back on every successful fetch.
                    boolean offerAnUpdateImmediate = HomeActivity.this.firebaseRemoteConfig.getBoolean("offer_an_update_immediate");
                    long ifUnderVersionImmediate = HomeActivity.this.firebaseRemoteConfig.getLong("if_under_version_immediate");
                    String offerAnUpdateImmediatePrefKey = HomeActivity.this.firebaseRemoteConfig.getString("offer_an_update_pref_key_immediate");
                    boolean offerAnUpdateImmediateWithDialog = HomeActivity.this.firebaseRemoteConfig.getBoolean("offer_an_update_immediate_with_dialog");
                    long ifUnderVersionEveryTime = HomeActivity.this.firebaseRemoteConfig.getLong("if_under_version_immediate_show_every_time");

                    if (AppPreferences.getUserType(HomeActivity.this.getApplicationContext()) == 1 &&
                            offerAnUpdateImmediate
                            && (AppPreferences.getInstance().getBool(offerAnUpdateImmediatePrefKey, true) || 7L < ifUnderVersionEveryTime)) {
                        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(HomeActivity.this);
                        if (7 < ifUnderVersionImmediate){
                   try{
                            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
                            OnSuccessListener<AppUpdateInfo> updateListener = appUpdateInfo -> {
                                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                                    // The key is cleared before the flow starts, so a crash or
                                    // cancel afterward does not bring the one-shot offer back.
                                    AppPreferences.getInstance().setBool(offerAnUpdateImmediatePrefKey,false);
                                    int updateToVersion = (int) ifUnderVersionImmediate;
                                    try {
                                        HashMap<String, Object> data = new HashMap<>();
                                        data.put("current_version", 7);
                                        data.put("update_to_version", updateToVersion);
                                        data.put("with_dialog", offerAnUpdateImmediateWithDialog);
                                        data.put("Update_type", "IMMEDIATE");
                                        AnalyticsManager.INSTANCE.sendTrackedEvent(data,"Request_update");
                                        AnalyticsManager.INSTANCE.sendTrackedEvent(data,"Request_IMMEDIATE_update");
                                    // Without the dialog option the immediate flow starts at once
                                    // under request code 9927 and the listener returns. With it,
                                    // the code falls through to a non-cancelable dialog whose
                                    // Update button goes to UpdateDialogOkListener and whose other
                                    // button goes to UpdateDialogCancelListener.
                                    if(offerAnUpdateImmediateWithDialog == false){
                                        AnalyticsManager.INSTANCE.sendTrackedEvent( null,"start_Update_Flow_For_Result");
                                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, HomeActivity.this, AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE),9927);
                                        return;
                                    }
                                } catch (IntentSender.SendIntentException ex) {ex.printStackTrace();
                                        // The return also stops the dialog path, so a failed flow
                                        // start shows nothing further.
                                        return;}
                                    // show the dialog first
                                    try{
                                    AlertDialog.Builder updateDialogBuilder = new AlertDialog.Builder(HomeActivity.this,R.style.AlertDialogTheme2);
                                    String title = HomeActivity.this.getResources().getString(R.string.request_immediateUpdate_title);
                                    updateDialogBuilder.setTitle(title);
                                    String message = HomeActivity.this.getResources().getString(R.string.request_immediateUpdate_message);
                                    updateDialogBuilder.setMessage(message);

                                    updateDialogBuilder.setPositiveButton(getResources().getString(R.string.update), new UpdateDialogOkListener(HomeActivity.this,appUpdateManager,appUpdateInfo));
                                    updateDialogBuilder.setNegativeButton(getResources().getString(R.string.no_thanks), new UpdateDialogCancelListener(HomeActivity.this));

                                    // Not cancelable, so the user has to pick one of the two
                                    // buttons.
                                    updateDialogBuilder.setCancelable(false);
                                    updateDialogBuilder.show();
                                    }catch (Exception err){
                                    }
                                    }
                            };
                            appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, updateListener);
                        } catch (Exception err){
                   }
                        }
                    }
                }
            });
        }

    }


    /**
     * Each getter runs findViewById on every call and relies on activity_home having been set in
     * onCreate; called earlier, it gets null.
     */
    public final AppDrawerController getAppDrawerController() {
        return this.findViewById(R.id.appDrawerController);
    }

    public final Desktop getDesktop() {
        return this.findViewById(R.id.desktop);
    }

    public final PagerIndicator getDesktopIndicator() {
        return this.findViewById(R.id.desktopIndicator);
    }

    public final DesktopOptionView getDesktopOptionView() {
        return this.findViewById(R.id.desktop_option);
    }

    public final Dock getDock() {
        return this.findViewById(R.id.dock);
    }

    public final ItemOptionView getItemOptionView() {
        return this.findViewById(R.id.item_option);
    }


    public final SearchBar getSearchBar() {
        return this.findViewById(R.id.searchBar);
    }



    /**
     * Called on resume, on back and after launching an app. It closes at most one major layer per
     * call, in priority order: leave desktop edit mode, else close the drawer, else return the
     * desktop to its saved page. The search bar, group popup and item options are collapsed first
     * whatever the state.
     */
    public final void handleLauncherResume() {
        if (skipResume) {
            skipResume = false;
        } else {
            SearchBar searchBar = this.getSearchBar();
            // An expanded search bar is collapsed by clicking its own search button, which reuses
            // the button's toggle logic.
            if (searchBar.expanded) {
                searchBar.searchButton.callOnClick();
            }

            ((GroupPopupView) this.findViewById(R.id.groupPopup)).dismissPopup();
            this.getItemOptionView().collapse();
            // Clicking the current page is what ends edit mode here; only when not editing is the
            // drawer checked, and only when it is closed is the page reset.
            if (this.getDesktop().getInEditMode()) {
                this.getDesktop().getCurrentPage().performClick();
            } else if (this.getAppDrawerController().getDrawer().getVisibility() == View.VISIBLE) {
                this.closeAppDrawer();
            } else if (this.getDesktop().getCurrentItem() != AppSettings.getPreferences().getDesktopCurrentPosition()) {
                AppPreferences sp = AppSettings.getPreferences();
                this.getDesktop().setCurrentItem(sp.getDesktopCurrentPosition());
            }

        }
    }

    /**
     * Two passes: first, results of in-app update flows (codes 9929, 9928, 9927) are logged with
     * their origin and result type; then every result goes to super and to the widget handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9928 and 9927 are the request codes passed to startUpdateFlowForResult in this class;
        // 9929 is mapped here to an update requested from settings.
        if (requestCode == 9929 || requestCode == 9928 || requestCode == 9927) {
            HashMap<String, Object> eventData = new HashMap<>();
            try {
                String requestFrom = "";
                eventData.put("Request_Code", requestCode);
                if (requestCode == 9929) {
                    requestFrom = "REQUEST_UPDATE_FROM_SETTINGS";
                    eventData.put("Request_From", requestFrom);
                } else if (requestCode == 9928) {
                    requestFrom = "REQUEST_UPDATE_FROM_HOME";
                    eventData.put("Request_From", requestFrom);
                } else if (requestCode == 9927) {
                    requestFrom = "REQUEST_IMMEDIATE_UPDATE_FROM_HOME";
                    eventData.put("Request_From", requestFrom);
                }

                eventData.put("Result_Code", resultCode);
                String resultTypeToSend = "";
                // Any other result code, for example a failed in-app update, leaves Result_Type
                // empty while Result_Code still carries the raw number.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        resultTypeToSend = "RESULT_OK";
                        break;
                    case Activity.RESULT_CANCELED:
                        resultTypeToSend = "RESULT_CANCELED";
                        break;
                    case Activity.RESULT_FIRST_USER:
                        resultTypeToSend = "RESULT_FIRST_USER";
                        break;
                }

                eventData.put("Result_Type", resultTypeToSend);
                AnalyticsManager.INSTANCE.sendEvent(eventData,"request_update_completed");
            }catch (Exception e){
               AnalyticsManager.INSTANCE.sendExceptionEvent(eventData,"onActivityResult_Exception_1", e.toString());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        HashMap<String, Object> eventData = new HashMap<>();
        try {
            eventData.put("Request_Code", requestCode);
            eventData.put("resultCode", resultCode);
            // On success, code 9848 goes to configureWidget and 25717 to createWidget on
            // desktopOptionListener; other codes are ignored.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 9848) {
                    HomeActivity.desktopOptionListener.configureWidget(data);
                } else if (requestCode == 25717) {
                    HomeActivity.desktopOptionListener.createWidget(data);
                }
            } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
                int widgetId = data.getIntExtra("appWidgetId", -1);
                if (widgetId != -1) {
                    HomeActivity.appWidgetHost.deleteAppWidgetId(widgetId);
                }
            }
        }catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(eventData, "ON_ACTIVITYRESULT_EXCEPTION_2", e.toString());
       }
    }

    /**
     * Back never leaves the launcher: it may end an offline or web ad and then always runs
     * handleLauncherResume. If reading the close button throws, the ad is ended anyway.
     */
    @Override
    public void onBackPressed() {
       try{
           if(getCloseWebAdsButton().getText().equals("")){
               endOfflineAds();
               resetWebAdsIndex();
           }
       }catch (Exception err){
            endOfflineAds();
        }
        this.handleLauncherResume();
    }

    /**
     * Order matters: instance is set first, the app language is applied before super.onCreate so
     * the layout inflates with it, AppSettings is initialized before any preference read, and the
     * layout is set before any view getter is used.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        instance = this;

        // Set up the time zone rules provider once per process
        AndroidThreeTen.init(this);

        SharedPreferencesPropertyBackend sp = AppPreferences.getInstance();
        new ContextUtils(this.getApplicationContext()).setAppLanguage(sp.getString(R.string.pref_key__language, "", new SharedPreferences[0]));
        super.onCreate(savedInstanceState);

            // On the first run in a process, the profile is forced to type 2 if onboarding was
            // already skipped (changeProfileType turns that into 1 when no admin pin exists);
            // otherwise the skip flag is stored and LauncherSetting is opened.
            if (AppSettings.instance == null) {
                AppSettings.init(new HomeSetup());
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
                if (prefs != null && prefs.getBoolean(this.getResources().getString(R.string.pref_key__skip_onBord), false)) {
                    this.changeProfileType(2);
                } else {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).edit();
                    editor.putBoolean(this.getResources().getString(R.string.pref_key__skip_onBord), true);
                    editor.commit();
                    (new ActivityUtils(this)).animateToActivity(LauncherSetting.class, Boolean.valueOf(false), Integer.valueOf(124));
                }
            }

        // Set again because changeProfileType or the activity switch above may run while this is
        // still being created.
        instance = this;
        desktopLayout = AppSettings.getDesktopLayout();
        this.setContentView(this.getLayoutInflater().inflate(R.layout.activity_home, null));
        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Screens whose width is 500 pixels or less get a 4x4 desktop grid written into
        // preferences; for example a 480 px wide display is forced to 4 columns and 4 rows.
        if(size.x <= 500) {
            AppSettings.getPreferences().setInt(this.getString(R.string.pref_key__desktop_columns), 4);
            AppSettings.getPreferences().setInt(this.getString(R.string.pref_key__desktop_rows), 4);
        }

        // Lets content draw behind the status and navigation bars; the status and navigation
        // frames below are colored to fill those insets.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            this.viewModel = new ViewModelProvider(this).get(HomeActivityViewModel.class);

            this.firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings.Builder settingsBuilder;
            settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
            // Minimum fetch interval of 3600 seconds; defaults come from
            // R.xml.remote_config_defaults and are set before fetchWelcome so reads before the
            // first fetch return them.
            settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
            FirebaseRemoteConfigSettings remoteConfigSettings = settingsBuilder.build();

            FirebaseRemoteConfig remoteConfig = this.firebaseRemoteConfig;
            remoteConfig.setConfigSettingsAsync(remoteConfigSettings);

            this.firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            this.fetchWelcome();

        appWidgetManager = AppWidgetManager.getInstance(this);

        // A widget host failure is reported to analytics and onCreate carries on without it.
        try {
            appWidgetHost = new WidgetHost(this.getApplicationContext(), R.id.app_widget_host);
            appWidgetHost.startListening();
        }catch (Exception e){
            AnalyticsManager.INSTANCE.sendExceptionEvent(null,"_appWidgetHost2", e.toString());
        }

            // All four drop targets share one DragState, and the left and right edge handles share
            // one Handler used to turn pages while an item is held at an edge.
            DragState dragState = new DragState();
            View leftDragHandle = this.findViewById(R.id.leftDragHandle);
            View rightDragHandle = this.findViewById(R.id.rightDragHandle);
            ItemOptionView itemOptionView = this.getItemOptionView();
            Handler pageTurnHandler = new Handler();
            LeftDragHandleListener leftListener = new LeftDragHandleListener(dragState, this, pageTurnHandler, leftDragHandle);
            itemOptionView.dropTargetListeners.put(leftListener, new ItemOptionView.DragFlag());
            RightDragHandleListener rightListener = new RightDragHandleListener(dragState, this, pageTurnHandler, rightDragHandle);
            itemOptionView.dropTargetListeners.put(rightListener, new ItemOptionView.DragFlag());
            RemoveOptionDropListener removeOptionListener = new RemoveOptionDropListener(dragState, this, itemOptionView);
            itemOptionView.dropTargetListeners.put(removeOptionListener, new ItemOptionView.DragFlag());
            DesktopDropListener desktopDropListener = new DesktopDropListener(dragState, this, itemOptionView);
            itemOptionView.dropTargetListeners.put(desktopDropListener, new ItemOptionView.DragFlag());

            // The shortcut receiver has its own try, so its failure still lets the time, boot and
            // screen receivers register; a failure on the package receiver skips all the rest.
            try{
                this.packageReceiver = new PackageChangeReceiver();
                this.shortcutReceiver = new ShortcutReceiver();
                this.timeReceiver = new TimeChangeReceiver(this);
                this.bootReceiver = new HomeBroadcastReceiver(this);
                registerReceiver(this.packageReceiver, packageFilter);
                try {
                    registerReceiver(this.shortcutReceiver, shortcutFilter);
                }catch (Exception e){
                    AnalyticsManager.INSTANCE.sendExceptionEvent(null,"_shortcutReceiver", e.toString());
                }
                registerReceiver(this.timeReceiver, timeFilter);
                registerReceiver(this.bootReceiver, bootFilter);
                // Besides the system screen actions, the filter includes SCREEN_UNLOCKED, the
                // action changeProfileType broadcasts, so profile switches reach onScreenChanged.
                IntentFilter screenFilter = new IntentFilter("android.intent.action.SCREEN_ON");
                screenFilter.addAction("android.intent.action.SCREEN_OFF");
                screenFilter.addAction("SCREEN_UNLOCKED");
                screenFilter.addAction("android.intent.action.USER_PRESENT");
                this.screenReceiver = new HomeBroadcastReceiver(this);
                registerReceiver(this.screenReceiver, screenFilter);
            }catch (Exception e){
               AnalyticsManager.INSTANCE.sendExceptionEvent(null,"registerBroadcastReceiver", e.toString());
            }

            // On the very first start the intro flag is turned off and one app drawer button is
            // put in the dock.
            if (AppSettings.getPreferences().getBool(R.string.pref_key__first_start, true, new SharedPreferences[0])) {
                AppSettings.getPreferences().setFirstStart(false);
                SharedPreferencesPropertyBackend firstStartPrefs = AppSettings.getPreferences();
                firstStartPrefs.getDefaultPreferences().edit().putBoolean(firstStartPrefs.getContext().getString(R.string.pref_key__show_intro), false).commit();
                // Default dock item added on the first start
                LauncherItem item = new LauncherItem();
                item.type = LauncherItem.ItemType.ACTION;
                item.columns = 1;
                item.rows = 1;
                // The item is a 1x1 ACTION whose value opens the app drawer, stored at index 2 and
                // added to the dock through addItem with 0.
                item.actionValue = AppItemView.ACTION_APP_DRAWER;
                item.index = 2;
                if (desktopLayout == null) {
                    desktopLayout = AppSettings.getDesktopLayout();
                }

                desktopLayout.addItem(item, 0, ItemLocation.Dock);
            }

            // The update and remove listeners are registered before loadApps, so they already see
            // the first load.
            AppSettings.getAppManager().addUpdateListener(new HomeAppUpdateListener(this));
            AppManager appManager = AppSettings.getAppManager();
            HomeAppRemoveListener deleteListener = new HomeAppRemoveListener(this);
            appManager.removeListeners.add(deleteListener);

            AppManager.getInstance(this).loadApps();
            this.updateSearchBar(true);
            this.updateDock(true);
            this.updateDesktopIndicator(true);

            // Profile type 1 gets a low-importance channel on Android O and later, and a
            // persistent privacy notification with id 359 when an admin pin exists and it has not
            // been posted in this process. Other profile types start the home intent and cancel
            // all of the app's notifications.
            if (AppPreferences.getUserType(this.getApplicationContext()) == 1) {
                try {
                    boolean allowNotification =  AppPreferences.getInstance().getBool(R.string.not_used_pref_key_allow_privacy_menu_notification, true, new SharedPreferences[0]);
                    if(allowNotification) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel channel = new NotificationChannel("doubleapp", "channel_name", NotificationManager.IMPORTANCE_LOW);
                            this.getSystemService(NotificationManager.class).createNotificationChannel(channel);
                        }

                        if(!LauncherState.privacyNotificationShown && !AppPreferences.getInstance().getAdminPin().equals("")) {
                                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "doubleapp");
                                notificationBuilder.setSmallIcon(R.drawable.ic_privacy);
                                notificationBuilder.setSound((Uri) null);
                                notificationBuilder.setContentTitle(this.getResources().getString(R.string.notification_privet_mod_title));
                                notificationBuilder.setContentText(this.getResources().getString(R.string.notification_privet_mod_text));
                                // Auto-cancel is off so tapping does not remove it;
                                // onScreenChanged cancels it when the screen turns off.
                                notificationBuilder.setAutoCancel(false);
                                NotificationManagerCompat manager = NotificationManagerCompat.from(this);
                                this.notificationManager = manager;
                                Notification notification = notificationBuilder.build();
                                manager.notify(359, notification);

                                LauncherState.privacyNotificationShown = true;
                        }
                    }
                } catch (Exception e){
                  AnalyticsManager.INSTANCE.sendExceptionEvent(null,"Notification", e.toString());
                }
            } else {
                try {
                    // Other profiles fire a HOME intent, which sends the user back to the home
                    // screen.
                    Intent setMain = new Intent("android.intent.action.MAIN");
                    setMain.addCategory("android.intent.category.HOME");
                    this.startActivity(setMain);
                    ((NotificationManager) this.getApplicationContext().getSystemService(
                            NOTIFICATION_SERVICE)).cancelAll();
                } catch (Exception e){
                   AnalyticsManager.INSTANCE.sendExceptionEvent(null,"setGuestUI", e.toString());
                }
            }

            // If the onboarding flag is still false at this point, OnBoardActivity is started and
            // this activity finishes; a failure is reported along with the user type.
            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
            if (!defaultPrefs.getBoolean(this.getResources().getString(R.string.pref_key__skip_onBord), false)) {
                    try {
                        this.startActivity(new Intent(this, OnBoardActivity.class));
                        this.finish();
                    }catch (Exception e){
                     HashMap<String,Object> data = new HashMap<String, Object>();
                        data.put("_UserType",AppPreferences.getUserType(getApplicationContext()));
                     AnalyticsManager.INSTANCE.sendExceptionEvent(data,"startactivity_onboardactivity", e.toString());
                    }
            }

        // Colors default to 0 when unset, which is a fully transparent color.
        SharedPreferencesPropertyBackend desktopPrefs = AppSettings.getPreferences();
        if (desktopPrefs.getBool(R.string.pref_key__desktop_fullscreen, false, new SharedPreferences[0])) {
                    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                this.getDesktop().setBackgroundColor(desktopPrefs.getInt(R.string.pref_key__desktop_background_color, 0, new SharedPreferences[0]));
                this.getDock().setBackgroundColor(desktopPrefs.getInt(R.string.pref_key__dock_background_color, 0, new SharedPreferences[0]));
            this.findViewById(R.id.status_frame).setBackgroundColor(desktopPrefs.getInt(R.string.pref_key__desktop_inset_color, 0, new SharedPreferences[0]));
        this.findViewById(R.id.navigation_frame).setBackgroundColor(desktopPrefs.getInt(R.string.pref_key__desktop_inset_color, 0, new SharedPreferences[0]));
            // The helper is both the search bar callback and the click handler for its clock, and
            // the clock is refreshed once at start.
            CalendarAppLauncher searchBarHelper = new CalendarAppLauncher(this, this.getSearchBar());
            searchBarHelper.searchBar.setCallback(searchBarHelper);
            searchBarHelper.searchBar.searchClock.setOnClickListener(searchBarHelper);
            searchBarHelper.activity.updateSearchClock();
            AppDrawerController controller = this.getAppDrawerController();
            // The drawer content is built only outside the layout editor. Drawer style 1 adds an
            // AppDrawerGrid; any other style adds a paged AppDrawerPage with its own indicator.
            if (!controller.isInEditMode()) {
                LayoutInflater inflater = LayoutInflater.from(controller.getContext());
                controller.drawerMode = AppSettings.getPreferences().getIntOfStringPref(R.string.pref_key__drawer_style, 1, new SharedPreferences[0]);
                controller.setVisibility(View.GONE);
                SharedPreferencesPropertyBackend drawerPrefs = AppSettings.getPreferences();
                controller.setBackgroundColor(drawerPrefs.getInt(R.string.pref_key__drawer_background_color,
                        ContextCompat.getColor(drawerPrefs.getContext(), R.color.shade), new SharedPreferences[0]));
                if (controller.drawerMode != 1) {
                    controller.addView(controller.drawerViewPage = (AppDrawerPage) inflater.inflate(R.layout.view_app_drawer_page,
                            controller, false));
                    PagerIndicator indicator = (PagerIndicator) inflater.inflate(R.layout.view_drawer_indicator, controller,
                            false);
                    controller.addView(indicator);
                    AppDrawerPage drawerPage = controller.drawerViewPage;
                    drawerPage.pageIndicator = indicator;
                    indicator.setMode(0);
                    // The indicator is bound to the pager only when the page already has an
                    // adapter and the position-indicator preference is on.
                    if (drawerPage.getAdapter() != null && AppSettings.getPreferences().isDrawerShowPositionIndicator()) {
                        indicator.setViewPager(drawerPage);
                    }
                } else {
                    controller.addView(controller.drawerViewGrid = new AppDrawerGrid(controller.getContext()));
                }
            }
            this.getDock().setHome(this);
            this.getDesktop().setDesktopEditListener(this);
            this.getDesktop().setPageIndicator(this.getDesktopIndicator());
            this.getDesktopIndicator().setMode(AppSettings.getPreferences().getIntOfStringPref(R.string.pref_key__desktop_indicator_style, 0, new SharedPreferences[0]));
            AppPreferences launcherPrefs = AppSettings.getPreferences();
            // Stored statically because onActivityResult forwards widget results to it.
            desktopOptionListener = (new HomeDesktopOptionListener(this));
            this.getDesktopOptionView().setDesktopOptionViewListener(desktopOptionListener);
            // Delayed by 100 ms so the option view has been laid out before the lock icon is set.
            this.getDesktopOptionView().postDelayed(new DesktopLockIconRunnable(this, launcherPrefs), 100L);
            this.getDesktop().addOnPageChangeListener(new HomePageChangeListener(this, launcherPrefs));
            DrawerStateCallback drawerCallback = new DrawerStateCallback(this, (PagerIndicator)this.findViewById(R.id.appDrawerIndicator));
            this.getAppDrawerController().setCallBack(drawerCallback);
            // Ads are initialized last, after all views and listeners exist, because the
            // completion callback loads an interstitial.
            this.initAdMob();
            AppPreferences.getInstance().getBool(this.getResources().getString(R.string.enable_ads_webview_ads), false);
    }
    /**
     * Close control of the web ad overlay; onBackPressed and endOfflineAds read and set its text.
     */
    public final TextView getCloseWebAdsButton (){
        return this.findViewById(R.id.close_bt_web_ads1);
    }
    /**
     * Flushes queued analytics first, then stops the widget host, clears instance and unregisters
     * every receiver registered in onCreate; super.onDestroy runs last.
     */
    @Override
    public void onDestroy() {
        AnalyticsManager.INSTANCE.getMixpanel().flush();
            appWidgetHost.stopListening();
            instance = null;
            // Only the screen receiver is null-checked and cleared; the shortcut receiver's
            // unregister is wrapped because its registration may have failed.
            BroadcastReceiver receiver = this.screenReceiver;
            if (receiver != null) {
                this.unregisterReceiver(receiver);
                this.screenReceiver = null;
            }

        this.unregisterReceiver(this.packageReceiver);
      try{
            this.unregisterReceiver(this.shortcutReceiver);
      } catch (Exception e){
         AnalyticsManager.INSTANCE.sendExceptionEvent(null,"unregisterReceiver_shortcutReceiver", e.toString());
      }
            this.unregisterReceiver(this.timeReceiver);
            this.unregisterReceiver(this.bootReceiver);
            super.onDestroy();
        }

        /**
         * Logs a MAIN intent that arrives while an ad-gated launch is in progress, together with
         * the app name being launched.
         */
        @Override
        public void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            if ("android.intent.action.MAIN".equals(intent.getAction()) && AdManager.launchInProgress) {
              HashMap<String,Object> data = new HashMap<>();
              data.put("app_name", AdManager.INSTANCE.getAppName());
              AnalyticsManager.INSTANCE.sendEvent(data , "action_main_clicked");
            }
        }

    @Override
    public void onPause() {
        super.onPause();
        }


    /**
     * Restarts widget listening and sets instance again. A queued restart is consumed and the
     * activity recreated, which skips the rest. Otherwise orientation follows the preference (2
     * landscape, 1 sensor, anything else portrait), then transient UI is collapsed and ads are
     * loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.updateStatusBarColor();

        try {
            HomeActivity.appWidgetHost.startListening();
        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null,"_appWidgetHost", e.toString());
        }

            instance = this;
            AppPreferences prefs = AppSettings.getPreferences();
            boolean queueRestart = prefs.getBool(R.string.pref_key__queue_restart, false, new SharedPreferences[0]);
            if (queueRestart) {
                prefs.setQueueRestart(false);
                this.recreate();
            } else {
                if (prefs.getIntOfStringPref(R.string.pref_key__desktop_orientation, 0, new SharedPreferences[0]) != 2) {
                    if (prefs.getIntOfStringPref(R.string.pref_key__desktop_orientation, 0, new SharedPreferences[0]) == 1) {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    } else {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                // Runs only when no restart was queued, since a recreate makes it redundant.
                this.handleLauncherResume();
                this.loadAds();
            }

        }

        /**
         * Starts widget listening before super.onStart, so widgets update as soon as the activity
         * is visible.
         */
        @Override
        public void onStart() {
            HomeActivity.appWidgetHost.startListening();
            instance = this;
            super.onStart();
        }

    /**
     * Ends a web or offline ad and counts it as shown for AdManager.appName: launches since the
     * last ad go to 0 and the daily count goes up by one (for example 2 becomes 3). It then runs
     * the pending end listener, which starts the app the ad was gating.
     */
    public final void endOfflineAds() {
        resetWebAdsIndex();
        TextView close_bt = this.getCloseWebAdsButton();

        // Posted through runOnUiThread so the close button text can be set even when this is
        // called off the main thread.
        runOnUiThread(new TextSetRunnable(this, close_bt, "3"));

        // INVISIBLE rather than GONE, so the container keeps its layout for the next ad.
        findViewById(R.id.ads_webview_container).setVisibility(View.INVISIBLE);

        AdManager adManager = AdManager.INSTANCE;
        try {
            int ads_count = AppPreferences.getInstance().getAdsShownToday(AdManager.appName);
            AppPreferences.getInstance().setLaunchesSinceLastAd(0, AdManager.appName);
            AppPreferences.getInstance().setAdsShownToday(ads_count + 1, AdManager.appName);
            adManager.countUp();
            adManager.getOnInterstitialAdEndListener().onComplete();
        }catch (Exception e){
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "offlineAdsEnd", e.toString());
        }
    }

    /**
     * Skipped for subscribers and when the Mobile Ads SDK already reports an initialization
     * status. On completion each adapter is recorded as Succeeded or Failed by its description and
     * sent as one event, then AppLovin privacy settings are applied and an interstitial load is
     * attempted.
     */
    public final void initAdMob() {
        if (AppPreferences.getInstance().isSubscriptionStatus())
            return;
        try {
            if (MobileAds.getInitializationStatus() != null)
                return;
        } catch (Exception ignored) {

        }

        HashMap initStatus = new HashMap<>();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                HashMap adaptersState = new HashMap<>();
                int errorsCount = 0;
                int index = 0;

                // index and errorsCount track each adapter's position and the number of failed
                // adapters; they go into initStatus.
                for (Map.Entry entry : status.getAdapterStatusMap().entrySet()) {
                    if ((((AdapterStatus) entry.getValue()).getDescription()).equals("")) {
                        try {
                            adaptersState.put("_" + (String) entry.getKey(), "Succeeded");
                        } catch (Exception e) {

                        }
                        initStatus.put("AdMob_Initialization_" + index, "Succeeded");
                        initStatus.put("admob_initialization_error_description_" + index, "Success");
                    } else {
                        try {
                            HashMap<String, Object> errorAdapter = new HashMap<String,Object>();
                            errorAdapter.put("_Adapter_name", entry.getKey());
                            adaptersState.put("_" + (String) entry.getKey(), "Failed");
                            errorAdapter.put("_Description_error", ((AdapterStatus) entry.getValue()).getDescription());
                            adaptersState.put("_Description_error", ((AdapterStatus) entry.getValue()).getDescription());
                        } catch (Exception e) {
                           AnalyticsManager.INSTANCE.sendExceptionEvent(null,"Adapter_Failed_Exception", e.toString());
                        }

                        initStatus.put("AdMob_Initialization_" + index, "Failed");
                        initStatus.put("admob_initialization_error_description_" + index,  ((AdapterStatus) entry.getValue()).getDescription());
                        ++errorsCount;
                    }

                    ++index;
                }

                initStatus.put("location", "HomeActivity");
                initStatus.put("number_of_errors", errorsCount);
                AnalyticsManager.INSTANCE.sendEvent(adaptersState, "admob_initialization_v2");
                HomeActivity.initAds(HomeActivity.this);
                HomeActivity.this.loadInterstitialAd();
            }
        });
    }

    /**
     * Entry point used on resume, on screen on, when opening the drawer and before launches; it
     * does nothing for subscribers.
     */
    public final void loadAds() {
        if (AppPreferences.getInstance().isSubscriptionStatus())
            return;
            this.initAdMob();
           this.loadInterstitialAd();
        }


    /**
     * Resets the stored web-ad index to 0 when it points past the end of AdManager.adNameList; for
     * example with 3 names and a stored index of 3, 3 > 2, so it goes back to 0.
     */
    public final void resetWebAdsIndex() {
        if (AppPreferences.getInstance().getBool(this.getResources().getString(R.string.enable_ads_webview_ads), false)) {
            int lastIndex = AppPreferences.getInstance().getInt(this.webAdsKey, 0);
            if (lastIndex > AdManager.adNameList.size() - 1) {
                AppPreferences.getInstance().setInt(this.webAdsKey, 0);
            }
        }
    }
    /**
     * ensureInterstitialLoaded runs even for subscribers; only the reload step is skipped for
     * them. The on_interstitial_reload_new flag, set by launchAppWithAds when an ad is shown, is
     * cleared here before loadInterstitial runs.
     */
    public final void loadInterstitialAd() {
        AdManager.INSTANCE.ensureInterstitialLoaded();
        if (AppPreferences.getInstance().isSubscriptionStatus())
            return;

        if (this.shouldReloadInterstitial() == true) {
            if (this.shouldReloadInterstitial()) {
                AppPreferences.getInstance().setBool("on_interstitial_reload_new", false);
            }

            AdManager.INSTANCE.loadInterstitial();
        }

    }

    /**
     * Reads on_interstitial_reload_new, defaulting to false when unset.
     */
    public final boolean shouldReloadInterstitial() {
        boolean reloadNeeded = AppPreferences.getInstance().getBool("on_interstitial_reload_new", false);
        if (reloadNeeded) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Profile type 2, or the privacy color preference off, restores the saved original color. Type
     * 1 with the preference on uses the custom status bar color. Any other type with the
     * preference on gets -1, which leaves the bar untouched.
     */
    public final void updateStatusBarColor() {

            int themeColor;
            if (AppPreferences.getUserType(this.getApplicationContext()) != 2
                    && AppPreferences.getInstance().getBool(R.string.pref_key_allow_privacy_menu_status_bar_color, false, new SharedPreferences[0])) {
                if (AppPreferences.getUserType(this.getApplicationContext()) == 1
                        && AppPreferences.getInstance().getBool(R.string.pref_key_allow_privacy_menu_status_bar_color, false, new SharedPreferences[0])) {
                    themeColor = AppPreferences.getInstance().getStatusbarColor();
                } else {
                    themeColor = -1;
                }
            } else {
                themeColor = AppPreferences.getInstance().getInt(R.string.pref_key__status_bar_original_color, 0, new SharedPreferences[0]);
            }

            // If setting the color throws, the saved original color is applied instead.
            if (themeColor != -1) {
                try {
                    this.getWindow().setStatusBarColor(themeColor);
                } catch (Exception e) {
                    this.getWindow().setStatusBarColor( AppPreferences.getInstance().getInt(R.string.pref_key__status_bar_original_color, 0, new SharedPreferences[0]));
                }
            }

        }

    /**
     * Returns true when the privacy policy was already agreed. Otherwise it shows a non-cancelable
     * bottom sheet and returns false at once, so onStartApp aborts the launch; agreeing stores the
     * flag, and the user must repeat the action.
     */
    public final boolean showPrivacyPolicyDialog() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        boolean privacyPolicyAgreed = sp.getBoolean(AppObject.instance.getResources().getString(R.string.privacy_policy_agreed), false);
        if(!privacyPolicyAgreed) {

        View viewInflated = getLayoutInflater().inflate(R.layout.bottom_sheet, null);

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(viewInflated);
        dialog.setCancelable(false);
        TextView textView = dialog.findViewById(R.id.textv1);
        String privacy_policy_full_text = getResources().getString(R.string.pp_text) + " <a href=http://www.launcher-policies.example/user-guide/>privacy policy</a>.";
        CharSequence sequence = Html.fromHtml(privacy_policy_full_text);
        SpannableStringBuilder builder = new SpannableStringBuilder(sequence);
        // Replace the plain links with spans handled inside the app
        for (URLSpan span : builder.getSpans(0, sequence.length(), URLSpan.class)) {
            int spanStart = builder.getSpanStart(span);
            int spanEnd = builder.getSpanEnd(span);
            int spanFlags = builder.getSpanFlags(span);
            // Each link span is swapped for a PrivacyPolicySpan over the same range and flags, so
            // the link text keeps its look but is handled inside the app.
            builder.setSpan(new PrivacyPolicySpan(this), spanStart, spanEnd, spanFlags);
            builder.removeSpan(span);
        }
        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The button saves the agreement with commit, so the flag is written before the dialog
        // closes.
        dialog.findViewById(R.id.button_bt).setOnClickListener(v -> {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(getResources().getString(R.string.privacy_policy_agreed), true);
            editor.commit();
            AnalyticsManager.INSTANCE.sendTrackedEvent(null, "privacy_policy_agreed");
            dialog.dismiss();
        });
        dialog.show();
        return false;
        }
        return true;
    }


    /**
     * Also triggers loadAds, and since this is called from the setup in onCreate, ads are loaded
     * there too. A clock format failure shows the bad_format text instead.
     */
    public final void updateSearchClock() {
        this.loadAds();
        if (this.getSearchBar().searchClock.getText() != null) {
            try {
                this.getSearchBar().updateClock();
            } catch (Exception e) {

                this.getSearchBar().searchClock.setText(R.string.bad_format);
            }
        }

    }

    /**
     * Same three-way rule as updateSearchBar, driven by the dock_enable preference, which defaults
     * to true.
     */
    public final void updateDock(boolean visibleOrGone) {
        SharedPreferencesPropertyBackend sp = AppSettings.getPreferences();
        if (sp.getBool(R.string.pref_key__dock_enable, true, new SharedPreferences[0]) && visibleOrGone) {
            Tool.visibleViews(100L, new View[]{this.getDock()});
        } else if (sp.getBool(R.string.pref_key__dock_enable, true, new SharedPreferences[0])) {
            Tool.invisibleViews(100L, new View[]{this.getDock()});
        } else {
            Tool.goneViews(100L, new View[]{this.getDock()});
        }

    }

    static {
        // Time broadcasts drive the search bar clock receiver; LOCKED_BOOT_COMPLETED is added only
        // on Android N and later, where it exists.
        timeFilter = new IntentFilter();
        timeFilter.addAction("android.intent.action.TIME_TICK");
        timeFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        timeFilter.addAction("android.intent.action.TIME_SET");
        bootFilter = new IntentFilter();
        bootFilter.addAction("android.intent.action.BOOT_COMPLETED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            bootFilter.addAction("android.intent.action.LOCKED_BOOT_COMPLETED");
        }

        packageFilter = new IntentFilter();
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        packageFilter.addDataScheme("package");
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        packageFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        shortcutFilter = new IntentFilter();
        // Legacy shortcut install broadcast handled by ShortcutReceiver.
        shortcutFilter.addAction("com.android.launcher.action.INSTALL_SHORTCUT");
    }

    /**
     * Builds AppLovin extras with muted audio and an ad request carrying them, then sets user
     * consent and age-restricted flags; failures are reported, not thrown.
     */
    public static void initAds(HomeActivity activity) {
        try {
            Bundle extras =
                    (new AppLovinExtras.Builder()).setMuteAudio(true).build();
            (new AdRequest.Builder()).addNetworkExtrasBundle(ApplovinAdapter.class, extras).build();
            AppLovinPrivacySettings.setHasUserConsent(true, activity);
            AppLovinPrivacySettings.setIsAgeRestrictedUser(true, activity);
        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "initializationCompleted", e.toString());

        }
    }

    /**
     * Static access for helpers: initializes AppSettings if needed, reporting that case, then
     * caches the layout; it returns null if loading fails.
     */
    public static DesktopLayout getDesktopLayout() {
        if (AppSettings.instance == null) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "", "DatabaseHelper");
            AppSettings.init(new HomeSetup());
        }
        if (desktopLayout == null) {
            try {
                desktopLayout = AppSettings.getDesktopLayout();
            } catch (Exception e) {
                AnalyticsManager.INSTANCE.sendExceptionEvent(null, "DatabaseHelper", e.toString());
            }
        }
        return desktopLayout;
    }

    /**
     * Uses request code 9927, so onActivityResult logs the result as
     * REQUEST_IMMEDIATE_UPDATE_FROM_HOME.
     */
    public static void startUpdateFlowForResult(HomeActivity activity, AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo) throws IntentSender.SendIntentException {
        AnalyticsManager.INSTANCE.sendTrackedEvent( null,"start_Update_Flow_For_Result");
        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, activity, AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE), 9927);
    }

    /**
     * Handles the screen receiver's actions. The status bar color is refreshed first. SCREEN_OFF
     * locks to profile 2 and removes the privacy notification; SCREEN_ON rechecks subscriptions
     * and updates and loads ads; USER_PRESENT does nothing; SCREEN_UNLOCKED refetches config and
     * may recreate. Any exception becomes a tracked event.
     */
    public static void onScreenChanged(HomeActivity activity, Context context, Intent intent) {
        try {
            activity.updateStatusBarColor();
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                // Turning the screen off switches to profile 2, unless changeProfileType forces 1
                // because no admin pin is set.
                activity.changeProfileType(2);
                if (LauncherState.privacyNotificationShown) {
                    if (activity.notificationManager != null) {
                        activity.notificationManager.cancel(359);
                    }
                    LauncherState.privacyNotificationShown = false;
                }
            } else if(intent.getAction().equals("android.intent.action.SCREEN_ON")){
                HashMap<String,Object> data = new HashMap<>();
                    if (activity.viewModel != null) {
                        activity.viewModel.querySubscriptions();
                        // The update check runs only when the view model exists;
                        // HomeActivityViewModel.checkForUpdate gets the result on the main thread.
                        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(activity);
                        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
                        OnSuccessListener<AppUpdateInfo> updateListener = appUpdateInfo -> HomeActivityViewModel.checkForUpdate(activity, appUpdateInfo);
                        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, updateListener);
                    }
                try {
                    // The map is filled only when the SDK is not initialized for a non-subscriber,
                    // and it is not sent.
                    if(!AppPreferences.getInstance().isSubscriptionStatus() && MobileAds.getInitializationStatus() == null) {
                        data.put("adMob_is_initialised", false);
                        data.put("Interstitial_is_initialised", false);
                        data.put("Interstitial_is_loading", false);
                        data.put("Interstitial_is_loaded", false);
                    }
                }catch (Exception ex){
              AnalyticsManager.INSTANCE.sendExceptionEvent(null,"temEvent", ex.toString());
                }
                    activity.loadAds();

            } else if (intent.getAction().equals("android.intent.action.USER_PRESENT")) {
            } else if (intent.getAction().equals("SCREEN_UNLOCKED")) {
                activity.fetchWelcome();
                // Recreates when the broadcast has no extras or says the type changed. For
                // example, changeProfileType(2) while already type 2 sends isUserTypeChange false,
                // so nothing is rebuilt.
                if (intent.getExtras() == null || intent.getExtras().getBoolean("isUserTypeChange")) {
                    if (intent.getExtras() != null) {
                     HashMap<String, Object> data = new HashMap<>();
                        int userType = AppPreferences.getUserType(activity.getApplicationContext());
                        switch (userType) {
                            case 1:
                            {
                                // LauncherState.profileState remembers the last logged type, so
                                // each lock or unlock is logged once per transition.
                                if (LauncherState.profileState != 1) {
                                    LauncherState.profileState = 1;
                                    data.put("user_unlock_profile", "user_unlock_profile");
                                    AnalyticsManager.INSTANCE.sendEvent(data,"profile_state");
                                    AnalyticsManager.INSTANCE.sendEvent((HashMap)null, "user_unlock_profile");
                                }
                               break;
                            }
                            case 2:
                            {
                                if (LauncherState.profileState != 2) {
                                    data.put("user_lock_profile", "user_lock_profile");
                                    LauncherState.profileState = 2;
                                    AnalyticsManager.INSTANCE.sendEvent(data,"profile_state");
                                }
                               break;
                            }
                        }
                    }
                    activity.recreate();
                }
            }
        } catch (Exception ex) {
         HashMap<String, Object> data = new HashMap<>();
         data.put("exception_massage",ex.toString());
         AnalyticsManager.INSTANCE.sendTrackedEvent(data, "onScreenChanged_Exception");
        }

    }

    /**
     * On Android M and later returns a clip-reveal animation bundle from the tapped view; for an
     * AppItemView the reveal starts at the drawn icon and uses the icon size as width, while
     * height stays the view's measured height. It returns null with no sender or on older
     * versions, which means the default animation.
     */
    public static Bundle getActivityAnimationOpts(HomeActivity activity, View sender) {
        Bundle bundle = null;
        ActivityOptions opts = null;
        if (sender != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int width = sender.getMeasuredWidth();
                int height = sender.getMeasuredHeight();
                int startX;
                int startY;
                if (sender instanceof AppItemView) {
                    AppItemView itemView = (AppItemView) sender;
                    width = (int) itemView.getIconSize();
                    startX = (int) itemView.getDrawIconLeft();
                    startY = (int) itemView.getDrawIconTop();
                } else {
                    startX = 0;
                    startY = 0;
                }

                opts = ActivityOptions.makeClipRevealAnimation(sender, startX, startY, width, height);
            }

            if (opts != null) {
                bundle = opts.toBundle();
            }
        }

        return bundle;
    }

    /**
     * Posts the text change to the UI thread through the same runnable endOfflineAds uses.
     */
    public static void setTextOnUiThread(HomeActivity activity, TextView view, String toBePrinted) {
        activity.runOnUiThread(new TextSetRunnable(activity, view, toBePrinted));
    }

    /**
     * Stores the new profile type and broadcasts SCREEN_UNLOCKED with isUserTypeChange true only
     * when the type really changed. With no admin pin any request becomes type 1; for example a
     * request for 2 from type 1 without a pin stores 1 and sends false.
     */
    public final void changeProfileType(int userType) {
        boolean isChanged = true;
        if (AppPreferences.getInstance().getAdminPin().equals("")) {
            userType = 1;
        }

        int previousUserType = AppPreferences.getUserType(this.getApplicationContext());
        AppPreferences.setUserType(userType, this.getApplicationContext());

        Intent intent = new Intent();
        intent.setAction("SCREEN_UNLOCKED");
        // Limiting the broadcast to this package keeps it inside the app's own receivers.
        intent.setPackage("com.zenvania.doubleapps");
        if (userType == previousUserType) {
            isChanged = false;
        }

        intent.putExtra("isUserTypeChange", isChanged);
        this.sendBroadcast(intent);
    }

    /**
     * Gates an app launch behind an ad. The listener runs at once when no ad is due, and later
     * through AdManager's end listener when one is shown. Per-app counters are kept under
     * AdManager.appName. Subscribers, disabled AdMob, apps without an ad config other than the
     * launcher itself, and any exception all skip the ad. launchInProgress stays true only while
     * an ad is showing.
     */
    public final void launchAppWithAds(AdsCallback onInterstitialAdEndListener, String app_name, boolean isHidden) {
        if(AppPreferences.getInstance().isSubscriptionStatus()){
            AdManager.launchInProgress = false;
           onInterstitialAdEndListener.onComplete();
            return;
        }
        // Loading starts before the decision so an interstitial may be ready by the next launch.
        loadAds();
        AdManager adManager = AdManager.INSTANCE;
        AdManager.isAppHidden = isHidden;
        try {
            SharedPreferences counterPreferences = adManager.getPrefs();
            if (counterPreferences != null) {
                AdManager.sessionAdCount = counterPreferences.getInt("counter_pref1", 0);
            }
        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "setAdsCount", e.toString());
        }
        AdManager.launchInProgress = true;
        // Switching to another app resets the shown-for-current-app flag before appName is
        // replaced.
        if (!Objects.equals(AdManager.appName, app_name)) {
            AdManager.wasShownForCurrentApp = false;
        }
        AdManager.appName = app_name;
        if (AdManager.isAdMobEnabled && !AppPreferences.getInstance().isSubscriptionStatus()) {
            // The per-app config comes from the game ads cache filled by fetchWelcome; null means
            // the app is not on the list.
            AdManager.adConfig = AdsCache.entriesByKey.get(app_name);
            HashMap<String, Object> data = new HashMap<>();
            data.put("app_name", adManager.getAppName());
            data.put("gameListSize", AdsCache.entriesByKey.size());
            data.put("isAppHidden", isHidden);
            data.put("list_version", AdsCache.defaultValue);
            data.put("isInterstitialReady", adManager.isInterstitialReady());
            data.put("adsAfterSeveralTimes", AppPreferences.getInstance().getDefaultPreferences().getInt("admob_shared_pref_ads_after_several_times", 5));
            data.put("", AdManager.isAdMobEnabled);
            InterstitialAd interstitialAd = AdManager.interstitialAd;
            String adUnitId;
            if (interstitialAd == null || (adUnitId = interstitialAd.getAdUnitId()) == null) {
                adUnitId = "null";
            }
            data.put("Unit_Id", adUnitId);
            if (!AppPreferences.getInstance().getBool("loadinterstitialagain", true)) {
                adManager.ensureInterstitialLoaded();
            }
            // The launcher's own package takes the counting path even without a config, using the
            // default limits.
            if (AdManager.adConfig == null && !Objects.equals(app_name, "com.zenvania.doubleapps")) {
                data.put("isTheAppOnTheList", false);
                AnalyticsManager.INSTANCE.sendEvent(data, "launch_app_ads");
                AdManager.launchInProgress = false;
            } else {
                data.put("isTheAppOnTheList", true);
                try {
                    data.put("Count_val", AppPreferences.getInstance().getLaunchesSinceLastAd(AdManager.appName));
                    data.put("Count_The_Number_Of_TimeInDay", AppPreferences.getInstance().getAdsShownToday(AdManager.appName));
                } catch (Exception e) {}
                AnalyticsManager.INSTANCE.sendEvent(data, "launch_app_ads");
                boolean adShown;
                try {
                    AppPreferences appPreferences = AppPreferences.getInstance();
                    int shownToday = appPreferences.getAdsShownToday(AdManager.appName);
                    int launchCount = appPreferences.getLaunchesSinceLastAd(AdManager.appName);
                    // The formatted current time is compared with the stored admob_ads_date. A
                    // match takes the counting branch; a mismatch takes the reset branch and
                    // stores the new value.
                    Date time = Calendar.getInstance().getTime();
                    SimpleDateFormat format = new SimpleDateFormat("");
                    SharedPreferences adPreferences = adManager.getPrefs();
                    String lastDate;
                    if (adPreferences == null) {
                        lastDate = null;
                    } else {
                        lastDate = adPreferences.getString("admob_ads_date", "");
                    }
                    if (Objects.equals(format.format(time), lastDate)) {
                        int newLaunchCount = launchCount + 1;
                        appPreferences.setLaunchesSinceLastAd(newLaunchCount, AdManager.appName);
                        // Defaults: an ad after every 5 launches and AdManager.dailyAdCount per
                        // day. An app config overrides both with its everyXTimes and xTimeDay
                        // strings; a non-numeric value throws and lands in the catch, which skips
                        // the ad.
                        int adsAfter = appPreferences.getDefaultPreferences().getInt("admob_shared_pref_ads_after_several_times", 5);
                        int dailyLimit = AdManager.dailyAdCount;
                        if (AdManager.adConfig != null) {
                            adsAfter = Integer.parseInt(AdManager.adConfig.everyXTimes);
                            // Until updateDailyCounter reaches the stored show_game_ads_since_day
                            // threshold, the limit is 0, so configured apps get no ads.
                            if (AppPreferences.getInstance().updateDailyCounter() >= appPreferences.getDefaultPreferences().getInt("shared_pref_show_game_ads_since_day", 0)) {
                                dailyLimit = Integer.parseInt(AdManager.adConfig.xTimeDay);
                            } else {
                                dailyLimit = 0;
                            }
                        }
                        // Example: adsAfter 5 and a stored count of 4 give newLaunchCount 5 and
                        // launchesLeft 0, so an ad is due if fewer than dailyLimit ads were shown;
                        // with 3 stored, launchesLeft is 1 and the app opens directly.
                        int launchesLeft = adsAfter - newLaunchCount;
                        adManager.trackAdCounter(newLaunchCount, shownToday, adsAfter, launchesLeft <= 0 && shownToday < dailyLimit);
                        adManager.isInterstitialReady();
                        if (launchesLeft <= 0 && shownToday < dailyLimit) {
                            // The listener is parked in AdManager so whichever ad path ends (web
                            // ad, interstitial callback, offline activity) can start the app.
                            AdManager.onInterstitialAdEndListener = onInterstitialAdEndListener;
                            AppPreferences.getInstance().setBool("on_interstitial_reload_new", true);
                            // Web ads win when enabled and the name list is non-empty, and either
                            // the app is hidden or the hidden-only preference is off. Otherwise a
                            // loaded interstitial is shown.
                            if (AppPreferences.getInstance().getBool(getResources().getString(R.string.enable_ads_webview_ads), false)
                                    && AdManager.adNameList.size() > 0 && (AdManager.isAppHidden || !AppPreferences.getInstance()
                                    .getBool(getResources().getString(R.string.show_webview_ads_only_on_hiden_apps), true))) {
                                adManager.setupWebAds(this);
                            } else if (AdManager.interstitialAd != null) {
                                AdManager.interstitialAd.setFullScreenContentCallback(AdManager.fullScreenCallback);
                                AdManager.interstitialAd.show(this);
                            } else {
                                // With no interstitial loaded, a load is requested and either the
                                // offline interstitial activity opens or, when that is disabled,
                                // the app starts at once.
                                adManager.ensureInterstitialLoaded();
                                if (AppPreferences.getInstance().shouldShowOfflineInterstitial()) {
                                    Intent intent = new Intent(this, CostumeInterstitialActivity.class);
                                    intent.putExtra("open_app", true);
                                    startActivity(intent);
                                } else {
                                    adManager.getOnInterstitialAdEndListener().onComplete();
                                }
                            }
                            // Set true on every ad path, including the one that completes at once,
                            // so the caller returns without calling the listener a second time.
                            adShown = true;
                        } else {
                            adShown = false;
                        }
                    } else {
                        // Reset branch: the reload counter goes to 0, this launch counts as 1 and
                        // the daily count as 0, and the new date is stored. The previous value's
                        // launch count is logged unless nothing was stored before.
                        AppPreferences newDayPreferences = AppPreferences.getInstance();
                        newDayPreferences.setInt(adManager.getReloadKey(), 0);
                        adManager.ensureInterstitialLoaded();
                        int launchedCount = newDayPreferences.getLaunchesSinceLastAd(AdManager.appName);
                        newDayPreferences.setLaunchesSinceLastAd(1, AdManager.appName);
                        newDayPreferences.setAdsShownToday(0, AdManager.appName);
                        SharedPreferences datePreferences = adManager.getPrefs();
                        if (datePreferences != null) {
                            SharedPreferences.Editor editor = datePreferences.edit();
                            if (editor != null) {
                                SharedPreferences.Editor dateEditor = editor.putString("admob_ads_date",
                                        format.format(time));
                                if (dateEditor != null) {
                                    dateEditor.commit();
                                }
                            }
                        }
                        if (!Objects.equals(lastDate, "")) {
                            HashMap<String, Object> counterData = new HashMap<>();
                            counterData.put("date", lastDate);
                            counterData.put("app_name", adManager.getAppName());
                            counterData.put("number_of_time_the_calculate_lunched", launchedCount);
                            counterData.put("", AdManager.isAdMobEnabled);
                            AnalyticsManager.INSTANCE.sendEvent(counterData, "calculate_or_app_game_lunched_counter");
                        }
                        adShown = false;
                    }
                } catch (Exception e) {
                    HashMap<String, Object> errorData = new HashMap<>();
                    String className = AdManager.class.getName();
                    errorData.put("class_name", className);
                    errorData.put("app_name", adManager.getAppName());
                    errorData.put("exception_massage", e.toString());
                    errorData.put("", AdManager.isAdMobEnabled);
                    AnalyticsManager.INSTANCE.sendExceptionEvent(errorData, className, e.toString());
                    adShown = false;
                }
                // When an ad path took over, the listener is not called here, to avoid starting
                // the app twice.
                if (adShown) {
                    return;
                }
                AdManager.launchInProgress = false;
            }
        } else {
            AdManager.launchInProgress = false;
        }
        // Reached whenever no ad was shown.
        onInterstitialAdEndListener.onComplete();
    }

    /**
     * Launch entry point for app icons. Checks in order: privacy agreement, decoy apps for
     * non-type-1 subscribers, hidden apps, the settings package, the hide-apps package, the
     * launcher's own packages, then a normal launch through LauncherApps or an intent. Paths that
     * do not return end with handleLauncherResume.
     */
    public final void onStartApp(final Context context, final AppInfo app, final View button) {
        try {
            // A false result means the privacy sheet is showing, so nothing is launched this time.
            if (!this.showPrivacyPolicyDialog()) {
                return;
            }

            // For a subscriber outside profile type 1, an app in the fake-icon list is not
            // started; a dialog with the app's label and a stopped message is shown, and the
            // launch is logged.
            if (AppPreferences.getUserType(this.getApplicationContext()) != 1
                    && AppPreferences.getInstance().isSubscriptionStatus()
                    && AppPreferences.getInstance().getFakeIconApps().contains(app.toComponentString())) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    logAppLaunch(app);
                    String stoppedMessage = "Unfortunately, " + app.label + " has stopped!";
                    alertDialog.setMessage(stoppedMessage);

                    DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                   alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "", dismissListener);
                   alertDialog.show();
                    return;
            }

                // Collects launch details with placeholders for null label, package or component.
                HashMap<String ,Object> data = new HashMap<>();
                if (app != null) {
                    if (app.label != null) {
                        data.put("launch_app__label", app.label);
                        data.put("app label", app.label);
                    } else {
                        data.put("launch_app__label", "No Label");
                    }

                    if(app.packageName != null) {
                        data.put("launch_app_name", app.packageName);
                    } else {
                        data.put("launch_app_name", "No Package Name");
                    }
                    try{
                        if(app.toComponentString() != null) {
                            data.put("component_name", app.toComponentString());
                        } else {
                            data.put("component_name", "null");
                        }
                    } catch(Exception e){
                        data.put("component_name", e.toString());
                    }
                } else {
                    data.put("component_name", "App is null");
                    data.put("launch_app_name", "No Package Name");
                    data.put("launch_app__label", "No Label");
                }
            try {
                // A hidden app that matches by component string, and is not the hide-apps or
                // settings package, is launched with isHidden true, which makes it eligible for
                // web ads.
                Iterator<String> hiddenApps = AppPreferences.getInstance().getHiddenApps().iterator();
                while (hiddenApps.hasNext()) {
                    String hiddenApp = hiddenApps.next();

                    if (app.toComponentString() != null && hiddenApp.equals(app.toComponentString())) {
                        boolean not_from_the_drawer = !app.packageName.equals(this.getResources().getString(R.string.hide_apps_application_packageName))
                                && !app.packageName.equals(this.getResources().getString(R.string.setting_app_packageName));
                        if (not_from_the_drawer) {
                            HashMap<String, Object> hiddenData = new HashMap<>();
                            if (app.label != null && app.packageName != null) {
                                hiddenData.put(app.label, app.packageName);
                                hiddenData.put("app label", app.label);
                                hiddenData.put("launch_app_name", app.packageName);
                                hiddenData.put("app package name", app.packageName);
                            }
                            Intent intent;
                            if (app.getPackageName() != null && app.className != null) {
                                intent = IntentFactory.fromApp(app);
                            } else {
                                HashMap<String, Object> intentData = new HashMap<>();
                                if (app.getPackageName() != null){
                                    intentData.put("PackageName",app.getPackageName());
                                }else {
                                    intentData.put("PackageName","null");
                                }
                                if (app.className != null){
                                    intentData.put("ClassName",app.className);
                                }else {
                                    intentData.put("ClassName","null");
                                }
                                AnalyticsManager.INSTANCE.sendEvent(intentData,"start_app_intent_equal_null");

                                AnalyticsManager.INSTANCE.sendExceptionEvent(intentData, "start_app_intent_equal_null", "start_app_intent_equal_null");
                                Tool.toast(context, R.string.toast_app_uninstalled);
                                intent = null;
                            }
                            // The new settings package always opens SettingsActivity, even when no
                            // intent could be built above, after refreshing subscriptions.
                            if (app.packageName.equals(context.getResources().getString(R.string.new_setting_app_packageName))) {
                                if (viewModel != null) {
                                    viewModel.querySubscriptions();
                                }
                                intent = new Intent(this, SettingsActivity.class);
                               }
                            // A null intent (missing package or class) ends the hidden path after
                            // the uninstalled toast.
                            if (intent != null) {
                                intent.addFlags(276856832);
                                Intent launchIntent = intent;
                                // Every launch callback calls refreshAds before starting the
                                // activity, so the next ad load begins right after this one is
                                // used.
                                launchAppWithAds(new AdsCallback() {
                                    @Override
                                    public void onComplete() {
                                        HomeActivity.refreshAds(HomeActivity.this);
                                        context.startActivity(launchIntent, getActivityAnimationOpts(HomeActivity.this, button));
                                    }
                                }, app.packageName,  true);
                            }
                            return;
                        }
                    }
                }

                // The same settings handling as in the hidden path, but with isHidden false.
                if (app.packageName.equals(context.getResources().getString(R.string.new_setting_app_packageName))) {

                    if (viewModel != null) {
                        viewModel.querySubscriptions();
                    }

                    Intent settingsIntent = new Intent(this, SettingsActivity.class);
                    settingsIntent.addFlags(276856832);
                    launchAppWithAds(new AdsCallback() {
                        @Override
                        public void onComplete() {
                            HomeActivity.refreshAds(HomeActivity.this);
                            context.startActivity(settingsIntent, getActivityAnimationOpts(HomeActivity.this, button));
                        }
                    }, app.packageName,  false);
                } else if (app.packageName.equals(context.getResources().getString(R.string.hide_apps_application_packageName))) {
                    (new ActivityUtils(this)).animateToActivity(Calculator2.class, Boolean.valueOf(false), Integer.valueOf(124));
                } else {
                    // The settings package or the launcher's own package opens LauncherSetting for
                    // profile type 1 and Calculator2 for other types, through the ad gate.
                    if (app.packageName.equals(context.getResources().getString(R.string.setting_app_packageName))
                            || "com.zenvania.doubleapps".equals(app.packageName)) {
                        Intent intent = new Intent(this, LauncherSetting.class);
                        if (AppPreferences.getUserType(this.getApplicationContext()) != 1) {
                            intent = new Intent(this, Calculator2.class);
                        }

                        intent.addFlags(276856832);
                        Intent launchIntent = intent;
                        launchAppWithAds(new AdsCallback() {
                            @Override
                            public void onComplete() {
                                HomeActivity.refreshAds(HomeActivity.this);
                                context.startActivity(launchIntent, getActivityAnimationOpts(HomeActivity.this, button));
                            }
                        }, app.packageName,  false);
                        return;
                    }

                    // On Android O and later with a user handle, the app starts through
                    // LauncherApps using the first activity returned for that package and user; an
                    // empty list or a failed start shows the uninstalled toast inside the
                    // callback.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && app.user != null) {
                        LauncherApps service = (LauncherApps)context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                        List activityList = service.getActivityList(app.getPackageName(), app.user);
                        launchAppWithAds(new AdsCallback() {
                            @Override
                            public void onComplete() {
                                HomeActivity.refreshAds(HomeActivity.this);
                               try {
                                    service.startMainActivity(((LauncherActivityInfo) activityList.get(0)).getComponentName(),
                                            app.user, null, getActivityAnimationOpts(HomeActivity.this, button));
                                } catch (Exception e) {
                                    Tool.toast(context, R.string.toast_app_uninstalled);
                                }

                            }
                        }, app.packageName,  false);
                    } else if (app.getPackageName() != null && app.className != null) {
                        // Without a user handle the intent is built from package and class names.
                        Intent launchIntent = IntentFactory.fromApp(app);
                        launchAppWithAds(new AdsCallback() {
                            @Override
                            public void onComplete() {
                                HomeActivity.refreshAds(HomeActivity.this);
                                context.startActivity(launchIntent, getActivityAnimationOpts(HomeActivity.this, button));
                            }
                        },app.packageName,  false);
                    } else {
                        // Missing package or class: the failure is logged twice and the
                        // uninstalled toast is shown.
                        HashMap<String, Object> intentData = new HashMap<>();

                        if (app.getPackageName() != null){
                            intentData.put("PackageName",app.getPackageName());
                        }else {
                            intentData.put("PackageName","null");
                        }
                        if (app.className != null){
                            intentData.put("ClassName",app.className);
                        }else {
                            intentData.put("ClassName","null");
                        }
                        AnalyticsManager.INSTANCE.sendEvent(intentData, "start_app_intent_equal_null");
                        AnalyticsManager.INSTANCE.sendExceptionEvent(intentData, "start_app_intent_equal_null", "start_app_intent_equal_null");
                        Tool.toast(context, R.string.toast_app_uninstalled);
                    }
                }

                // Collapses search, popups and drawer after the launch has been handed off.
                this.handleLauncherResume();
            } catch (Exception e) {
                e.printStackTrace();
                Tool.toast(context, R.string.toast_app_uninstalled);
            }
        } catch (Exception e) {
            // The outer catch only logs an event with no details.
            AnalyticsManager.INSTANCE.sendEvent((HashMap) null, "onStartApp");
        }

    }

    /**
     * Loads ads, then checks the default home app. With no default set, it briefly enables this
     * component and fires a HOME intent so the chooser appears. Another default app leads to a
     * dialog asking to set this one. Then come the tutorial and privacy prompts, and the drawer
     * opens with a circular reveal from the touch point or the icon center.
     */
    public final void openAppDrawer(View iconView, int x, int y) {
    this.loadAds();
    // Reset the preferred launcher so the system shows the home chooser
    Intent homeIntent = new Intent("android.intent.action.MAIN");
    homeIntent.addCategory("android.intent.category.HOME");
    // A resolve result in the android package means the system resolver, not a chosen home app,
    // would handle HOME.
    ResolveInfo info = getPackageManager().resolveActivity(homeIntent, 0);
    if ("android".equals(info.activityInfo.packageName)) {
        PackageManager packageManager = getPackageManager();
        ComponentName name = new ComponentName(this, HomeActivity.class);
        packageManager.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Intent chooserIntent = new Intent("android.intent.action.MAIN");
        chooserIntent.addCategory("android.intent.category.HOME");
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(chooserIntent);
        // The component is put back to its default state right after the chooser intent is sent.
        packageManager.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
    } else if (!AppObject.instance.getPackageName().equals(info.activityInfo.packageName)) {
        // The other default's package name is added only when analytics are enabled and the
        // privacy policy was agreed; the event is sent either way.
        HashMap<String, Object> data = new HashMap<>();
        if (LauncherState.analyticsEnabled && PreferenceManager.getDefaultSharedPreferences(AppObject.instance)
                .getBoolean(AppObject.instance.getResources().getString(R.string.privacy_policy_agreed), false)) {
            data.put("default_launcher_packagename", info.activityInfo.packageName);
        }
        AnalyticsManager.INSTANCE.sendEvent(data, "launcher_is_not_default");
        AnalyticsManager.INSTANCE.sendEvent((HashMap) null, "show_default_home_dialog");
        AlertDialog.Builder defaultLauncherDialog = new AlertDialog.Builder(this);
        String appName = getResources().getString(R.string.app_name);
        defaultLauncherDialog.setTitle(appName);
        String setDefaultMessage = getResources().getString(R.string.set_us_defalult);
        defaultLauncherDialog.setMessage(setDefaultMessage);
        defaultLauncherDialog.setPositiveButton(android.R.string.yes, new HomeSettingsDialogClickListener(this));
        defaultLauncherDialog.setIcon(R.drawable.ic_double_profile_2);
        defaultLauncherDialog.setCancelable(false);
        defaultLauncherDialog.show();
    } else {
        HashMap<String, Object> data = new HashMap<>();
        if (LauncherState.analyticsEnabled && PreferenceManager.getDefaultSharedPreferences(AppObject.instance)
                .getBoolean(AppObject.instance.getResources().getString(R.string.privacy_policy_agreed), false)) {
            data.put("default_launcher_packagename", info.activityInfo.packageName);
        }
        AnalyticsManager.INSTANCE.sendEvent(data, "launcher_is_default");
    }

        // Used by the tutorial dialog's continue button.
        ActivityUtils activityUtils = new ActivityUtils(this);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        // The tutorial reminder appears only while the tutorial-completed flag is false and
        // skipMessage in tutorial_tutorial is not checked; each case is logged.
        if (sp != null && !sp.getBoolean(this.getResources().getString(R.string.pref_key__skip_onBord_totorial), false)) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                View checkBoxView = LayoutInflater.from(this).inflate(R.layout.checkbox, null);
                String skipChoice = getSharedPreferences("tutorial_tutorial", MODE_PRIVATE).getString("skipMessage", "NOT checked");
                CheckBox checkBox = checkBoxView.findViewById(R.id.skip);

                dialogBuilder.setView(checkBoxView);

                String title = getResources ().getString (R.string.tutorial_not_completed_title );
                dialogBuilder.setTitle(title);

                Spanned message = Html.fromHtml (getResources ().getString (R.string.tutorial_not_completed__message ));
                dialogBuilder.setMessage(message);
                String continueLabel =
                        getResources ().getString (R.string.continue_with_the_tutorial_bt );
                dialogBuilder.setPositiveButton(continueLabel, new TutorialDialogClickListener(this,activityUtils));

                SkipMessageDialogClickListener skipListener = new SkipMessageDialogClickListener(this, checkBox, "tutorial_tutorial");
                dialogBuilder.setNegativeButton("Cancel", skipListener);

                if(!skipChoice.equals("checked")) {
                    AnalyticsManager.INSTANCE.sendEvent((HashMap<String, Object>)null, "Show_Completed_Tutorial_Dialog");
                    dialogBuilder.show();
                }else {
                    AnalyticsManager.INSTANCE.sendEvent((HashMap<String, Object>) null, "completed_tutorial_dialog_blocked");
                }
        }

        // Its result is ignored here, so the drawer opens even while the privacy sheet is showing.
        this.showPrivacyPolicyDialog();
        // Positive coordinates, or no icon view, are used as given. Otherwise the center of the
        // icon is used: an icon at (100, 400) sized 80x80 gives (140, 440). Half of 14 dp is then
        // taken off Y when the label is shown, and the controller's top padding is taken off too.
        if (x > 0 && y > 0 || iconView == null) {
            this.drawerX = x;
            this.drawerY = y;
        } else {
            int[] location = new int[2];
            iconView.getLocationInWindow(location);
            this.drawerX = location[0];
            this.drawerY = location[1];
            this.drawerX = (int) ((float) iconView.getWidth() / 2.0F + (float) location[0]);
            this.drawerY = (int) ((float) iconView.getHeight() / 2.0F + (float) this.drawerY);
            if (iconView instanceof AppItemView && ((AppItemView) iconView).getShowLabel()) {
                this.drawerY = (int) ((float) this.drawerY - Tool.dp2px(14.0F) / 2.0F);
            }

            this.drawerY -= this.getAppDrawerController().getPaddingTop();
        }

        AppDrawerController controller = this.getAppDrawerController();
        int revealX = this.drawerX;
        int revealY = this.drawerY;
        // The reveal runs only when the drawer is not already open. The bottom sheet is set hidden
        // first and the listeners receive it. The reveal grows from radius 0 to the larger of the
        // controller's width and height, over the preferred animation speed.
        if (!controller.isOpen) {
            controller.isOpen = true;
            BottomSheetBehavior behavior = BottomSheetBehavior.from((FrameLayout) controller.getDrawer()
                    .findViewById(R.id.BottomSheet_123));
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            controller.drawerAnimationTime = AppSettings.getPreferences().getAnimationSpeed() * 1;
            // Circular reveal of the drawer from the touch point
            (controller.appDrawerAnimator = android.view.ViewAnimationUtils.createCircularReveal(controller.getDrawer(), revealX, revealY, 0.0F,
                    Math.max(controller.getWidth(), controller.getHeight())))
                    .setInterpolator(new AccelerateDecelerateInterpolator());
            controller.appDrawerAnimator.setDuration(controller.drawerAnimationTime);
            behavior.setBottomSheetCallback(new DrawerSheetCallback(controller, behavior));
            controller.appDrawerAnimator.addListener(new DrawerRevealListener(controller, behavior));
            controller.appDrawerAnimator.start();
        }
}

    /**
     * Builds the same details map as onStartApp and sends launch_decoy_app only when analytics are
     * enabled and the privacy policy was agreed, adding the subscription status.
     */
    public final void logAppLaunch(AppInfo app) {
        HashMap<String,Object> data = new HashMap<>();
        if(app != null) {
            if (app.label !=  null) {
                data.put("launch_app__label", app.label);
                data.put("app label", app.label);
            } else {
                data.put("launch_app__label", "No Label");
            }
            if(app.packageName != null) {
                data.put("launch_app_name", app.packageName);
            } else {
                data.put("launch_app_name", "No Package Name");
            }
            try{
                if(app.toComponentString() != null) {
                    data.put("component_name", app.toComponentString());
                } else {
                    data.put("component_name", "null");
                }
            } catch(Exception e){
                data.put("component_name", e.toString());
            }
        } else {
            data.put("component_name", "App is null");
            data.put("launch_app_name", "No Package Name");
            data.put("launch_app__label", "No Label");
        }
        boolean trackingAllowed = LauncherState.analyticsEnabled && PreferenceManager.getDefaultSharedPreferences(AppObject.instance).getBoolean(AppObject.instance.getResources().getString(R.string.privacy_policy_agreed), false);
        if(trackingAllowed) {
            data.put("Is_user_subscribed", AppPreferences.getInstance().isSubscriptionStatus());
            AnalyticsManager.INSTANCE.sendEvent(data, "launch_decoy_app");
        }
    }


    /**
     * Forced update dialog: the message is the title, there is a single Update button, and it
     * cannot be cancelled, so it stays until the user taps Update. That button opens the store
     * details page for this package; a failure to open it is reported and the dialog still closes.
     */
    public final void showUpdateDialog(String updateMessage) {
        AnalyticsManager.INSTANCE.sendTrackedEvent((HashMap<String, Object>) null, "show_Force_Update_Dialog");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(updateMessage);
        dialogBuilder.setPositiveButton(this.getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    HomeActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + HomeActivity.this.getApplicationContext().getPackageName())));
                } catch (Exception e) {
                    AnalyticsManager.INSTANCE.sendExceptionEvent( (HashMap<String, Object>) null, "showUpdateDialog",e.toString());
                }

                dialog.dismiss();
            }
        });
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }

    /**
     * Unlike the dock and search bar there is no invisible state: the indicator is either shown or
     * removed from layout.
     */
    public final void updateDesktopIndicator(boolean visibleOrGone) {
        if (AppSettings.getPreferences().getBool(R.string.pref_key__desktop_show_position_indicator, true, new SharedPreferences[0]) && visibleOrGone) {
            Tool.visibleViews(100L, new View[]{this.getDesktopIndicator()});
        } else {
            Tool.goneViews(100L, new View[]{this.getDesktopIndicator()});
        }

    }

    /**
     * Static hook used by the launch callbacks to start loading the next ad.
     */
    public static void refreshAds(HomeActivity activity) {
        activity.loadAds();
    }
}
