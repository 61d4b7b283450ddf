/*
 * Loads the launchable apps on a background task, sorts them by label and splits them into an
 * all-apps list and a visible list that leaves out hidden apps, then publishes copies of both for
 * readers on other threads and tells listeners what changed. The flow is loadApps, then
 * AppLoadTask.doInBackground, which feeds each app through addAppToAllApps into setAppsDock to
 * fill dock slots. After that come sorting, the analytics report, hidden-app filtering and the
 * icon pack, and finally onPostExecute, which calls the update and remove listeners. allApps and
 * visibleApps are mutated by the load task; other readers go through the loadedAllApps and
 * loadedVisibleApps snapshots. loadApps must run before setAppsDock so that the pendingDockApps
 * keys exist.
 */
package app.drawer.apps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.UserHandle;

import androidx.preference.PreferenceManager;

import com.zenvania.doubleapps.AppObject;
import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.activity.HomeActivity;

import analytics.AnalyticsManager;
import app.ads2.LauncherState;
import app.filter.AppFilter;
import app.filter.UpdateListener;
import app.model.AppInfo;
import app.model.LauncherItem;

import util.Tool;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide manager, reached through getInstance, that owns the app lists, the dock-filling
 * state and the listener lists.
 */
public class AppManager {
    
    /**
     * Counts dock analytics events sent through sendDockEvent; nothing in this class resets it, so
     * it keeps growing across loads of one instance.
     */
    public int dockEventCount;
    public Context context;
    public PackageManager packageManager;
    public AsyncTask loadTask;
    /**
     * Created lazily by getInstance, and reused for every later call.
     */
    public static AppManager sharedInstance = null;
    /**
     * Label-to-package map of the last app list sent to analytics, and empty until the first send;
     * sendAppListIfChanged compares the current allApps against it.
     */
    public HashMap appPackageMap;
    public boolean addToDockEnabled;
    public boolean sendDockAnalytics;
    /**
     * Package names whose apps are also copied into popularApps; getInstance fills it once before
     * the first instance is created.
     */
    public static ArrayList popularHiddenPackages;
    /**
     * Filled by addAppToAllApps during loads, and read by
     * getNonFilteredAppsWithPopularHiddenAppsFirst to order its result.
     */
    public static List<AppInfo> popularApps = new CopyOnWriteArrayList<>();

    /**
     * Working lists of the running load, cleared at the start of each doInBackground and filled as
     * it goes.
     */
    public List<AppInfo> visibleApps;
    public List<AppInfo> allApps;
    // Copies of the two lists above from the last finished load, for readers on other threads
    public volatile List<AppInfo> loadedVisibleApps = new ArrayList<>();
    public volatile List<AppInfo> loadedAllApps = new ArrayList<>();
    /**
     * Called with the new visible list after each finished load; a listener that returns true is
     * dropped after that call.
     */
    public final List<UpdateListener> updateListeners;
    /**
     * Called with the apps that left the visible list after a load; a filter that returns true is
     * dropped after that call.
     */
    public final List<AppFilter> removeListeners;
    /**
     * Keys contacts, messages, chrome and camera, each true while its dock slot still waits for an
     * app; loadApps resets them all to true.
     */
    public HashMap<String, Boolean> pendingDockApps;
    /**
     * The item placed in dock slot 0, kept so that a later dialer can remove it before taking that
     * slot.
     */
    public LauncherItem dialerItem;
    /**
     * When true, the next finished load clears it and recreates the context if that context is a
     * HomeActivity.
     */
    public boolean needsRecreate;

