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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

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

import d.a.d0;

import analytics.AnalyticsManager;
import app.ads2.AdManager;
import app.ads2.LauncherState;
import app.ads.AdsCache;
import app.ads.GameAdsListJob;
import app.ads.InterstitialAdEndListener;
import app.home.HomeAppDeleteListener;
import app.home.HomeAppUpdateListener;
import app.ui.handlers.HomeBannerRunnable;
import app.ui.handlers.HomeBroadcastReceiver;
import app.ui.handlers.HomeIntentLogReceiver;
import app.ui.handlers.HomePageChangeListener;
import app.ui.handlers.HomeSettingsDialogClickListener;
import app.ui.handlers.PrivacyPolicySpan;
import app.home.ScreenStateReceiver;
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
import app.home.helpers.ItemOptionDragListener;
import app.home.helpers.ItemOptionDropListener;
import app.home.helpers.LeftDragHandleListener;
import app.home.helpers.RightDragHandleListener;
import app.drawer.apps.AppManager;
import app.drawer.apps.AppPreferences;
import app.drawer.apps.DesktopLayout;
import app.drawer.apps.LaunchSettings;
import app.model.AppInfo;
import app.model.LauncherItem;
import app.receivers.PackageChangeReceiver;
import app.setup.AppSettings;
import app.views.AppDrawerGrid;
import app.views.DrawerRevealListener;
import app.views.DrawerSheetCallback;
import app.widgets.WidgetHost;

import e.j.b.d.i.a.ne2;
import e.j.b.d.i.a.y00;
import e.j.b.f.a.a.p_2;
import e.j.d.z.l_2;
import e.j.d.z.q;

import h.b.k.j_2;
import h.b.k.k_2;
import h.d0.u;
import h.q.e0;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import n.b0.t.b.y0.n.n1.w;
import n.u.h_2;

import o.a.a.b.f_2;

public final class HomeActivity extends k_2 implements Desktop.OnDesktopEditListener {
    public static final HomeActivity nullInstance = null;
    public static final IntentFilter packageFilter;
    public static final IntentFilter shortcutFilter;
    public static final IntentFilter timeFilter;
    public static final IntentFilter bootFilter;
    public static HomeActivity instance;
    public static DesktopLayout database;
    public static HomeDesktopOptionListener desktopOptionListener;
    public static AppWidgetManager appWidgetManager;
    public static WidgetHost appWidgetHost;
    public static boolean skipResume;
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
    public j_2.a dialogBuilder = null;
    public h.j.e.o_2 notificationManager = null;
    public l_2 firebaseRemoteConfig;
    public String lastStatus = "";
    public String webAdsKey = "";

    @Override
    public void onFinishDesktopEdit() {
        u.b(100L, new View[]{this.getDesktopOptionView()});
        this.updateDesktopIndicator(true);
        this.updateDock(true);
        this.updateSearchBar(true);
    }

    public final void updateSearchBar(boolean visibleOrGone) {
        AppPreferences sp = AppSettings.getPreferences();
        if (sp.isSearchBarEnabled() && visibleOrGone) {
            u.c(100L, new View[]{this.getSearchBar()});
        } else if (sp.isSearchBarEnabled()) {
            u.b(100L, new View[]{this.getSearchBar()});
        } else {
            u.a(100L, new View[]{});
        }

    }


    public final void closeAppDrawer() {
        this.getAppDrawerController().close(this.drawerX, this.drawerY);
    }




    public final void fetchWelcome() {
        l_2 remoteConfig = this.firebaseRemoteConfig;
        if (remoteConfig != null) {
            remoteConfig.b();
            this.firebaseRemoteConfig.a(0L);
            this.firebaseRemoteConfig.a(43200L).a(this, task -> {
                if (task.d()) {
                    HomeActivity.this.firebaseRemoteConfig.a();
                    HomeActivity.this.firebaseRemoteConfig.b();
                    if (viewModel == null) {
                        viewModel = new e0(HomeActivity.this).a(HomeActivityViewModel.class);
                    }
                    HomeActivityViewModel mModel = viewModel;
                    l_2 mFirebaseRemoteConfig = HomeActivity.this.firebaseRemoteConfig;

                    System.currentTimeMillis();

                    String adMobUnitId = mFirebaseRemoteConfig.c("interstitial_unitid_2");
                    boolean hasAdMobUnitId = adMobUnitId.length() > 0;
                    if (hasAdMobUnitId) {
                        SharedPreferences unitIdPreferences = AppPreferences.getInstance().a_4;
                        if (unitIdPreferences != null) {
                            unitIdPreferences.edit()
                                    .putString(AppObject.appContext.getResources().getString(R.string.interstitial_unitid_pref),
                                    adMobUnitId).commit();
                        }
                    }

                    AdManager.admobEnabled = mFirebaseRemoteConfig.a("edmob_enable");
                    f_2 mAppPreferences = AppPreferences.getInstance();
                    int showGameAdsSinceDay = (int) mFirebaseRemoteConfig.b("show_game_ads_since_day");
                    mAppPreferences.a_4.edit().putInt("shared_pref_show_game_ads_since_day", showGameAdsSinceDay).commit();
                    AdManager.dailyAdsLimit = mModel.getDailyAdsLimit(mFirebaseRemoteConfig);

                    HomeActivityViewModel settingsModel = viewModel;
                    l_2 settingsConfig = HomeActivity.this.firebaseRemoteConfig;

                    f_2 mAppPreferences2 = AppPreferences.getInstance();
                    String testGroup = settingsConfig.c("test_group");
                    mAppPreferences2.a_4.edit().putString("test_group", testGroup).commit();
                    mAppPreferences2.b(HomeActivity.this.getResources().getString(R.string.days_of_usage_are_more_then_pref),
                            (int) settingsConfig.b("days_of_usage_are_more_then"));
                    mAppPreferences2.b(HomeActivity.this.getResources().getString(R.string.current_version_in_store_pref),
                            (int) settingsConfig.b("current_version_in_store"));
                    mAppPreferences2.b(R.string.pref_key_showOfflineInterstitial, settingsConfig.a("show_offline_interstitial"),
                            new SharedPreferences[0]);
                    mAppPreferences2.b(HomeActivity.this.getResources().getString(R.string.affiliate_url_pref), settingsConfig.c("affiliate_url"));
                    mAppPreferences2.b(HomeActivity.this.getResources().getString(R.string.affiliate_offer_text_pref), settingsConfig.c("affiliate_offer_text"));
                    mAppPreferences2.b(HomeActivity.this.getResources().getString(R.string.show_affiliate_pref), settingsConfig.a("show_affiliate"));
                    mAppPreferences2.b(HomeActivity.this.getResources().getString(R.string.send_mixpanel_events_pref),
                            settingsConfig.a("send_mixpanel_events"));
                    mAppPreferences2.b(HomeActivity.this.getResources().getString(R.string.send_analytics_exception_events_pref),
                            settingsConfig.a("send_analytics_exception_events"));
                    mAppPreferences2.b(HomeActivity.this.getResources().getString(R.string.show_webview_ads_only_on_hiden_apps),
                            settingsConfig.a("show_webview_ads_only_on_hiden_apps"));
                    mAppPreferences2.b(HomeActivity.this.getResources().getString(R.string.enable_ads_webview_ads),
                            settingsConfig.a(""));
                    try {
                        String specialEvents = settingsConfig.c("special_events");

                        for (String event : h_2.h(n.d0.i_2.a(specialEvents, new String [] { "," }, true, 0))) {
                            try {
                                mAppPreferences2.b(new n.d0.e_2(" ").a(event, "") + "pref", true);
                            }catch (Exception e){
                             AnalyticsManager.INSTANCE.sendExceptionEvent(null,"special_event_string", e.toString());
                            }
                        }
                    }catch (Exception e){
                     AnalyticsManager.INSTANCE.sendExceptionEvent(null,"special_event_string_1", e.toString());
                    }

                    settingsModel.updateHiddenApps("premium_hidden_apps", true, settingsConfig);
                    settingsModel.updateHiddenApps("premium_hidden_apps_to_remove", false, settingsConfig);
                    try {
                        String adsUrl = settingsConfig.c("");
                        AdManager.adsUrls.clear();
                        for (String event : h_2.h(n.d0.i_2.a(adsUrl, new String [] { "," }, true, 0))) {
                            try {
                                CharSequence s1 = new n.d0.e_2(" ").a(event, "");
                                boolean exist = s1.length() > 0;
                                if (exist) {
                                    ((ArrayList) AdManager.adsUrls).add(s1);
                                }
                            }catch (Exception e){
                             AnalyticsManager.INSTANCE.sendExceptionEvent(null,"", e.toString());
                            }
                        }
                    }catch (Exception e){
                    AnalyticsManager.INSTANCE.sendExceptionEvent(null,"", e.toString());
                    }
                    try {
                        String specialEvents2 = settingsConfig.c("special_events_to_removed");
                        for (String event : h_2.h(n.d0.i_2.a(specialEvents2, new String [] { "," }, true, 0))) {
                            try {
                                mAppPreferences2.b(new n.d0.e_2(" ").a(event, "") + "pref", false);
                            }catch (Exception e){
                            }
                        }
                    }catch (Exception e){
                    }

                    if (HomeActivity.this.firebaseRemoteConfig.b("remote_config_recived_for_fun_events") > 0L) {
                        HomeActivity.this.firebaseRemoteConfig.a("Send_Functions_Events");
                    }

                    LauncherState.sendEvents = HomeActivity.this.firebaseRemoteConfig.a("mixpanel_events");
                    try {
                        LauncherState.sendEvents = HomeActivity.this.firebaseRemoteConfig.a("mixpanel_events_138");
                    }catch (Exception e){
                    }

                    HomeActivity.this.firebaseRemoteConfig.c("interstitial_unitid");
                    AppPreferences appPreferences = AppPreferences.getInstance();

                    if (HomeActivity.this.firebaseRemoteConfig.a("subscription_flag")) {
                        appPreferences.setSubscriptionFlag(true);
                       appPreferences.setInterstitialFirstTimeADay(HomeActivity.this.firebaseRemoteConfig.a("show_subscription_interstitial_on_the_first_time_a_day"));
                        appPreferences.setSubscriptionPlanList(HomeActivity.this.firebaseRemoteConfig.c("subscription_list"));
                        appPreferences.setSubscriptionInterstitialEveryXTime(HomeActivity.this.firebaseRemoteConfig.b("show_subscription_interstitial_every_x_time"));
                        appPreferences.setSubscriptionInterstitialXTimeADay(HomeActivity.this.firebaseRemoteConfig.b("show_subscription_interstitial_x_time_a_day"));
                    } else {
                       appPreferences.setSubscriptionFlag(false);
                       appPreferences.setSubscriptionPlanList("");
                    }

                    appPreferences.setHiddenAppsForFree(HomeActivity.this.firebaseRemoteConfig.b("number_of_hidden_app_for_free"));

                    String adsAppList = HomeActivity.this.firebaseRemoteConfig.c("ads_apps_list_version");
                    String gameList = HomeActivity.this.firebaseRemoteConfig.c("ads_apps_list");
                    Collection gameApps;
                    if (!Objects.equals(AdsCache.listVersion, adsAppList) || (gameApps = AdsCache.gameApps) == null
                            || gameApps.isEmpty() || AdsCache.gameAdsMap.size() <= 0) {
                        HashMap<String, Object> data = new HashMap<>();
                        AdsCache.listVersion = adsAppList;
                        data.put("list_version", adsAppList);
                        data.put("game_apps", -111);
                        try {
                            w.a(w.a(d0.b_4), null, null, new GameAdsListJob(gameList, data, null), 3, null);
                        }catch (Exception e){
                            HashMap data2 = new HashMap();
                            data2.put("list_version", adsAppList);
                            AnalyticsManager.INSTANCE.sendEvent(data2,"GetGameAdsList");
                            AnalyticsManager.INSTANCE.sendExceptionEvent(data2,"GetGameAdsList", e.toString());
                        }
                    }

                    HomeActivity.this.firebaseRemoteConfig.a();
                    boolean forceUpdate = HomeActivity.this.firebaseRemoteConfig.a("forceupdate");
                    long featureAppVersionMax = HomeActivity.this.firebaseRemoteConfig.b("app_version_max");
                    long featureAppVersionMin = HomeActivity.this.firebaseRemoteConfig.b("app_version_min");
                    String forceUpdateMessage = HomeActivity.this.firebaseRemoteConfig.c("force_update_message");
                    if (forceUpdate && featureAppVersionMax != 0L) {
                        long installedVersion = 7;
                        // Force the update only for versions inside the configured range
                        if (featureAppVersionMin < installedVersion && installedVersion < featureAppVersionMax) {
                            try {
                                if (AppPreferences.getUserType(HomeActivity.this.getApplicationContext()) == 1) {
                                    HomeActivity.this.showUpdateDialog(forceUpdateMessage);
                                }
                            }catch (Exception e){
                            }
                        }
                    }

                    boolean offerAnUpdate = HomeActivity.this.firebaseRemoteConfig.a("offer_an_update");
                    long ifUnderVersion = HomeActivity.this.firebaseRemoteConfig.b("if_under_version");
                    String offerAnUpdatePrefKey = HomeActivity.this.firebaseRemoteConfig.c("offer_an_update_pref_key");
                    if (AppPreferences.getUserType(HomeActivity.this.getApplicationContext()) == 1 &&
                            offerAnUpdate
                            && AppPreferences.getInstance().a(offerAnUpdatePrefKey, true)) {

                        e.j.b.f.a.a.b appUpdateManager = ne2.b(HomeActivity.this);

                        if (7 < ifUnderVersion){
                    try{
                        e.j.b.f.a.h.o_2<e.j.b.f.a.a.a> appUpdateInfoTask = appUpdateManager.a();
                            e.j.b.f.a.h.b<e.j.b.f.a.a.a> updateListener = appUpdateInfo -> {
                                if (((p_2) appUpdateInfo).c == 2) {
                                    AppPreferences.getInstance().b(offerAnUpdatePrefKey,false);
                                    int updateToVersion = (int) ifUnderVersion;
                                    try {
                                        HashMap<String, Object> data = new HashMap<>();
                                        data.put("current_version", 7);
                                        data.put("update_to_version", updateToVersion);
                                        data.put("Update_type", "FLEXIBLE");
                                        AnalyticsManager.INSTANCE.sendEvent(data, "Request_FLEXIBLE_update");
                                        AnalyticsManager.INSTANCE.sendEvent(data, "Request_update");
                                        appUpdateManager.a(appUpdateInfo, HomeActivity.this, e.j.b.f.a.a.c.a(0),9928);
                                    } catch (IntentSender.SendIntentException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            };
                            appUpdateInfoTask.a(e.j.b.f.a.h.d_2.a, updateListener);
                        }catch (Exception ex) {
                        }
                    }
                }

                    boolean offerAnUpdateImmediate = HomeActivity.this.firebaseRemoteConfig.a("offer_an_update_immediate");
                    long ifUnderVersionImmediate = HomeActivity.this.firebaseRemoteConfig.b("if_under_version_immediate");
                    String offerAnUpdateImmediatePrefKey = HomeActivity.this.firebaseRemoteConfig.c("offer_an_update_pref_key_immediate");
                    boolean offerAnUpdateImmediateWithDialog = HomeActivity.this.firebaseRemoteConfig.a("offer_an_update_immediate_with_dialog");
                    long ifUnderVersionEveryTime = HomeActivity.this.firebaseRemoteConfig.b("if_under_version_immediate_show_every_time");

                    if (AppPreferences.getUserType(HomeActivity.this.getApplicationContext()) == 1 &&
                            offerAnUpdateImmediate
                            && (AppPreferences.getInstance().a(offerAnUpdateImmediatePrefKey, true) || 7L < ifUnderVersionEveryTime)) {
                        e.j.b.f.a.a.b appUpdateManager = ne2.b(HomeActivity.this);
                        if (7 < ifUnderVersionImmediate){
                   try{
                            e.j.b.f.a.h.o_2<e.j.b.f.a.a.a> appUpdateInfoTask = appUpdateManager.a();
                            e.j.b.f.a.h.b<e.j.b.f.a.a.a> updateListener = appUpdateInfo -> {
                                if (((p_2) appUpdateInfo).c == 2) {
                                    AppPreferences.getInstance().b(offerAnUpdateImmediatePrefKey,false);
                                    int updateToVersion = (int) ifUnderVersionImmediate;
                                    try {
                                        HashMap<String, Object> data = new HashMap<>();
                                        data.put("current_version", 7);
                                        data.put("update_to_version", updateToVersion);
                                        data.put("with_dialog", offerAnUpdateImmediateWithDialog);
                                        data.put("Update_type", "IMMEDIATE");
                                        AnalyticsManager.INSTANCE.sendTrackedEvent(data,"Request_update");
                                        AnalyticsManager.INSTANCE.sendTrackedEvent(data,"Request_IMMEDIATE_update");
                                    if(offerAnUpdateImmediateWithDialog == false){
                                        AnalyticsManager.INSTANCE.sendTrackedEvent( null,"start_Update_Flow_For_Result");
                                        appUpdateManager.a(appUpdateInfo, HomeActivity.this, e.j.b.f.a.a.c.a(1),9927);
                                        return;
                                    }
                                } catch (IntentSender.SendIntentException ex) {ex.printStackTrace();
                                        return;}
                                    // show the dialog first
                                    try{
                                    j_2.a updateDialogBuilder = new j_2.a(HomeActivity.this,R.style.AlertDialogTheme2);
                                    String title = HomeActivity.this.getResources().getString(R.string.request_immediateUpdate_title);
                                    updateDialogBuilder.a.f = title;
                                    String message = HomeActivity.this.getResources().getString(R.string.request_immediateUpdate_message);
                                    updateDialogBuilder.a.h = message;

                                    updateDialogBuilder.b(getResources().getString(R.string.update), new UpdateDialogOkListener(HomeActivity.this,appUpdateManager,appUpdateInfo));
                                    updateDialogBuilder.a(getResources().getString(R.string.no_thanks), new UpdateDialogCancelListener(HomeActivity.this));

                                    updateDialogBuilder.a.o = false;
                                    updateDialogBuilder.b();
                                    }catch (Exception err){
                                    }
                                    }
                            };
                            appUpdateInfoTask.a(e.j.b.f.a.h.d_2.a, updateListener);
                        } catch (Exception err){
                   }
                        }
                    }
                }
            });
        }

    }


    public final AppDrawerController getAppDrawerController() {
        return (AppDrawerController)this.findViewById(R.id.appDrawerController);
    }

    public final Desktop getDesktop() {
        return (Desktop)this.findViewById(R.id.desktop);
    }

    public final PagerIndicator getDesktopIndicator() {
        return (PagerIndicator)this.findViewById(R.id.desktopIndicator);
    }

    public final DesktopOptionView getDesktopOptionView() {
        return (DesktopOptionView)this.findViewById(R.id.desktop_option);
    }

    public final Dock getDock() {
        return (Dock)this.findViewById(R.id.dock);
    }

    public final ItemOptionView getItemOptionView() {
        return (ItemOptionView)this.findViewById(R.id.item_option);
    }


    public final SearchBar getSearchBar() {
        return (SearchBar)this.findViewById(R.id.searchBar);
    }



    public final void handleLauncherResume() {
        if (skipResume) {
            skipResume = false;
        } else {
            SearchBar searchBar = this.getSearchBar();
            if (searchBar.expanded) {
                searchBar.searchButton.callOnClick();
            }

            ((GroupPopupView) this.findViewById(R.id.groupPopup)).dismissPopup();
            this.getItemOptionView().collapse();
            if (this.getDesktop().getInEditMode()) {
                this.getDesktop().getCurrentPage().performClick();
            } else if (this.getAppDrawerController().getDrawer().getVisibility() == 0) {
                this.closeAppDrawer();
            } else if (this.getDesktop().getCurrentItem() != 0) {
                AppPreferences sp = AppSettings.getPreferences();
                this.getDesktop().setCurrentItem(sp.getDesktopDefaultPage());
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 9929 || requestCode == 9928 || requestCode == 9927) {
            HashMap<String, Object> data2 = new HashMap<>();
            try {
                String requestFrom = "";
                data2.put("Request_Code", requestCode);
                if (requestCode == 9929) {
                    requestFrom = "REQUEST_UPDATE_FROM_SETTINGS";
                    data2.put("Request_From", requestFrom);
                } else if (requestCode == 9928) {
                    requestFrom = "REQUEST_UPDATE_FROM_HOME";
                    data2.put("Request_From", requestFrom);
                } else if (requestCode == 9927) {
                    requestFrom = "REQUEST_IMMEDIATE_UPDATE_FROM_HOME";
                    data2.put("Request_From", requestFrom);
                }

                int resultType = resultCode;
                data2.put("Result_Code", resultCode);
                String resultTypeToSend = "";
                switch (resultType) {
                    case -1:
                        resultTypeToSend = "RESULT_OK";
                        break;
                    case 0:
                        resultTypeToSend = "RESULT_CANCELED";
                        break;
                    case 1:
                        resultTypeToSend = "RESULT_FIRST_USER";
                        break;
                }

                data2.put("Result_Type", resultTypeToSend);
                AnalyticsManager.INSTANCE.sendEvent(data2,"request_update_completed");
            }catch (Exception e){
               AnalyticsManager.INSTANCE.sendExceptionEvent(data2,"onActivityResult_Exception_1", e.toString());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        HashMap<String, Object> data2 = new HashMap<>();
        try {
            data2.put("Request_Code", requestCode);
            data2.put("resultCode", resultCode);
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 9848) {
                    HomeActivity.desktopOptionListener.configureWidget(data);
                } else if (requestCode == 25717) {
                    HomeActivity.desktopOptionListener.createWidget(data);
                }
            } else if (resultCode == 0 && data != null) {
                int widgetId = data.getIntExtra("appWidgetId", -1);
                if (widgetId != -1) {
                    HomeActivity.appWidgetHost.deleteAppWidgetId(widgetId);
                }
            }
        }catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(data2, "ON_ACTIVITYRESULT_EXCEPTION_2", e.toString());
       }
    }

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        instance = this;

        // Set up the time zone rules provider once per process
        if (!e.l.a.a.a.getAndSet(true)) {
            e.l.a.b zoneRulesInitializer = new e.l.a.b(this, "");
            if (p.b.a.w.h_2.a.get()) {
                throw new IllegalStateException("Already initialized");
            }
            if (!p.b.a.w.h_2.b.compareAndSet(null, zoneRulesInitializer)) {
                throw new IllegalStateException("Initializer was already set, possibly with a default during initialization");
            }
        }

        f_2 sp = AppPreferences.getInstance();
        new o.a.a.c.f_2(this.getApplicationContext()).c(sp.a(R.string.pref_key__language, "", new SharedPreferences[0]));
        super.onCreate(savedInstanceState);

            if (AppSettings.instance == null) {
                AppSettings.init(new HomeSetup());
                SharedPreferences prefs = h.w.j_2.a(this.getApplicationContext());
                if (prefs != null && prefs.getBoolean(this.getResources().getString(R.string.pref_key__skip_onBord), false)) {
                    this.changeProfileType(2);
                } else {
                    SharedPreferences.Editor editor = h.w.j_2.a(this.getApplicationContext()).edit();
                    editor.putBoolean(this.getResources().getString(R.string.pref_key__skip_onBord), true);
                    editor.commit();
                    (new o.a.a.c.b(this)).a(LauncherSetting.class, Boolean.valueOf(false), Integer.valueOf(124));
                }
            }

        instance = this;
        database = AppSettings.getDesktopLayout();
        this.setContentView(this.getLayoutInflater().inflate(R.layout.activity_home, null));
        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        if(size.x <= 500) {
            AppSettings.getPreferences().b(this.getString(R.string.pref_key__desktop_columns), 4);
            AppSettings.getPreferences().b(this.getString(R.string.pref_key__desktop_rows), 4);
        }

        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            this.viewModel = new e0(this).a(HomeActivityViewModel.class);

            this.firebaseRemoteConfig = l_2.c();

            q.b localBuilder;
            localBuilder = new q.b();
            localBuilder.a(3600L);
            q remoteConfigSettings = new q(localBuilder, null);

            l_2 remoteConfig = this.firebaseRemoteConfig;
            ne2.a(remoteConfig.c, () -> remoteConfig.a(remoteConfigSettings));

            this.firebaseRemoteConfig.a(R.xml.remote_config_defaults);
            this.fetchWelcome();

        appWidgetManager = AppWidgetManager.getInstance(this);

        try {
            appWidgetHost = new WidgetHost(this.getApplicationContext(), R.id.app_widget_host);
            appWidgetHost.startListening();
        }catch (Exception e){
            AnalyticsManager.INSTANCE.sendExceptionEvent(null,"_appWidgetHost2", e.toString());
        }

            DragState dragState = new DragState();
            View leftDragHandle = this.findViewById(R.id.leftDragHandle);
            View rightDragHandle = this.findViewById(R.id.rightDragHandle);
            ItemOptionView itemOptionView = this.getItemOptionView();
            Handler backgroundHandler = new Handler();
            LeftDragHandleListener leftListener = new LeftDragHandleListener(dragState, this, backgroundHandler, leftDragHandle);
            itemOptionView.dropTargetListeners.put(leftListener, new ItemOptionView.DragFlag());
            RightDragHandleListener rightListener = new RightDragHandleListener(dragState, this, backgroundHandler, rightDragHandle);
            itemOptionView.dropTargetListeners.put(rightListener, new ItemOptionView.DragFlag());
            ItemOptionDragListener dragListener = new ItemOptionDragListener(dragState, this, itemOptionView);
            itemOptionView.dropTargetListeners.put(dragListener, new ItemOptionView.DragFlag());
            ItemOptionDropListener dropListener = new ItemOptionDropListener(dragState, this, itemOptionView);
            itemOptionView.dropTargetListeners.put(dropListener, new ItemOptionView.DragFlag());

            try{
                this.packageReceiver = new PackageChangeReceiver();
                this.shortcutReceiver = new ShortcutReceiver();
                this.timeReceiver = new HomeIntentLogReceiver(this);
                this.bootReceiver = new HomeBroadcastReceiver(this);
                registerReceiver(this.packageReceiver, packageFilter);
                try {
                    registerReceiver(this.shortcutReceiver, shortcutFilter);
                }catch (Exception e){
                    AnalyticsManager.INSTANCE.sendExceptionEvent(null,"_shortcutReceiver", e.toString());
                }
                registerReceiver(this.timeReceiver, timeFilter);
                registerReceiver(this.bootReceiver, bootFilter);
                IntentFilter screenFilter = new IntentFilter("android.intent.action.SCREEN_ON");
                screenFilter.addAction("android.intent.action.SCREEN_OFF");
                screenFilter.addAction("SCREEN_UNLOCKED");
                screenFilter.addAction("android.intent.action.USER_PRESENT");
                this.screenReceiver = new ScreenStateReceiver(this);
                registerReceiver(this.screenReceiver, screenFilter);
            }catch (Exception e){
               AnalyticsManager.INSTANCE.sendExceptionEvent(null,"registerBroadcastReceiver", e.toString());
            }

            if (AppSettings.getPreferences().a(R.string.pref_key__first_start, true, new SharedPreferences[0])) {
                AppSettings.getPreferences().setAppFirstLaunch(false);
                f_2 firstStartPrefs = AppSettings.getPreferences();
                firstStartPrefs.a_4.edit().putBoolean(firstStartPrefs.c.getString(R.string.pref_key__show_intro), false).commit();
                // Default dock item added on the first start
                LauncherItem item = new LauncherItem();
                item.type = LauncherItem.Type.ACTION;
                item.spanX = 1;
                item.spanY = 1;
                item.actionValue = 8;
                item.x = 2;
                if (database == null) {
                    database = AppSettings.getDesktopLayout();
                }

                database.saveItem(item, 0, LaunchSettings.Dock);
            }

            AppSettings.getAppManager().addUpdateListener(new HomeAppUpdateListener(this));
            AppManager appManager = AppSettings.getAppManager();
            HomeAppDeleteListener deleteListener = new HomeAppDeleteListener(this);
            appManager.deleteListeners.add(deleteListener);

            AppManager.getInstance(this).init();
            this.updateSearchBar(true);
            this.updateDock(true);
            this.updateDesktopIndicator(true);

            if (AppPreferences.getUserType(this.getApplicationContext()) == 1) {
                try {
                    boolean allowNotification =  AppPreferences.getInstance().a(R.string.not_used_pref_key_allow_privacy_menu_notification, true, new SharedPreferences[0]);
                    if(allowNotification) {
                        if (Build.VERSION.SDK_INT >= 26) {
                            NotificationChannel channelId = new NotificationChannel("doubleapp", "channel_name", 2);
                            this.getSystemService(NotificationManager.class).createNotificationChannel(channelId);
                        }

                        if(!LauncherState.privacyNotificationShown && !AppPreferences.getInstance().getAdminPin().equals("")) {
                                h.j.e.k_2 notificationBuilder = new h.j.e.k_2(this, "doubleapp");
                                notificationBuilder.R.icon = R.drawable.ic_privacy;
                                notificationBuilder.a((Uri) null);
                                notificationBuilder.b(this.getResources().getString(R.string.notification_privet_mod_title));
                                notificationBuilder.a(this.getResources().getString(R.string.notification_privet_mod_text));
                                notificationBuilder.a(false);
                                h.j.e.o_2 manager = new h.j.e.o_2(this);
                                this.notificationManager = manager;
                                Notification notification = notificationBuilder.a();
                                Bundle extras = notification.extras;

                                if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
                                    manager.a(new h.j.e.o_2.a(manager.a_4.getPackageName(), 359, null, notification));
                                    manager.b.cancel(null, 359);
                                } else {
                                    manager.b.notify(null, 359, notification);
                                }

                                LauncherState.privacyNotificationShown = true;
                        }
                    }
                } catch (Exception e){
                  AnalyticsManager.INSTANCE.sendExceptionEvent(null,"Notification", e.toString());
                }
            } else {
                try {
                    Intent setMain = new Intent("android.intent.action.MAIN");
                    setMain.addCategory("android.intent.category.HOME");
                    this.startActivity(setMain);
                    ((NotificationManager) this.getApplicationContext().getSystemService(
                            NOTIFICATION_SERVICE)).cancelAll();
                } catch (Exception e){
                   AnalyticsManager.INSTANCE.sendExceptionEvent(null,"setGuestUI", e.toString());
                }
            }

            SharedPreferences prefs3 = h.w.j_2.a(this.getApplicationContext());
            if (!prefs3.getBoolean(this.getResources().getString(R.string.pref_key__skip_onBord), false)) {
                    try {
                        this.startActivity(new Intent(this, OnBoardActivity.class));
                        this.finish();
                    }catch (Exception e){
                     HashMap<String,Object> data = new HashMap<String, Object>();
                        data.put("_UserType",AppPreferences.getUserType(getApplicationContext()));
                     AnalyticsManager.INSTANCE.sendExceptionEvent(data,"startactivity_onboardactivity", e.toString());
                    }
            }

        f_2 prefs4 = AppSettings.getPreferences();
        if (prefs4.a(R.string.pref_key__desktop_fullscreen, false, new SharedPreferences[0])) {
                    this.getWindow().setFlags(1024, 1024);
                }

                this.getDesktop().setBackgroundColor(prefs4.a(R.string.pref_key__desktop_background_color, 0, new SharedPreferences[0]));
                this.getDock().setBackgroundColor(prefs4.a(R.string.pref_key__dock_background_color, 0, new SharedPreferences[0]));
            this.findViewById(R.id.status_frame).setBackgroundColor(prefs4.a(R.string.pref_key__desktop_inset_color, 0, new SharedPreferences[0]));
        this.findViewById(R.id.navigation_frame).setBackgroundColor(prefs4.a(R.string.pref_key__desktop_inset_color, 0, new SharedPreferences[0]));
            CalendarAppLauncher searchBarHelper = new CalendarAppLauncher(this, this.getSearchBar());
            searchBarHelper.searchBar.setCallback(searchBarHelper);
            searchBarHelper.searchBar.searchClock.setOnClickListener(searchBarHelper);
            searchBarHelper.homeActivity.updateSearchClock();
            AppDrawerController controller = this.getAppDrawerController();
            if (!controller.isInEditMode()) {
                LayoutInflater inflater = LayoutInflater.from(controller.getContext());
                controller.drawerMode = AppSettings.getPreferences().b(R.string.pref_key__drawer_style, 1, new SharedPreferences[0]);
                controller.setVisibility(8);
                f_2 drawerPrefs = AppSettings.getPreferences();
                controller.setBackgroundColor(drawerPrefs.a(R.string.pref_key__drawer_background_color,
                        h.j.f.a.a(drawerPrefs.c, R.color.shade), new SharedPreferences[0]));
                if (controller.drawerMode != 1) {
                    controller.addView(controller.drawerViewPage = (AppDrawerPage) inflater.inflate(R.layout.view_app_drawer_page,
                            controller, false));
                    PagerIndicator indicator = (PagerIndicator) inflater.inflate(R.layout.view_drawer_indicator, controller,
                            false);
                    controller.addView(indicator);
                    AppDrawerPage drawerPage = controller.drawerViewPage;
                    drawerPage.pageIndicator = indicator;
                    indicator.setMode(0);
                    if (drawerPage.getAdapter() != null && AppSettings.getPreferences().isDrawerShowIndicator()) {
                        indicator.setViewPager(drawerPage);
                    }
                } else {
                    controller.addView(controller.drawerViewGrid = new AppDrawerGrid(controller.getContext()));
                }
            }
            this.getDock().setHome(this);
            this.getDesktop().setDesktopEditListener(this);
            this.getDesktop().setPageIndicator(this.getDesktopIndicator());
            this.getDesktopIndicator().setMode(AppSettings.getPreferences().b(R.string.pref_key__desktop_indicator_style, 0, new SharedPreferences[0]));
            AppPreferences prefs2 = AppSettings.getPreferences();
            desktopOptionListener = (new HomeDesktopOptionListener(this));
            this.getDesktopOptionView().setDesktopOptionViewListener(desktopOptionListener);
            this.getDesktopOptionView().postDelayed(new HomeBannerRunnable(this, prefs2), 100L);
            this.getDesktop().addOnPageChangeListener(new HomePageChangeListener(this, prefs2));
            DrawerStateCallback drawerCallback = new DrawerStateCallback(this, (PagerIndicator)this.findViewById(R.id.appDrawerIndicator));
            this.getAppDrawerController().setCallBack(drawerCallback);
            this.initAdMob();
            AppPreferences.getInstance().a(this.getResources().getString(R.string.enable_ads_webview_ads), false);
    }
    public final TextView getCloseWebAdsButton (){
        return  (TextView)this.findViewById(R.id.close_bt_web_ads1);
    }
    @Override
    public void onDestroy() {
        AnalyticsManager.tracker.flush();
            appWidgetHost.stopListening();
            instance = null;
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

        @Override
        public void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            if ("android.intent.action.MAIN".equals(intent.getAction()) && AdManager.launchInProgress) {
              HashMap<String,Object> data = new HashMap<>();
              data.put("app_name", AdManager.instance.getAppName());
              AnalyticsManager.INSTANCE.sendEvent(data , "action_main_clicked");
            }
        }