    /**
     * Starts with empty lists and dock adding on; dock analytics stay off until setAppsDock reads
     * the preferences.
     */
    public AppManager() {
        appPackageMap = new HashMap();
        addToDockEnabled = true;
        sendDockAnalytics = false;
        dockEventCount = 0;
        visibleApps = new ArrayList();
        allApps = new ArrayList();
        updateListeners = new ArrayList();
        removeListeners = new ArrayList();
        pendingDockApps = new HashMap<>();
        dialerItem = null;

        // If reading the application instance fails, the failure is reported and context and
        // packageManager stay null; getContext tries again later.
        try {
            context = AppObject.instance;
            packageManager = AppObject.instance.getPackageManager();
        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "AppManager_f", e.toString());
        }
    }


    /**
     * Only exact package-name matches count, because addAppToAllApps compares each app's package
     * against this list with contains.
     */
    private static void createPopularHiddenAppsList() {
        popularHiddenPackages = new ArrayList();
        popularHiddenPackages.add("com.tinder");
        popularHiddenPackages.add("com.launcher.settings.NewSettingsActivity");
        popularHiddenPackages.add("com.android.vending");
        popularHiddenPackages.add(AppObject.instance.getPackageName());


        popularHiddenPackages.add("com.instagram.android");
        popularHiddenPackages.add("com.facebook.katana");
        popularHiddenPackages.add("com.facebook.orca");
        popularHiddenPackages.add("com.whatsapp");
        popularHiddenPackages.add("com.snapchat.android");
        popularHiddenPackages.add("com.samsung.android.messaging");
        popularHiddenPackages.add("com.google.android.youtube");
        popularHiddenPackages.add("com.google.android.apps.photos");

    }

    /**
     * Builds the hidden-package list before the first instance, so that addAppToAllApps never sees
     * it null once an instance exists.
     */
    public static AppManager getInstance(Context context) {
    	if (popularHiddenPackages == null)
    		createPopularHiddenAppsList();
    	if (sharedInstance == null)
    		sharedInstance = new AppManager();
        return sharedInstance;
    }

    /**
     * Falls back to the application instance when the constructor could not set the context.
     */
    public Context getContext() {
        if (context == null) context = AppObject.instance;
        return context;
    }


    /**
     * Runs for each app the load finds, the settings entry included, and records it in up to three
     * places: popularApps, allApps and the dock.
     */
    public static void addAppToAllApps(AppManager appManager, AppInfo app) {
        try {
            // A listed package goes into popularApps on every load, so the same app can appear
            // there more than once; the ordering method later removes the repeats.
            if (popularHiddenPackages.contains(app.getPackageName())) {
            	popularApps.add(app);
            }
            // One package is kept out of allApps, though it still goes through setAppsDock below.
            if (!app.getPackageName().equals("com.google.android.calculator")) {
            	appManager.allApps.add(app);
            }
            // Dock placement runs for every app, including the one kept out of allApps above.
            appManager.setAppsDock(app);
        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "addAppToNonFilteredApps_f", e.toString());
        }
    }


    /**
     * Builds the launcher's own settings entry from resources and, until the
     * pref_key_is_settings_app_located flag is set, also places it on the first free desktop cell.
     * Any failure is reported, and the entry is returned as far as it was filled.
     */
    public AppInfo getSettingsApp() {
        AppInfo settingsApp = new AppInfo();
        try {
			settingsApp.icon = this.getContext().getResources().getDrawable(R.mipmap.ic_settings_blue_calculator_2);
			settingsApp.className = this.getContext().getResources().getString(R.string.setting_app);
			settingsApp.label = this.getContext().getResources().getString(R.string.setting_app);
			settingsApp.packageName = this.getContext().getResources().getString(R.string.new_setting_app_packageName);

            // The flag is set only once a free cell has been found, so while every candidate cell
            // is taken, each later call tries again.
            if (!AppPreferences.getInstance().getBool(R.string.pref_key_is_settings_app_located, false, new SharedPreferences[0])) {

                // Example: with 5 columns and 6 rows, xMax is 4 and yMax is 5, so the candidates
                // in order are (4,5), (4,0), (0,5), (3,4) and (0,0).
                int xMax = AppPreferences.getInstance().getDesktopColumns() - 1;
                int yMax = AppPreferences.getInstance().getDesktopRows() - 1;

                // The order of this array is the order of preference: the bottom-right corner
                // first and the top-left corner last.
                Cell[] settingsAppCells = new Cell[]{new Cell(xMax, yMax), new Cell(xMax, 0), new Cell(0, yMax), new Cell(xMax - 1, yMax - 1), new Cell(0, 0)};

                // place the settings app on the first free candidate cell
                for (int index = 0; index < settingsAppCells.length; index++) {
                    int x = settingsAppCells[index].cellX;
                    int y = settingsAppCells[index].cellY;
                    if (isDesktopCellFree(x, y)) {
                        HashMap params = new HashMap();
                        params.put("X", x);
                        params.put("Y", y);
                        AnalyticsManager.INSTANCE.sendEvent(params, "setting_app_position");

                        // Set before the item is added, so even if addItem throws, the placement
                        // is not tried again on later calls.
                        AppPreferences.getInstance().setBool(R.string.pref_key_is_settings_app_located, true, new SharedPreferences[0]);
                        DesktopLayout layout = HomeActivity.getDesktopLayout();
                        layout.addItem(LauncherItem.fromAppAtPosition(settingsApp, x, y), 0, ItemLocation.Desktop);
                        return settingsApp;
                    }
                }
            }
        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "getSettingsApp_f", e.toString());
        }
        return settingsApp;
    }

    /**
     * A cell counts as taken if an item in any inner list of the desktop grid has that column and
     * row, whichever list it is in.
     */
    public final boolean isDesktopCellFree(int cellX, int cellY) {
        List<List<LauncherItem>> grid = HomeActivity.getDesktopLayout().getGrid();
        for (int n = 0; n < grid.size(); ++n) {
            for (LauncherItem item : grid.get(n)) {
                // Compares the item's index with the column and its row with the row.
                if (item.index == cellX && item.row == cellY) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * For this launcher's own package, when the pref_key_icon_changed preference is true, swaps in
     * the calculator_icon drawable and the calculator_apps_application label before the app is
     * stored. The list argument is not read.
     */
    public static void addCalculatorSettingApp(AppManager appManager, AppInfo appInfo, List list) {
	    try {
            // Compares the package literally, so other packages pass through unchanged.
            if ("com.zenvania.doubleapps".equals(appInfo.packageName)) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppObject.instance);
                if (sharedPreferences != null && sharedPreferences.getBoolean(AppObject.instance.getResources().getString(R.string.pref_key_icon_changed), false)) {
                    appInfo.icon = appManager.getContext().getResources().getDrawable(R.drawable.calculator_icon);
                    appInfo.label = appManager.getContext().getResources().getString(R.string.calculator_apps_application);
                }
            }
        } catch (java.lang.Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "addCalculatorSettingApp_f", e.toString());
        }
    }

    /**
     * Asks for a new report when allApps differs from the last sent map, either in size or by a
     * label missing from that map; sendAppListToAnalytics then applies its own daily and consent
     * checks.
     */
    public static void sendAppListIfChanged(AppManager appManager) {
        // The map starts empty, so the first load that finds any apps always asks for a report.
        if (appManager.appPackageMap.size() != appManager.allApps.size()) {
            appManager.sendAppListToAnalytics();
        } else {
            for (AppInfo app : appManager.allApps) {
                if (appManager.appPackageMap.get(app.getLabel()) == null) {
                    appManager.sendAppListToAnalytics();
                    return;
                }
            }
        }
    }

    /**
     * Sends the hidden-app report and then the full app list, as both a label-to-package map and
     * three parallel lists, and records the day so it runs at most once per day-of-year.
     */
    public final void sendAppListToAnalytics() {
        try {

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppObject.instance);
            // Example: if the stored value is 45, a call on day 45 sends nothing and a call on day
            // 46 sends; -1 means nothing has been sent yet.
            int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            // at most once a day
            if (prefs != null && prefs.getInt(AppObject.instance.getResources().getString(R.string.last_time_apps_list_sended), -1) != today) {
                // Sending needs privacy_policy_agreed in the default preferences as well as
                // LauncherState.analyticsEnabled.
                if (prefs.getBoolean(AppObject.instance.getResources().getString(R.string.privacy_policy_agreed), false) && (LauncherState.analyticsEnabled && PreferenceManager.getDefaultSharedPreferences(AppObject.instance).getBoolean(AppObject.instance.getResources().getString(R.string.privacy_policy_agreed), false))) {
                    sendHiddenAppListToAnalytics();
                    prefs.edit().putInt(AppObject.instance.getResources().getString(R.string.last_time_apps_list_sended), today).apply();
                    // The map is replaced only when a report goes out, so if the day or the
                    // consent check blocks it, sendAppListIfChanged keeps asking on later loads.
                    appPackageMap = new HashMap();

                    ArrayList appsFullNameList = new ArrayList();
                    ArrayList appsNameList = new ArrayList();
                    ArrayList appsPackageNameList = new ArrayList();

                    for (AppInfo app : allApps) {
                        appPackageMap.put(app.getLabel(), app.packageName);

                        appsNameList.add(app.getLabel());
                        appsFullNameList.add(app.getLabel() + " - " + app.packageName);
                        appsPackageNameList.add(app.getPackageName());
                    }

                    AnalyticsManager.INSTANCE.sendEvent(appPackageMap, "apps_list");


                    HashMap params = new HashMap();
                    params.put("Apps_name", appsNameList);
                    params.put("Apps_package_name", appsPackageNameList);
                    params.put("Apps_full_name", appsFullNameList);
                    AnalyticsManager.INSTANCE.sendEvent(params, "apps_name");
                }
            }
        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(appPackageMap, "apps_list", e.toString());
        }
    }


    /**
     * Resets the four dock slots to pending and starts a load, unless a load is already waiting to
     * start.
     */
    public void loadApps() {
        try {
            // These four keys must be present before any setAppsDock call, because its Boolean
            // lookups are unboxed directly.
            pendingDockApps.put("contacts", true);
            pendingDockApps.put("messages", true);
            pendingDockApps.put("chrome", true);
            pendingDockApps.put("camera", true);


            // A task still in PENDING state matches neither branch, so no second task is queued
            // behind it.
            if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                loadTask = new AppLoadTask().execute();
            } else if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(false);
                loadTask = new AppLoadTask().execute();
            }
        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "getAllAppsf1", e.toString());
        }
    }

    /**
     * Resolves each saved hidden entry to an app in loadedAllApps and reports the resolved ones as
     * a map and as three lists. An entry that cannot be resolved, or whose lookup throws, is
     * reported on its own and does not stop the others.
     */
    public final void sendHiddenAppListToAnalytics() {
        HashMap appsList = new HashMap();
        try {
            ArrayList appsFullNameList = new ArrayList();
            ArrayList appsNameList = new ArrayList();
            ArrayList appsPackageNameList = new ArrayList();

            List<String> hiddenApps = AppPreferences.getInstance().getHiddenApps();
            for (String hiddenApp : hiddenApps) {
                try {
                    // This one entry is never looked up or reported.
                    if (!hiddenApp.equals("com.launcher.settings.SettingsActivity")) {
                        AppInfo app = findAppByPackage(hiddenApp);
                        if (app == null || app.label == null || app.packageName == null) {
                            HashMap params = new HashMap();
                            params.put("Failed_to_get_the_app", hiddenApp);
                            AnalyticsManager.INSTANCE.sendEvent(params, "failed_to_get_the_app");
                        } else {
                            appsList.put(app.label, app.packageName);

                            appsNameList.add(app.label);
                            appsFullNameList.add(app.label + " - " + app.packageName);
                            appsPackageNameList.add(app.getPackageName());
                        }
                    }
                } catch (Exception e) {
                    HashMap params = new HashMap();
                    params.put("Failed_to_get_the_app", hiddenApp);
                    AnalyticsManager.INSTANCE.sendExceptionEvent(params, "failed_to_get_the_app", e.toString());
                }
            }

            // If no entry resolved, neither hidden-app event is sent.
            if (appsList.size() > 0) {
                AnalyticsManager.INSTANCE.sendEvent(appsList, "hidden_apps_list");

                HashMap params = new HashMap();
                params.put("Apps_name", appsNameList);
                params.put("Apps_package_name", appsPackageNameList);
                params.put("Apps_full_name", appsFullNameList);
                AnalyticsManager.INSTANCE.sendEvent(params, "hidden_apps_name");
            }
        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(appsList, "hidden_apps_list", e.toString());
        }
    }


    /**
     * Searches the last published all-apps snapshot. During a load, that snapshot is already the
     * new sorted list once doInBackground has published it, which happens before the analytics
     * report.
     */
    public AppInfo findAppByPackage(String packageName) {
        try {
            for (AppInfo app : loadedAllApps) {
                // An entry matches if it equals the app's package or contains the app's class
                // name, so a full component string also finds its app.
                if (packageName.equals(app.packageName) || packageName.contains(app.className)) {
                    return app;
                }
            }
        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "findAppPackge_f", e.toString());
        }
        return null;
    }


    /**
     * Looks the item up by its intent in the visible snapshot; any failure is reported and gives
     * null.
     */
    public AppInfo findItemApp(LauncherItem item) {
        try {
            return this.findAppByIntent(item.intent);
        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "findItemApp", e.toString());
            return null;
        }
    }

    /**
     * Gives the removed apps to each filter; a filter that returns true is unregistered through
     * the iterator, which keeps the iteration valid.
     */
    public void notifyRemoveListeners(List<AppInfo> removedApps) {
        try {
            final Iterator<AppFilter> iterator = removeListeners.iterator();
            while (iterator.hasNext()) {
                final AppFilter filter = iterator.next();
                if (filter.filter(removedApps)) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "notifyRemoveListeners_f1", e.toString());
        }
    }


    /**
     * Returns the list of the last finished load, which a running load leaves as it is.
     */
    public List<AppInfo> getAppList(boolean nonFiltered) {
        if (nonFiltered) {
            return loadedAllApps;
        } else {
            return loadedVisibleApps;
        }
    }

    /**
     * Every loaded app, hidden or not, each once: the popular apps first, then the rest of allApps
     * in its order.
     */
    public List<AppInfo> getNonFilteredAppsWithPopularHiddenAppsFirst() {
        // Uses contains on lists, so which apps count as the same depends on AppInfo equality, and
        // the cost grows with the square of the list size.
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (AppInfo app : popularApps) {
            if (loadedAllApps.contains(app) && !apps.contains(app)) {
                apps.add(app);
            }
        }
        // Adds the remaining apps in sorted-label order after the popular ones.
        for (AppInfo app : loadedAllApps) {
            if (!apps.contains(app)) {
                apps.add(app);
            }
        }
        return apps;
    }

    /**
     * Returns the visible app whose class and package both equal the intent's component, so hidden
     * apps are never found here. An intent without a component gives null.
     */
    public AppInfo findAppByIntent(Intent intent) {
        if (intent != null && intent.getComponent() != null) {
            try {
                String packageName = intent.getComponent().getPackageName();
                String className = intent.getComponent().getClassName();
                // An entry with a null field is reported through logAppError and skipped; a null
                // class or package in the intent makes every entry report and none match.
                for (AppInfo app : loadedVisibleApps) {
                    // Each null check leads to a log entry, and the loop then moves on to the next
                    // app.
                    if (app.className == null) {
                        logAppError(app, "findApp_f2", "app._className == null");
                    } else if (className == null) {
                        logAppError(app, "findApp_f2", "className == null");
                    } else if (app.packageName == null) {
                        logAppError(app, "findApp_f2", " app._packageName == null");
                    } else if (packageName == null) {
                        logAppError(app, "findApp_f2", " packageName == null");
                    } else if (app.className.equals(className) && app.packageName.equals(packageName)) {
                        return app;
                    }
                }
            } catch (Exception e) {
                AnalyticsManager.INSTANCE.sendExceptionEvent(null, "findApp_f", e.toString());
            }
        }
        return null;
    }

    /**
     * Returns, in their original order, the entries of loadedApps that allApps lacks; for example,
     * old [A, B, C] and new [A, C] give [B]. An empty old list gives an empty result.
     */
    public static List<AppInfo> getRemovedApps(List<AppInfo> loadedApps, List<AppInfo> allApps) {
        ArrayList removedApps = new ArrayList();
        try {

            if (loadedApps.size() != 0) {
                int i = 0;

                while (i < loadedApps.size()) {
                    // Both branches advance i, so each old entry is checked exactly once.
                    if (allApps.contains(loadedApps.get(i))) {
                        i++;
                    } else {
                        removedApps.add(loadedApps.get(i));
                        i++;
                    }
                }
            }
        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "getRemovedApps_f", e.toString());
        }
        return removedApps;
    }

    /**
     * Decides for one app whether dock analytics and dock adding are on, then tries to claim the
     * dock slots that are still pending. Any failure is reported along with the app's package and
     * label.
     */
    public final void setAppsDock(AppInfo app) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppObject.instance);
            // Dock analytics need privacy_policy_agreed and LauncherState.analyticsEnabled. Beyond
            // that, send_dock_analytics defaults to true and is set to false once a load has sent
            // more than three dock events.
            if (prefs == null || !prefs.getBoolean(AppObject.instance.getResources().getString(R.string.privacy_policy_agreed), false) || (!LauncherState.analyticsEnabled || !PreferenceManager.getDefaultSharedPreferences(AppObject.instance).getBoolean(AppObject.instance.getResources().getString(R.string.privacy_policy_agreed), false))) {
                sendDockAnalytics = false;
            } else {
                sendDockAnalytics = prefs.getBoolean(AppObject.instance.getResources().getString(R.string.send_dock_analytics), true);
            }

            // Adding is on only while need_to_add_apps_to_dock is still true and
            // privacy_policy_agreed is false; the load writes the first preference as false when
            // it ends.
            if (prefs == null || !prefs.getBoolean(AppObject.instance.getResources().getString(R.string.need_to_add_apps_to_dock), true)) {
                addToDockEnabled = false;
            } else if (prefs.getBoolean(AppObject.instance.getResources().getString(R.string.privacy_policy_agreed), false)) {
                addToDockEnabled = false;
            } else {
                addToDockEnabled = true;
            }

            // With both flags off, no dock slot is claimed and pendingDockApps stays as it was.
            if (sendDockAnalytics || addToDockEnabled) {
                LauncherItem newItem = new LauncherItem();

                // Slot indexes: camera takes 4, messages takes 1, chrome takes 3 and contacts
                // takes 0, each matched by the key appearing in the package name.
                placeAppForDockSlot(newItem, app, 4, "camera", "Dock_App_4");
                placeAppForDockSlot(newItem, app, 1, "messages", "Dock_App_2");
                placeAppForDockSlot(newItem, app, 3, "chrome", "Dock_App_3");
                placeAppForDockSlot(newItem, app, 0, "contacts", "Dock_App_1");

                // Fallback matches for the messages slot, tried only while it is still pending
                // after the direct "messages" match above.
                if (pendingDockApps.get("messages") && containsIgnoreCase(app.getPackageName(), "messaging")) {
                    saveItemToDock(LauncherItem.fromAppInGroup(app, 1), 0, ItemLocation.Dock);
                    sendDockEvent(app, "Dock_App_2_2");
                    pendingDockApps.put("messages", false);
                }

                // Checked after the messaging match, so once that match has filled the slot, this
                // one no longer applies.
                if (pendingDockApps.get("messages") && containsIgnoreCase(app.getPackageName(), "mms")) {
                    saveItemToDock(LauncherItem.fromAppInGroup(app, 1), 0, ItemLocation.Dock);
                    sendDockEvent(app, "Dock_App_2_3");
                    pendingDockApps.put("messages", false);
                }


                // a dialer replaces whatever was put in the first dock slot before
                if (containsIgnoreCase(app.getPackageName(), "dialer") || app.label.equalsIgnoreCase("dialer") || app.label.equalsIgnoreCase("phone")) {
                    // Unlike the other slots, this branch does not check whether the slot is
                    // pending, so each dialer that is found replaces the previous slot-0 item,
                    // including a contacts item placed earlier.
                    if (dialerItem != null) {
                        try {
                            if (addToDockEnabled) {
                                HomeActivity.getDesktopLayout().removeItem(dialerItem, false);
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Stored so that the next dialer found in this load can remove this one.
                    dialerItem = LauncherItem.fromAppInGroup(app, 0);
                    saveItemToDock(dialerItem, 0, ItemLocation.Dock);
                    sendDockEvent(app, app.label.equalsIgnoreCase("phone") ? "Dock_App_1_3" : "Dock_App_1_2");
                    // Marks contacts as done, so a contacts app that comes later cannot take slot
                    // 0 back.
                    pendingDockApps.put("contacts", false);
                }
            }
        } catch (Exception e) {
            HashMap params = new HashMap();
            if (app != null) {
                params.put("App", app);
                if (app.getPackageName() != null) {
                    params.put("App PackageName", app.getPackageName());
                }
                if (app.getLabel() != null) {
                    params.put("App Label", app.getLabel());
                }
            }
            AnalyticsManager.INSTANCE.sendExceptionEvent(params, "setAppsDock", e.toString());
        }
    }

    /**
     * Claims a slot for the app when the slot is still pending and its key appears in the package
     * name, ignoring case; it saves the item, sends the event and then marks the slot done.
     */
    public final void placeAppForDockSlot(LauncherItem screenItem, AppInfo app, int itemIndex, String dockMapItemName, String eventName) {
        try {
            // A key missing from pendingDockApps gives null, and unboxing that throws; the catch
            // below reports it.
            if (pendingDockApps.get(dockMapItemName) && containsIgnoreCase(app.getPackageName(), dockMapItemName)) {
                // Slot 0 is the one a dialer may later replace, so its item is also kept in
                // dialerItem.
                if (itemIndex == 0) {
                    dialerItem = LauncherItem.fromAppInGroup(app, itemIndex);
                    screenItem = dialerItem;
                } else {
                    screenItem = LauncherItem.fromAppInGroup(app, itemIndex);
                }
                saveItemToDock(screenItem, 0, ItemLocation.Dock);
                sendDockEvent(app, eventName);
                pendingDockApps.put(dockMapItemName, false);
            }
        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "checkAppSock_f", e.toString());
        }
    }

    /**
     * Tests whether searchStr appears anywhere in str, ignoring case; either argument null gives
     * false, and an empty searchStr gives true.
     */
    public static boolean containsIgnoreCase(String str, String searchStr) {
        if (str == null || searchStr == null) {
            return false;
        }
        // Example: for "Camera" and "cam", len is 3 and i starts at 3, so offsets 3, 2 and 1 fail
        // and offset 0 matches. When searchStr is longer than str, i is negative and the loop is
        // skipped.
        int len = searchStr.length();
        int i = str.length() - len;
        if (len == 0) {
            return true;
        }

        // Tries each start offset from the last possible one down to 0.
        for (; i >= 0; i--) {
            if (str.regionMatches(true, i, searchStr, 0, len)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sends the same parameters under the set_dock event name and under the slot's own event name,
     * but only while dock analytics are on and consent still holds.
     */
    public final void sendDockEvent(AppInfo app, String eventName) {
        try {
            if (sendDockAnalytics && (
                    LauncherState.analyticsEnabled && PreferenceManager.getDefaultSharedPreferences(AppObject.instance)
                            .getBoolean(AppObject.instance.getResources().getString(R.string.privacy_policy_agreed), false))) {
                HashMap params = new HashMap();
                params.put("type", eventName);
                params.put("app_name", app.label);
                params.put("packageName", app.packageName);
                AnalyticsManager.INSTANCE.sendEvent(params, "set_dock");
                AnalyticsManager.INSTANCE.sendEvent(params, eventName);
                // Counted once per pair of events; the load task compares the total with 3.
                dockEventCount++;
            }
        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "sendDockEvent_f", e.toString());
        }
    }

    /**
     * When dock adding is off, the item is neither added nor recorded anywhere.
     */
    public final void saveItemToDock(LauncherItem newItem, int index, ItemLocation position) {
        try {
            if (addToDockEnabled) {
                HomeActivity.getDesktopLayout().addItem(newItem, index, position);
            }
        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "saveItemTodock_f", e.toString());
        }
    }

    public void addUpdateListener(UpdateListener listener) {
        updateListeners.add(listener);
    }

    /**
     * Sends the label and package when they are present, with app_is_null marking the case where
     * the app itself is missing.
     */
    public final void logAppError(AppInfo app, String eventName, String message) {
        HashMap params = new HashMap();

        params.put("app_is_null", false);

        if (app == null) {
            params.put("app_is_null", true);
        } else {
            if (app.getLabel() != null) {
                params.put("app_Label", app.getLabel());
            }

            if (app.packageName != null) {
                params.put("app_packageName", app.packageName);
            }
        }

        AnalyticsManager.INSTANCE.sendExceptionEvent(params, eventName, message);
    }


    /**
     * Inner task, so it reads and writes the enclosing manager's lists, flags and snapshots
     * directly.
     */
    public class AppLoadTask extends AsyncTask {

        /**
         * The visible snapshot taken before this load started, used to work out which apps were
         * removed.
         */
        public List<AppInfo> loadedApps;

        /**
         * Runs when the task is cancelled, and in that case onPostExecute does not run, so no
         * listeners are called.
         */
        @Override
        public void onCancelled() {
            loadedApps = null;
            super.onCancelled();
        }


        @Override
        public Object doInBackground(java.lang.Object objArr[]) {
            try {
                // Both lists are cleared here; until this load finishes, readers get the copies
                // of the last finished load.
                visibleApps.clear();
                allApps.clear();

                // Added first, so the settings entry also goes through popular-app and dock
                // handling; its final position is set by the sort below.
                addAppToAllApps(AppManager.this, getSettingsApp());

                // From API 26 on, apps are listed through LauncherApps for every user profile, and
                // each app records its user; older versions query launcher activities for the
                // current user only.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                    List<UserHandle> profiles = launcherApps.getProfiles();
                    for (UserHandle user : profiles) {
                        // A null package lists every launchable activity of that profile; since
                        // the AppInfo is built from application info, the contains check below
                        // drops repeats of the same app.
                        for (LauncherActivityInfo activity : launcherApps.getActivityList(null, user)) {
                            AppInfo app = new AppInfo(packageManager, activity.getApplicationInfo());
                            app.user = user;
                            addCalculatorSettingApp(AppManager.this, app, allApps);

                            // Only this path skips apps that are already present; the older path
                            // below adds every result.
                            if (!allApps.contains(app)) {
                                addAppToAllApps(AppManager.this, app);
                            }
                        }
                    }
                } else {
                    // MAIN with the LAUNCHER category matches the activities that appear in a
                    // launcher.
                    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    for (ResolveInfo info : packageManager.queryIntentActivities(mainIntent, 0)) {
                        AppInfo app = new AppInfo(packageManager, info);
                        addCalculatorSettingApp(AppManager.this, app, allApps);
                        addAppToAllApps(AppManager.this, app);
                    }
                }


                // Written after all apps have gone through setAppsDock, so dock adding only
                // happens during loads that start while the preference is still true.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppObject.instance);
                SharedPreferences.Editor edit = prefs.edit();

                // Turns off dock adding for later loads.
                edit.putBoolean(AppObject.instance.getResources().getString(R.string.need_to_add_apps_to_dock), false);

                if (dockEventCount > 3) {
                    edit.putBoolean(AppObject.instance.getResources().getString(R.string.send_dock_analytics), false);
                }
                // commit writes synchronously, which is acceptable here because this runs on the
                // background thread.
                edit.commit();


                // Sorts by label with the locale's collator, so the order follows local alphabet
                // rules rather than raw character codes.
                Collections.sort(allApps, new Comparator() {

                    public int compare(Object firstApp, Object secondApp) {
                        Collator collator = Collator.getInstance();
                        AppInfo first = (AppInfo) firstApp;
                        AppInfo second = (AppInfo) secondApp;
                        return collator.compare(first.label, second.label);
                    }
                });
                // Published right after sorting, so findAppByPackage in the analytics report below
                // already sees this load's apps.
                loadedAllApps = new ArrayList<>(allApps);

                // Needs the new snapshot, because the hidden-app report looks apps up in it.
                sendAppListIfChanged(AppManager.this);

                List hiddenApps = null;
                // Hidden-app filtering applies only to user type 2, which also always gets the
                // settings package in its saved hidden list; every other user type sees all apps.
                if (AppPreferences.getUserType(context.getApplicationContext()) == 2) {
                    hiddenApps = AppPreferences.getInstance().getHiddenApps();
                    if (!hiddenApps.contains(getContext().getResources().getString(R.string.setting_app_packageName))) {
                        hiddenApps.add(getContext().getResources().getString(R.string.setting_app_packageName));
                        AppPreferences.getInstance().setStringList(R.string.pref_key__hidden_apps, hiddenApps, new SharedPreferences[0]);
                    }
                }

                // Each app is compared against every hidden entry until one of them hides it.
                if (hiddenApps != null) {
                    for (int x = 0; x < allApps.size(); x++) {
                        boolean hidden = false;
                        Iterator it = hiddenApps.iterator();
                        while (it.hasNext()) {
                            String hiddenApp = (String) (it.next());
                            try {
                                // An entry hides an app if it equals the app's component string or
                                // its package name.
                                if (allApps.get(x).toComponentString() != null && allApps.get(x).toComponentString().equals(hiddenApp) || allApps.get(x).getPackageName().equals(hiddenApp)) {
                                    // a hidden app stays visible when it has a fake icon
                                    hidden = true;
                                    try {
                                        // Example: an app hidden by package but whose component
                                        // string is in the fake-icon list ends with hidden false
                                        // and is therefore added to the visible list.
                                        List<String> fakeIconAppList = AppPreferences.getInstance().getFakeIconApps();
                                        for (String fakeIconApp : fakeIconAppList) {
                                            if (allApps.get(x).toComponentString().equals(fakeIconApp)) {
                                                hidden = false;
                                                break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        AnalyticsManager.INSTANCE.sendExceptionEvent(null, "doInBackground_f2", e.toString());
                                        // If reading the fake-icon list fails, the app stays
                                        // marked hidden and the next hidden entry is tried.
                                        continue;
                                    }
                                    break;
                                }
                            } catch (Exception e) {
                                AnalyticsManager.INSTANCE.sendExceptionEvent(null, "doInBackground_f2", e.toString());
                            }
                        }

                        // Apps are added in sorted order, so the visible list keeps the label
                        // order.
                        if (!hidden) {
                            visibleApps.add(allApps.get(x));
                        }
                    }
                } else {
                    // Without a hidden list, the visible list is simply the whole sorted list.
                    visibleApps.addAll(allApps);
                }


                AppPreferences pref = AppPreferences.getInstance();

                // apply the chosen icon pack only while it is still installed
                if (!pref.getIconPack().isEmpty()) {
                    String iconPackPackageName = pref.getIconPack();


                    boolean isIconPackInstalled;

                    // NameNotFoundException is how the package manager reports that a package is
                    // not installed.
                    try {
                        packageManager.getPackageInfo(iconPackPackageName, PackageManager.GET_ACTIVITIES);
                        isIconPackInstalled = true;
                    } catch (PackageManager.NameNotFoundException e) {
                        isIconPackInstalled = false;
                    }


                    // Converts the icon size from dp to pixels and applies the pack to the visible
                    // apps in place, before they are published.
                    if (isIconPackInstalled) {
                        Tool.applyIconPack(AppManager.this, Tool.dp2px(pref.getIconSize()),
                                pref.getIconPack(), visibleApps);
                    }
                }

            } catch (Exception e) {
                AnalyticsManager.INSTANCE.sendExceptionEvent(null, "doInBackground_f1", e.toString());
            }
            // Placed after the try, so a load that fails part way still publishes whatever
            // visibleApps holds at that point.
            loadedVisibleApps = new ArrayList<>(visibleApps);
            return null;
        }


        /**
         * Runs on the main thread before the background work starts, taking the snapshot that
         * getRemovedApps later compares against.
         */
        @Override
        public void onPreExecute() {
            loadedApps = new ArrayList(loadedVisibleApps);
            super.onPreExecute();
        }


        /**
         * Runs on the main thread after a load that was not cancelled, and calls the update
         * listeners before the remove listeners.
         */
        @Override
        public void onPostExecute(Object result) {
            try {
                notifyUpdateListeners(loadedVisibleApps);
                // Compares the old and new visible lists, so an app that was just hidden also
                // counts as removed.
                List<AppInfo> removedApps = getRemovedApps(loadedApps, loadedVisibleApps);
                try {
                    if (removedApps.size() > 0) {
                        notifyRemoveListeners(removedApps);
                    }
                    // Cleared before recreate is called, so a recreate that starts a new load does
                    // not trigger another recreate.
                    if (needsRecreate) {
                        needsRecreate = false;
                        if (context instanceof HomeActivity) {
                            ((HomeActivity) context).recreate();
                        }
                    }
                } catch (Exception e) {
                    AnalyticsManager.INSTANCE.sendExceptionEvent(null, "onPostExecute_f1", e.toString());
                }
            } catch (Exception e) {
                AnalyticsManager.INSTANCE.sendExceptionEvent(null, "onPostExecute_f1", e.toString());
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Gives the new list to each listener and drops the ones that return true, removing them
     * through the iterator so the loop stays valid.
     */
    private void notifyUpdateListeners(List<AppInfo> appList) {
        for (Iterator<UpdateListener> it = updateListeners.iterator(); it.hasNext(); ) {
            if (it.next().onAppsChanged(appList)) {
                it.remove();
            }

        }
    }

    /**
     * A candidate desktop position used by getSettingsApp, holding a column in cellX and a row in
     * cellY.
     */
    public class Cell {

        public int cellX;
        public int cellY;

        public Cell(int x, int y) {
            cellX = x;
            cellY = y;
        }
    }
}