    @Override
    public void onPause() {
        super.onPause();
        }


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
            boolean queueRestart = prefs.a(R.string.pref_key__queue_restart, false, new SharedPreferences[0]);
            if (queueRestart) {
                prefs.setQueueRestart(false);
                this.recreate();
            } else {
                if (prefs.b(R.string.pref_key__desktop_orientation, 0, new SharedPreferences[0]) != 2) {
                    if (prefs.b(R.string.pref_key__desktop_orientation, 0, new SharedPreferences[0]) == 1) {
                        this.setRequestedOrientation(4);
                    } else {
                        this.setRequestedOrientation(1);
                    }
                } else {
                    this.setRequestedOrientation(0);
                }

                this.handleLauncherResume();
                this.loadAds();
            }

        }

        @Override
        public void onStart() {
            HomeActivity.appWidgetHost.startListening();
            instance = this;
            super.onStart();
        }

    public final void endOfflineAds() {
        resetWebAdsIndex();
        TextView close_bt = this.getCloseWebAdsButton();

        runOnUiThread(new TextSetRunnable(this, close_bt, "3"));

        findViewById(R.id.ads_webview_container).setVisibility(View.INVISIBLE);

        AdManager adManager = AdManager.instance;
        try {
            int ads_count = AppPreferences.getInstance().getAdsShownCount(AdManager.appName);
            AppPreferences.getInstance().setAdsShownCount(0, AdManager.appName);
            AppPreferences.getInstance().setAdsAfterCount(ads_count + 1, AdManager.appName);
            adManager.countUp();
            adManager.getEndListener().onComplete();
        }catch (Exception e){
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "offlineAdsEnd", e.toString());
        }
    }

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

                for (Map.Entry entry : status.getAdapterStatusMap().entrySet()) {
                    if ((((AdapterStatus) entry.getValue()).getDescription()).equals("")) {
                        try {
                            new HashMap<>().put("_Adapter_name", entry.getKey());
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

    public final void loadAds() {
        if (AppPreferences.getInstance().isSubscriptionStatus())
            return;
            this.initAdMob();
           this.loadInterstitialAd();
        }


    public final void resetWebAdsIndex() {
        if (AppPreferences.getInstance().a(this.getResources().getString(R.string.enable_ads_webview_ads), false)) {
            int lastIndex = AppPreferences.getInstance().a(this.webAdsKey, 0);
            if (lastIndex > AdManager.adsUrls.size() - 1) {
                AppPreferences.getInstance().b(this.webAdsKey, 0);
            }
        }
    }
    public final void loadInterstitialAd() {
        AdManager.instance.ensureInterstitialLoaded();
        if (AppPreferences.getInstance().isSubscriptionStatus())
            return;

        if (this.shouldReloadInterstitial() == true) {
            if (this.shouldReloadInterstitial()) {
                AppPreferences.getInstance().b("on_interstitial_reload_new", false);
            }

            AdManager.instance.loadInterstitial();
        }

    }

    public final boolean shouldReloadInterstitial() {
        boolean firstTimeADay = AppPreferences.getInstance().a("on_interstitial_reload_new", false);
        if (firstTimeADay) {
            return true;
        } else {
            return false;
        }
    }

    public final void updateStatusBarColor() {

            int themeColor;
            if (AppPreferences.getUserType(this.getApplicationContext()) != 2
                    && AppPreferences.getInstance().a(R.string.pref_key_allow_privacy_menu_status_bar_color, false, new SharedPreferences[0])) {
                if (AppPreferences.getUserType(this.getApplicationContext()) == 1
                        && AppPreferences.getInstance().a(R.string.pref_key_allow_privacy_menu_status_bar_color, false, new SharedPreferences[0])) {
                    themeColor = AppPreferences.getInstance().getStatusbarColor();
                } else {
                    themeColor = -1;
                }
            } else {
                themeColor = AppPreferences.getInstance().a(R.string.pref_key__status_bar_original_color, 0, new SharedPreferences[0]);
            }

            if (themeColor != -1) {
                try {
                    this.getWindow().setStatusBarColor(themeColor);
                } catch (Exception e) {
                    this.getWindow().setStatusBarColor( AppPreferences.getInstance().a(R.string.pref_key__status_bar_original_color, 0, new SharedPreferences[0]));
                }
            }

        }

    public final boolean showPrivacyPolicyDialog() {
        SharedPreferences sp = h.w.j_2.a(this);
        boolean privacyPolicyAgreed = sp.getBoolean(AppObject.appContext.getResources().getString(R.string.privacy_policy_agreed), false);
        if(!privacyPolicyAgreed) {

        View viewInflated = getLayoutInflater().inflate(R.layout.bottom_sheet, null);

        e.j.b.e.m.a dialog = new e.j.b.e.m.a(this);
        dialog.setContentView(viewInflated);
        dialog.setCancelable(false);
        TextView textView = (TextView) dialog.findViewById(R.id.textv1);
        String privacy_policy_full_text = getResources().getString(R.string.pp_text) + " <a href=http://www.launcher-policies.example/user-guide/>privacy policy</a>.";
        CharSequence sequence = Html.fromHtml(privacy_policy_full_text);
        SpannableStringBuilder builder = new SpannableStringBuilder(sequence);
        // Replace the plain links with spans handled inside the app
        for (URLSpan span : builder.getSpans(0, sequence.length(), URLSpan.class)) {
            int spanStart = builder.getSpanStart(span);
            int spanEnd = builder.getSpanEnd(span);
            int spanFlags = builder.getSpanFlags(span);
            builder.setSpan(new PrivacyPolicySpan(this), spanStart, spanEnd, spanFlags);
            builder.removeSpan(span);
        }
        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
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

    public final void updateDock(boolean visibleOrGone) {
        f_2 sp = AppSettings.getPreferences();
        if (sp.a(R.string.pref_key__dock_enable, true, new SharedPreferences[0]) && visibleOrGone) {
            u.c(100L, new View[]{this.getDock()});
        } else if (sp.a(R.string.pref_key__dock_enable, true, new SharedPreferences[0])) {
            u.b(100L, new View[]{this.getDock()});
        } else {
            u.a(100L, new View[]{});
        }

    }

    static {
        timeFilter = new IntentFilter();
        timeFilter.addAction("android.intent.action.TIME_TICK");
        timeFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        timeFilter.addAction("android.intent.action.TIME_SET");
        bootFilter = new IntentFilter();
        bootFilter.addAction("android.intent.action.BOOT_COMPLETED");
        if (Build.VERSION.SDK_INT >= 24) {
            bootFilter.addAction("android.intent.action.LOCKED_BOOT_COMPLETED");
        }

        packageFilter = new IntentFilter();
        packageFilter.addDataScheme("package");
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        packageFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        shortcutFilter = new IntentFilter();
        shortcutFilter.addAction("com.android.launcher.action.INSTALL_SHORTCUT");
    }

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

    public static DesktopLayout getDatabase() {
        if (AppSettings.instance == null) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "", "DatabaseHelper");
            AppSettings.init(new HomeSetup());
        }
        if (database == null) {
            try {
                database = AppSettings.getDesktopLayout();
            } catch (Exception e) {
                AnalyticsManager.INSTANCE.sendExceptionEvent(null, "DatabaseHelper", e.toString());
            }
        }
        return database;
    }

    public static void startUpdateFlowForResult(HomeActivity activity, e.j.b.f.a.a.b appUpdateManager, e.j.b.f.a.a.a appUpdateInfo) throws IntentSender.SendIntentException {
        AnalyticsManager.INSTANCE.sendTrackedEvent( null,"start_Update_Flow_For_Result");
        appUpdateManager.a(appUpdateInfo, activity, e.j.b.f.a.a.c.a(1), 9927);
    }

    public static void onScreenChanged(HomeActivity activity, Context context, Intent intent) {
        try {
            intent.getAction();
            activity.updateStatusBarColor();
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                activity.changeProfileType(2);
                if (LauncherState.privacyNotificationShown) {
                    if (activity.notificationManager != null) {
                        activity.notificationManager.b.cancel(null, 359);
                    }
                    LauncherState.privacyNotificationShown = false;
                }
            } else if(intent.getAction().equals("android.intent.action.SCREEN_ON")){
                HashMap<String,Object> data = new HashMap<>();
                    if (activity.viewModel != null) {
                        activity.viewModel.onUserActive();
                        e.j.b.f.a.a.b appUpdateManager = ne2.b(activity);
                        e.j.b.f.a.h.o_2<e.j.b.f.a.a.a> appUpdateInfoTask = appUpdateManager.a();
                        e.j.b.f.a.h.b<e.j.b.f.a.a.a> updateListener = appUpdateInfo -> HomeActivityViewModel.onAppUpdateInfo(activity, appUpdateInfo);
                        appUpdateInfoTask.a(e.j.b.f.a.h.d_2.a, updateListener);
                    }
                try {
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
                if (intent.getExtras() == null || intent.getExtras().getBoolean("isUserTypeChange")) {
                    if (intent.getExtras() != null) {
                     HashMap<String, Object> data = new HashMap<>();
                        int userType = AppPreferences.getUserType(activity.getApplicationContext());
                        switch (userType) {
                            case 1:
                            {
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

    public static Bundle getActivityAnimationOpts(HomeActivity activity, View sender) {
        Bundle bundle = null;
        ActivityOptions opts = null;
        if (sender != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                int centerX = sender.getMeasuredWidth();
                int centerY = sender.getMeasuredHeight();
                int startWidth;
                int startHeight;
                if (sender instanceof AppItemView) {
                    AppItemView iConView = (AppItemView) sender;
                    centerX = (int) iConView.getIconSize();
                    startWidth = (int) iConView.getDrawIconLeft();
                    startHeight = (int) iConView.getDrawIconTop();
                } else {
                    startWidth = 0;
                    startHeight = 0;
                }

                opts = ActivityOptions.makeClipRevealAnimation(sender, startWidth, startHeight, centerX, centerY);
            }

            if (opts != null) {
                bundle = opts.toBundle();
            }
        }

        return bundle;
    }

    public static void setTextOnUiThread(HomeActivity activity, TextView view, String toBePrinted) {
        activity.runOnUiThread(new TextSetRunnable(activity, view, toBePrinted));
    }

    public final void changeProfileType(int userType) {
        boolean isChanged = true;
        if (AppPreferences.getInstance().getAdminPin().equals("")) {
            userType = 1;
        }

        int previousUserType = AppPreferences.getUserType(this.getApplicationContext());
        AppPreferences.setUserType(userType, this.getApplicationContext());

        Intent intent = new Intent();
        intent.setAction("SCREEN_UNLOCKED");
        intent.setPackage("com.zenvania.doubleapps");
        if (userType == previousUserType) {
            isChanged = false;
        }

        intent.putExtra("isUserTypeChange", isChanged);
        this.sendBroadcast(intent);
    }

    public final void launchAppWithAds(InterstitialAdEndListener onInterstitialAdEndlListener, String app_name, boolean isHidden) {
        if(AppPreferences.getInstance().isSubscriptionStatus()){
            AdManager.launchInProgress = false;
           onInterstitialAdEndlListener.onComplete();
            return;
        }
        loadAds();
        AdManager adManager = AdManager.instance;
        AdManager.isAppHidden = isHidden;
        try {
            SharedPreferences counterPreferences = adManager.getPreferences();
            if (counterPreferences != null) {
                AdManager.adsCounter = counterPreferences.getInt("counter_pref1", 0);
            }
        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "setAdsCount", e.toString());
        }
        AdManager.launchInProgress = true;
        if (!Objects.equals(AdManager.appName, app_name)) {
            AdManager.wasShownForCurrentApp = false;
        }
        AdManager.appName = app_name;
        if (AdManager.admobEnabled && !AppPreferences.getInstance().isSubscriptionStatus()) {
            AdManager.gameAd = AdsCache.gameAdsMap.get(app_name);
            HashMap<String, Object> data = new HashMap<>();
            data.put("app_name", adManager.getAppName());
            data.put("gameListSize", AdsCache.gameAdsMap.size());
            data.put("isAppHidden", isHidden);
            data.put("list_version", AdsCache.listVersion);
            data.put("isInterstitialReady", adManager.isInterstitialReady());
            data.put("adsAfterSeveralTimes", AppPreferences.getInstance().a_4.getInt("admob_shared_pref_ads_after_several_times", 5));
            data.put("", AdManager.admobEnabled);
            InterstitialAd interstitialAd = AdManager.interstitialAd;
            String adUnitId;
            if (interstitialAd == null || (adUnitId = ((y00) interstitialAd).d) == null) {
                adUnitId = "null";
            }
            data.put("Unit_Id", adUnitId);
            if (!AppPreferences.getInstance().a("loadinterstitialagain", true)) {
                adManager.ensureInterstitialLoaded();
            }
            if (AdManager.gameAd == null && !Objects.equals(app_name, "com.zenvania.doubleapps")) {
                data.put("isTheAppOnTheList", false);
                AnalyticsManager.INSTANCE.sendEvent(data, "launch_app_ads");
                AdManager.launchInProgress = false;
            } else {
                data.put("isTheAppOnTheList", true);
                try {
                    data.put("Count_val", AppPreferences.getInstance().getLaunchCount(AdManager.appName));
                    data.put("Count_The_Number_Of_TimeInDay", AppPreferences.getInstance().getAdsShownCount(AdManager.appName));
                } catch (Exception e) {}
                AnalyticsManager.INSTANCE.sendEvent(data, "launch_app_ads");
                boolean adShown;
                try {
                    AppPreferences appPreferences = AppPreferences.getInstance();
                    int shownToday = appPreferences.getAdsShownCount(AdManager.appName);
                    int launchCount = appPreferences.getLaunchCount(AdManager.appName);
                    Date time = Calendar.getInstance().getTime();
                    SimpleDateFormat format = new SimpleDateFormat("");
                    SharedPreferences adPreferences = adManager.getPreferences();
                    String lastDate;
                    if (adPreferences == null) {
                        lastDate = null;
                    } else {
                        lastDate = adPreferences.getString("admob_ads_date", "");
                    }
                    if (Objects.equals(format.format(time), lastDate)) {
                        int newLaunchCount = launchCount + 1;
                        appPreferences.setAdsShownCount(newLaunchCount, AdManager.appName);
                        int adsAfter = appPreferences.a_4.getInt("admob_shared_pref_ads_after_several_times", 5);
                        int dailyLimit = AdManager.dailyAdsLimit;
                        if (AdManager.gameAd != null) {
                            adsAfter = Integer.parseInt(null);
                            if (AppPreferences.getInstance().getDaysOfUsage() >= appPreferences.a_4.getInt("shared_pref_show_game_ads_since_day", 0)) {
                                dailyLimit = Integer.parseInt(null);
                            } else {
                                dailyLimit = 0;
                            }
                        }
                        int launchesLeft = adsAfter - newLaunchCount;
                        adManager.reportAdsCheck(newLaunchCount, shownToday, adsAfter, launchesLeft <= 0 && shownToday < dailyLimit);
                        adManager.isInterstitialReady();
                        if (launchesLeft <= 0 && shownToday < dailyLimit) {
                            AdManager.endListener = onInterstitialAdEndlListener;
                            AppPreferences.getInstance().b("on_interstitial_reload_new", true);
                            if (AppPreferences.getInstance().a(getResources().getString(R.string.enable_ads_webview_ads), false)
                                    && AdManager.adsUrls.size() > 0 && (AdManager.isAppHidden || !AppPreferences.getInstance()
                                    .a(getResources().getString(R.string.show_webview_ads_only_on_hiden_apps), true))) {
                                adManager.showWebViewAd(this);
                            } else if (AdManager.interstitialAd != null) {
                                InterstitialAd readyAd = AdManager.interstitialAd;
                                readyAd.setFullScreenContentCallback(AdManager.fullScreenCallback);
                                InterstitialAd shownAd = AdManager.interstitialAd;
                                shownAd.show(this);
                            } else {
                                adManager.ensureInterstitialLoaded();
                                if (AppPreferences.getInstance().isOfflineInterstitialEnabled()) {
                                    new CostumeInterstitialActivity();
                                    Intent intent = new Intent(this, CostumeInterstitialActivity.class);
                                    intent.putExtra("open_app", true);
                                    startActivity(intent);
                                } else {
                                    adManager.getEndListener().onComplete();
                                }
                            }
                            adShown = true;
                        } else {
                            adShown = false;
                        }
                    } else {
                        AppPreferences newDayPreferences = AppPreferences.getInstance();
                        newDayPreferences.b(adManager.getCounterKey(), 0);
                        adManager.ensureInterstitialLoaded();
                        int launchedCount = newDayPreferences.getLaunchCount(AdManager.appName);
                        newDayPreferences.setAdsShownCount(1, AdManager.appName);
                        newDayPreferences.setAdsAfterCount(0, AdManager.appName);
                        SharedPreferences datePreferences = adManager.getPreferences();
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
                            counterData.put("", AdManager.admobEnabled);
                            AnalyticsManager.INSTANCE.sendEvent(counterData, "calculate_or_app_game_lunched_counter");
                        }
                        adShown = false;
                    }
                } catch (Exception e) {
                    HashMap<String, Object> errorData = new HashMap<>();
                    String name = AdManager.class.getName();
                    errorData.put("class_name", name);
                    errorData.put("app_name", adManager.getAppName());
                    errorData.put("exception_massage", e.toString());
                    errorData.put("", AdManager.admobEnabled);
                    String className = AdManager.class.getName();
                    AnalyticsManager.INSTANCE.sendExceptionEvent(errorData, className, e.toString());
                    adShown = false;
                }
                if (adShown) {
                    return;
                }
                AdManager.launchInProgress = false;
            }
        } else {
            AdManager.launchInProgress = false;
        }
        onInterstitialAdEndlListener.onComplete();
    }

    public final void onStartApp(final Context context, final AppInfo app, final View button) {
        try {
            if (!this.showPrivacyPolicyDialog()) {
                return;
            }

            if (AppPreferences.getUserType(this.getApplicationContext()) != 1
                    && AppPreferences.getInstance().isSubscriptionStatus()
                    && AppPreferences.getInstance().getFakeIconApps().contains(app.getComponentName())) {
                    final j_2 alertDialog = new j_2.a(this).a();
                    logAppLaunch(app);
                    String stoppedMessage = "Unfortunately, " + app.label + " has stopped!";
                    AlertController alertController = alertDialog.q;
                    alertController.f = stoppedMessage;
                    TextView titleView = alertController.F;
                    if (titleView != null) {
                        titleView.setText(stoppedMessage);
                    }

                    DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                   alertDialog.q.a(-2, "", dismissListener, null, null);
                   alertDialog.show();
                    return;
            }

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
                        if(app.getComponentName() != null) {
                            data.put("component_name", app.getComponentName());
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
                Iterator<String> hiddenApps = AppPreferences.getInstance().getHiddenApps().iterator();
                while (hiddenApps.hasNext()) {
                    String hiddenApp = hiddenApps.next();

                    if (app.getComponentName() != null && hiddenApp.equals(app.getComponentName())) {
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
                                intent = u.a(app);
                            } else {
                                HashMap<String, Object> data2 = new HashMap<>();
                                if (app.getPackageName() != null){
                                    data2.put("PackageName",app.getPackageName());
                                }else {
                                    data2.put("PackageName","null");
                                }
                                if (app.className != null){
                                    data2.put("ClassName",app.className);
                                }else {
                                    data2.put("ClassName","null");
                                }
                                AnalyticsManager.INSTANCE.sendEvent(hiddenData,"start_app_intent_equal_null");

                                AnalyticsManager.INSTANCE.sendExceptionEvent(hiddenData, "start_app_intent_equal_null", "start_app_intent_equal_null");
                                u.e(context, R.string.toast_app_uninstalled);
                                intent = null;
                            }
                            if (app.packageName.equals(context.getResources().getString(R.string.new_setting_app_packageName))) {
                                if (viewModel != null) {
                                    viewModel.onUserActive();
                                }
                                intent = new Intent(this, SettingsActivity.class);
                               }
                            if (intent != null) {
                                intent.addFlags(276856832);
                                Intent launchIntent = intent;
                                launchAppWithAds(new InterstitialAdEndListener() {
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

                if (app.packageName.equals(context.getResources().getString(R.string.new_setting_app_packageName))) {

                    if (viewModel != null) {
                        viewModel.onUserActive();
                    }

                    Intent settingsIntent = new Intent(this, SettingsActivity.class);
                    settingsIntent.addFlags(276856832);
                    launchAppWithAds(new InterstitialAdEndListener() {
                        @Override
                        public void onComplete() {
                            HomeActivity.refreshAds(HomeActivity.this);
                            context.startActivity(settingsIntent, getActivityAnimationOpts(HomeActivity.this, button));
                        }
                    }, app.packageName,  false);
                } else if (app.packageName.equals(context.getResources().getString(R.string.hide_apps_application_packageName))) {
                    (new o.a.a.c.b(this)).a(Calculator2.class, Boolean.valueOf(false), Integer.valueOf(124));
                } else {
                    if (app.packageName.equals(context.getResources().getString(R.string.setting_app_packageName))
                            || "com.zenvania.doubleapps".equals(app.packageName)) {
                        Intent intent = new Intent(this, LauncherSetting.class);
                        if (AppPreferences.getUserType(this.getApplicationContext()) != 1) {
                            intent = new Intent(this, Calculator2.class);
                        }

                        intent.addFlags(276856832);
                        Intent launchIntent = intent;
                        launchAppWithAds(new InterstitialAdEndListener() {
                            @Override
                            public void onComplete() {
                                HomeActivity.refreshAds(HomeActivity.this);
                                context.startActivity(launchIntent, getActivityAnimationOpts(HomeActivity.this, button));
                            }
                        }, app.packageName,  false);
                        return;
                    }

                    if (Build.VERSION.SDK_INT >= 26 && app.userHandle != null) {
                        LauncherApps service = (LauncherApps)context.getSystemService("launcherapps");
                        List activityList = service.getActivityList(app.getPackageName(), app.userHandle);
                        launchAppWithAds(new InterstitialAdEndListener() {
                            @Override
                            public void onComplete() {
                                HomeActivity.refreshAds(HomeActivity.this);
                               try {
                                    service.startMainActivity(((LauncherActivityInfo) activityList.get(0)).getComponentName(),
                                            app.userHandle, null, getActivityAnimationOpts(HomeActivity.this, button));
                                } catch (Exception e) {
                                }

                            }
                        }, app.packageName,  false);
                    } else if (app.getPackageName() != null && app.className != null) {
                        Intent launchIntent = u.a(app);
                        launchAppWithAds(new InterstitialAdEndListener() {
                            @Override
                            public void onComplete() {
                                HomeActivity.refreshAds(HomeActivity.this);
                                context.startActivity(launchIntent, getActivityAnimationOpts(HomeActivity.this, button));
                            }
                        },app.packageName,  false);
                    } else {
                        HashMap<String, Object> data2 = new HashMap<>();

                        if (app.getPackageName() != null){
                            data2.put("PackageName",app.getPackageName());
                        }else {
                            data2.put("PackageName","null");
                        }
                        if (app.className != null){
                            data2.put("ClassName",app.className);
                        }else {
                            data2.put("ClassName","null");
                        }
                        AnalyticsManager.INSTANCE.sendEvent(data, "start_app_intent_equal_null");
                        AnalyticsManager.INSTANCE.sendExceptionEvent(data, "start_app_intent_equal_null", "start_app_intent_equal_null");
                        u.e(context, R.string.toast_app_uninstalled);
                    }
                }

                this.handleLauncherResume();
            } catch (Exception e) {
                e.printStackTrace();
                u.e(context, R.string.toast_app_uninstalled);
            }
        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendEvent((HashMap) null, "onStartApp");
        }

    }

    public final void openAppDrawer(View iconView, int x, int y) {
    this.loadAds();
    // Reset the preferred launcher so the system shows the home chooser
    Intent homeIntent = new Intent("android.intent.action.MAIN");
    homeIntent.addCategory("android.intent.category.HOME");
    ResolveInfo info = getPackageManager().resolveActivity(homeIntent, 0);
    if ("android".equals(info.activityInfo.packageName)) {
        PackageManager packageManager = getPackageManager();
        ComponentName name = new ComponentName(this, HomeActivity.class);
        packageManager.setComponentEnabledSetting(name, 1, 1);
        Intent chooserIntent = new Intent("android.intent.action.MAIN");
        chooserIntent.addCategory("android.intent.category.HOME");
        chooserIntent.setFlags(268435456);
        startActivity(chooserIntent);
        packageManager.setComponentEnabledSetting(name, 0, 1);
    } else if (!AppObject.appContext.getPackageName().equals(info.activityInfo.packageName)) {
        HashMap<String, Object> data = new HashMap<>();
        if (LauncherState.sendEvents && h.w.j_2.a(AppObject.appContext)
                .getBoolean(AppObject.appContext.getResources().getString(R.string.privacy_policy_agreed), false)) {
            data.put("default_launcher_packagename", info.activityInfo.packageName);
        }
        AnalyticsManager.INSTANCE.sendUserEvent(data, "launcher_is_not_default");
        AnalyticsManager.INSTANCE.sendEvent((HashMap) null, "show_default_home_dialog");
        j_2.a defaultLauncherDialog = new j_2.a(this);
        String appName = getResources().getString(R.string.app_name);
        defaultLauncherDialog.a.f = appName;
        String setDefaultMessage = getResources().getString(R.string.set_us_defalult);
        defaultLauncherDialog.a.h = setDefaultMessage;
        defaultLauncherDialog.b(android.R.string.yes, new HomeSettingsDialogClickListener(this));
        AlertController.b defaultLauncherParams = defaultLauncherDialog.a;
        defaultLauncherParams.c = R.drawable.ic_double_profile_2;
        defaultLauncherParams.o = false;
        defaultLauncherDialog.b();
    } else {
        HashMap<String, Object> data = new HashMap<>();
        if (LauncherState.sendEvents && h.w.j_2.a(AppObject.appContext)
                .getBoolean(AppObject.appContext.getResources().getString(R.string.privacy_policy_agreed), false)) {
            data.put("default_launcher_packagename", info.activityInfo.packageName);
        }
        AnalyticsManager.INSTANCE.sendUserEvent(data, "launcher_is_default");
    }

        o.a.a.c.b tutorial = new o.a.a.c.b(this);
        SharedPreferences sp = h.w.j_2.a(this);

        if (sp != null && !sp.getBoolean(this.getResources().getString(R.string.pref_key__skip_onBord_totorial), false)) {
                j_2.a dialogBuilder = new j_2.a(this);
                View checkBoxView = LayoutInflater.from(this).inflate(R.layout.checkbox, null);
                String checkPrefs = getSharedPreferences("tutorial_tutorial", 0).getString("skipMessage", "NOT checked");
                CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.skip);

                AlertController.b viewParams = dialogBuilder.a;
                viewParams.w = checkBoxView;
                viewParams.v = 0;
                viewParams.x = false;

                String title = getResources ().getString (R.string.tutorial_not_completed_title );
                dialogBuilder.a.f = title;

                Spanned message = Html.fromHtml (getResources ().getString (R.string.tutorial_not_completed__message ));
                dialogBuilder.a.h = message;
                String button_negative =
                        getResources ().getString (R.string.continue_with_the_tutorial_bt );
                dialogBuilder.b(button_negative, new TutorialDialogClickListener(this,tutorial));

                SkipMessageDialogClickListener skipListener = new SkipMessageDialogClickListener(this, checkBox, "tutorial_tutorial");
                AlertController.b cancelParams = dialogBuilder.a;
                cancelParams.k = "Cancel";
                cancelParams.l = skipListener;

                if(!checkPrefs.equals("checked")) {
                    AnalyticsManager.INSTANCE.sendEvent((HashMap<String, Object>)null, "Show_Completed_Tutorial_Dialog");
                    dialogBuilder.b();
                }else {
                    AnalyticsManager.INSTANCE.sendEvent((HashMap<String, Object>) null, "completed_tutorial_dialog_blocked");
                }
        }

        this.showPrivacyPolicyDialog();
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
                this.drawerY = (int) ((float) this.drawerY - u.b(14.0F) / 2.0F);
            }

            this.drawerY -= this.getAppDrawerController().getPaddingTop();
        }

        AppDrawerController controller = this.getAppDrawerController();
        int revealX = this.drawerX;
        int revealY = this.drawerY;
        if (!controller.isOpen) {
            controller.isOpen = true;
            BottomSheetBehavior behavior = BottomSheetBehavior.b((FrameLayout) controller.getDrawer()
                    .findViewById(R.id.BottomSheet_123));
            behavior.c(5);
            controller.drawerAnimationTime = AppSettings.getPreferences().getAnimationSpeed() * 1;
            // Circular reveal of the drawer from the touch point
            (controller.appDrawerAnimator = k.a.a.b.a(controller.getDrawer(), revealX, revealY, 0.0F,
                    Math.max(controller.getWidth(), controller.getHeight())))
                    .setInterpolator(new AccelerateDecelerateInterpolator());
            controller.appDrawerAnimator.setDuration(controller.drawerAnimationTime);
            behavior.t = new DrawerSheetCallback(controller, behavior);
            controller.appDrawerAnimator.addListener(new DrawerRevealListener(controller, behavior));
            controller.appDrawerAnimator.start();
        }
}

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
                if(app.getComponentName() != null) {
                    data.put("component_name", app.getComponentName());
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
        boolean updated = LauncherState.sendEvents && h.w.j_2.a(AppObject.appContext).getBoolean(AppObject.appContext.getResources().getString(R.string.privacy_policy_agreed), false);
        if(updated) {
            data.put("Is_user_subscribed", AppPreferences.getInstance().isSubscriptionStatus());
            AnalyticsManager.INSTANCE.sendEvent(data, "launch_decoy_app");
        }
    }


    public final void showUpdateDialog(String updateMessage) {
        AnalyticsManager.INSTANCE.sendTrackedEvent((HashMap<String, Object>) null, "show_Force_Update_Dialog");
        j_2.a dialogBuilder = new j_2.a(this);
        dialogBuilder.a.f = updateMessage;
        dialogBuilder.b(this.getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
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
        dialogBuilder.a.o = false;
        dialogBuilder.b();
    }

    public final void updateDesktopIndicator(boolean visibleOrGone) {
        if (AppSettings.getPreferences().a(R.string.pref_key__desktop_show_position_indicator, true, new SharedPreferences[0]) && visibleOrGone) {
            u.c(100L, new View[]{this.getDesktopIndicator()});
        } else {
            u.a(100L, new View[]{});
        }

    }

    public static void refreshAds(HomeActivity activity) {
        activity.loadAds();
    }
}
