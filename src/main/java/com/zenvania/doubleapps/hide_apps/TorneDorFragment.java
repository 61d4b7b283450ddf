/*
 * Shows the installed apps as a list where the user marks apps as hidden, with some apps locked
 * behind a subscription according to remote config values. Each resume runs a LoadAppsTask: it
 * reloads the stored hidden list and starts a remote config fetch on the UI thread, then loads the
 * apps in the background. The list replaces the loading view only when both appsLoaded and
 * configLoaded are true, so whichever of the two finishes last calls showAppGrid to do it.
 * Toggling a row edits hiddenPackages in memory and calls startUpdate, which marks the change and
 * starts a SaveHiddenAppsThread. updateHiddenApps compares the stored list with a snapshot taken
 * at construction to report added and removed apps, and it also records the notification-listener
 * permission state.
 */
package com.zenvania.doubleapps.hide_apps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import analytics.AnalyticsManager;
import app.ads2.LauncherState;
import app.dialog.OnDialogListener;
import app.drawer.apps.AppManager;
import app.drawer.apps.AppPreferences;
import app.tornedor.SaveHiddenAppsThread;
import app.tornedor.CustomTorneDorDialog;
import app.tornedor.TorneDorItemClickListener;
import app.tornedor.TorneDorTutorialRunnable;
import app.tornedor.PrivacyPolicySpan;
import app.model.AppInfo;
import app.settings.PermissionDialog;

import com.zenvania.doubleapps.AppObject;
import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.settings.LauncherSetting;
import com.zenvania.doubleapps.subscription.SubscriptionActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;


public class TorneDorFragment extends Fragment implements OnDialogListener {

    /**
     * Assigned only in showAppGrid, so it stays null until both the apps and the config have
     * loaded.
     */
    public ListView appGrid;
    public Button hideAppButton;
    /**
     * Component strings of the apps currently marked hidden on this screen. Each onPreExecute
     * replaces it with a fresh copy of the stored list, and onAppToggled and getView then edit it
     * in memory.
     */
    public ArrayList<String> hiddenPackages = new ArrayList<String>();
    /**
     * Replaced with a new list by loadApps on the background thread, then handed to a new adapter
     * in showAppGrid.
     */
    public ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
    /**
     * An AsyncTask can execute only once, so onResume starts this instance first and creates new
     * tasks after it has finished.
     */
    public LoadAppsTask loadTask = new LoadAppsTask();
    public View rootView;
    public ViewSwitcher viewSwitcher;
    public AppAdapter adapter;
    /**
     * Cleared the first time the permission dialog is shown, so each fragment instance shows that
     * dialog at most once.
     */
    public boolean firstPermissionPrompt = true;
    /**
     * Snapshot of the stored hidden list, read once when the fragment is constructed;
     * updateHiddenApps uses it as the baseline for what was added or removed.
     */
    public ArrayList<String> savedHiddenPackages = AppPreferences.getInstance().getHiddenApps();
    /**
     * Set by startUpdate; while false, updateHiddenApps skips the added/removed reporting and only
     * records the permission state.
     */
    public boolean hiddenListChanged = false;
    /**
     * Copied from a LauncherSetting host in onCreateView; when true, the tutorial dialog is shown
     * even if the user chose to skip it.
     */
    public boolean fromLauncher = false;
    /**
     * Set just before showAppGrid runs at the end of each app load, and cleared at the start of
     * the next load.
     */
    public boolean appsLoaded = false;
    /**
     * Set only by a successful fetch that returned a non-empty premium removal list; it is never
     * reset, so later loads can show the list without waiting for another fetch.
     */
    public boolean configLoaded = false;
    /**
     * Cached in onAttach; getSafeActivity returns it when requireActivity throws, and the config
     * callback reads resources through it.
     */
    public Activity activity;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the fragment; the config retries run there.
     */
    public Handler handler = new Handler();
    /**
     * Posted with a 2-second delay when the fetch fails or its config lacks the premium list, and
     * removed once it arrives.
     */
    public Runnable configRetryRunnable = new Runnable() {
        @Override
        public void run() {
            fetchRemoteConfig(TorneDorFragment.this);
        }
    };
    /**
     * Counts callbacks that succeeded but returned an empty premium removal list, and is reported
     * as "_attempts_to_get_config". Failed fetches retry without incrementing it.
     */
    public int configAttempts = 0;

    /**
     * Fetches remote config and, once it holds a non-empty premium removal list, copies
     * subscription, ad, test-group and premium-app values into AppPreferences, marks configLoaded
     * and tries to show the list. Otherwise it posts configRetryRunnable, which calls back into
     * this method.
     */
    public static void fetchRemoteConfig(TorneDorFragment fragment) {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        remoteConfig.setConfigSettingsAsync(settings);
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate();
        // fetch(0) requests values with a zero-second cache age, so it is not limited by the
        // 3600-second minimum set above. The listener is bound to the activity, so the Tasks API
        // removes it when that activity stops.
        remoteConfig.fetch(0).addOnCompleteListener(fragment.getSafeActivity(), task -> {
            if (task.isSuccessful()) {
                remoteConfig.activate();
                remoteConfig.fetchAndActivate();

                // An empty premium_hidden_apps_to_remove value is treated as config not ready.
                // configLoaded stays false, so the grid stays hidden, and a retry is posted every
                // 2 seconds for as long as the value stays empty. A failed fetch is retried the
                // same way.
                if (remoteConfig.getString("premium_hidden_apps_to_remove").length() > 0) {
                    fragment.handler.removeCallbacks(fragment.configRetryRunnable);

                    AppPreferences appPrefs = AppPreferences.getInstance();
                    // When the flag is off, the plan list is cleared, but the interstitial
                    // settings keep whatever values were stored before.
                    if (remoteConfig.getBoolean("subscription_flag")) {
                        appPrefs.setSubscriptionFlag(true);
                        appPrefs.setInterstitialFirstTimeADay(
                                remoteConfig.getBoolean("show_subscription_interstitial_on_the_first_time_a_day"));
                        appPrefs.setSubscriptionPlanList(remoteConfig.getString("subscription_list"));
                        appPrefs.setSubscriptionInterstitialEveryXTime(
                                remoteConfig.getLong("show_subscription_interstitial_every_x_time"));
                        appPrefs.setSubscriptionInterstitialXTimeADay(
                                remoteConfig.getLong("show_subscription_interstitial_x_time_a_day"));
                    } else {
                        appPrefs.setSubscriptionFlag(false);
                        appPrefs.setSubscriptionPlanList("");
                    }
                    // Stored whether or not subscriptions are enabled.
                    appPrefs.setHiddenAppsForFree(
                            remoteConfig.getLong("number_of_hidden_app_for_free"));
                    // Set before showAppGrid at the end of this block, so the list appears here if
                    // the app load has already finished.
                    fragment.configLoaded = true;
                    HashMap<String, Object> config_attempts = new HashMap<>();
                    config_attempts.put("_attempts_to_get_config", fragment.configAttempts);


                    // Any exception in this step, such as a missing cached activity, is swallowed,
                    // and the webview-ads value is simply not stored.
                    try {
                        AppPreferences.getInstance().setBool(fragment.activity.getResources()
                                        .getString(R.string.enable_ads_webview_ads),
                                remoteConfig.getBoolean("enable_ads_webview_ads"));
                    } catch (Exception e) {
                    }
                    // An empty stored value means no test group has been assigned yet, so the
                    // group is written once, to the AppPreferences key and to the default
                    // "test_group" preference. Later config values never reassign it.
                    if (AppPreferences.getInstance().getString("test_group_sub_pref", "")
                            .equals("")) {
                        AppPreferences.getInstance().setString("test_group_sub_pref",
                                remoteConfig.getString("test_group"));
                        AppPreferences appPrefs2 = AppPreferences.getInstance();
                        appPrefs2.getDefaultPreferences().edit().putString("test_group", remoteConfig.getString("test_group")).commit();
                    }

                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("_attempts_to_get_config", fragment.configAttempts);
                    hashMap.put("_test_group", remoteConfig.getString("test_group"));
                    hashMap.put("_SubscriptionStatus",
                            AppPreferences.getInstance().isSubscriptionStatus());
                    // Enters the premium group only when the user is not subscribed and either the
                    // stored group flag or the remote "show_app_premium_feature" flag is true. The
                    // stored flag keeps the user in the group: for an unsubscribed user with the
                    // flag on, the pref becomes true, and a later fetch with the flag off still
                    // takes this branch. Subscribed users always take the else branch.
                    if ((!AppPreferences.getInstance().isSubscriptionStatus()
                            && AppPreferences.getInstance().getBool(
                            "show_app_premium_group_pref", false)) ||
                            (
                                    !AppPreferences.getInstance().isSubscriptionStatus()
                                            && remoteConfig.getBoolean(
                                            "show_app_premium_feature"))) {

                        HashMap<String, Object> hashMap2 = new HashMap<>();
                        hashMap2.put("Include_in_the_Test_group", true);
                        hashMap2.put("IS_NEW_USERS",
                                AppPreferences.getInstance().getBool("is_new_user_preff",
                                        false));
                        hashMap2.put("_test_group", remoteConfig.getString("test_group"));
                        AnalyticsManager.INSTANCE.trackOnce(hashMap2,
                                "show_app_premium_group_v2");
                        AppPreferences.getInstance().setBool("show_app_premium_group_pref",
                                true);
                        // Marks every package listed in "premium_hidden_apps" as premium.
                        fragment.setPremiumFlags("premium_hidden_apps", true, remoteConfig);
                    } else {
                        HashMap<String, Object> hashMap3 = new HashMap<>();
                        hashMap3.put("Include_in_the_Test_group", false);
                        hashMap3.put("IS_NEW_USERS",
                                AppPreferences.getInstance().getBool("is_new_user_preff",
                                        false));
                        hashMap3.put("_test_group", remoteConfig.getString("test_group"));
                        AnalyticsManager.INSTANCE.trackOnce(hashMap3,
                                "show_app_premium_group_v2");
                        // Clears the premium mark for the same listed packages.
                        fragment.setPremiumFlags("premium_hidden_apps", false, remoteConfig);
                    }

                    // Runs after the group decision, so any package in both lists ends up not
                    // premium. Swapping the order would let the group call mark it premium again.
                    fragment.setPremiumFlags("premium_hidden_apps_to_remove", false,
                            remoteConfig);

                    // Shows nothing unless appsLoaded is also true. In that case the running
                    // LoadAppsTask shows the list when it finishes.
                    fragment.showAppGrid();
                } else {
                    fragment.configAttempts++;
                    fragment.handler.postDelayed(fragment.configRetryRunnable, 2_000);
                }
            } else {
                fragment.handler.postDelayed(fragment.configRetryRunnable, 2_000);
            }
        });
    }

    /**
     * Shared by the config callback and LoadAppsTask.onPostExecute, so whichever finishes second
     * shows the list. Every call that passes the check builds a new adapter over the current apps
     * list.
     */
    public final void showAppGrid() {
        if (appsLoaded && configLoaded) {
            // Switches the ViewSwitcher to its second child. This happens before the try block, so
            // a failure while wiring the list still leaves that child shown.
            viewSwitcher.setDisplayedChild(1);
            try {
                appGrid = rootView.findViewById(R.id.app_grid);
                appGrid.setFastScrollEnabled(true);
                appGrid.setFastScrollAlwaysVisible(false);
                adapter = new AppAdapter(getSafeActivity(), apps);
                appGrid.setAdapter(adapter);
                appGrid.setOnItemClickListener(new TorneDorItemClickListener(TorneDorFragment.this));
            } catch (Exception e) {
                // Failures are reported, not rethrown, so the screen stays open with whatever list
                // state was reached.
                AnalyticsManager.INSTANCE.sendExceptionEvent(null, "TorneDorFragment", e.toString());

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.view_hide_apps, container, false);

        viewSwitcher = rootView.findViewById(R.id.viewSwitcherLoadingMain);
        hideAppButton = rootView.findViewById(R.id.hide_app_bt);

        try {
            // The cast throws when the host is not a LauncherSetting; the exception is ignored and
            // fromLauncher stays false.
            LauncherSetting launcherSetting = (LauncherSetting) getSafeActivity();
            fromLauncher = launcherSetting.fromLauncher;

        } catch (Exception e) {
        }

        // The button posts a TorneDorTutorialRunnable to the UI thread of the host activity.
        hideAppButton.setOnClickListener(
                view -> getSafeActivity().runOnUiThread(new TorneDorTutorialRunnable(TorneDorFragment.this)));


        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppObject.instance);
        // Shows the tutorial dialog while the skip preference is false or unset, or whenever the
        // screen was opened from the launcher. The fragment is passed as the dialog's
        // OnDialogListener.
        if ((null != pref && !pref.getBoolean(getResources().getString(R.string.pref_key__skip_onBord_totorial), false)) || fromLauncher) {
            // When the user tries to enter the first time
            final CustomTorneDorDialog customTorneDorDialog = new CustomTorneDorDialog(getSafeActivity(), this);
            customTorneDorDialog.show();

        }

        AnalyticsManager.INSTANCE.sendScreenView("TorneDorFragment");
        AnalyticsManager.INSTANCE.sendEvent(null, "TorneDorFragment");

        // The privacy sheet is shown on every view creation until agreement is stored. It is not
        // cancelable, so only its button can dismiss it.
        if (!pref.getBoolean(AppObject.instance.getResources().getString(R.string.privacy_policy_agreed), false)) {
            View dialogView = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
            final BottomSheetDialog dialog = new BottomSheetDialog(getSafeActivity());
            dialog.setContentView(dialogView);
            dialog.setCancelable(false);
            TextView policyTextView = dialog.findViewById(R.id.textv1);
            // Html.fromHtml turns the anchor into a URLSpan. The loop replaces each URLSpan with a
            // PrivacyPolicySpan over the same start, end and flags, so a tap runs the fragment's
            // span handler instead of opening the URL by default.
            CharSequence policyHtml = android.text.Html.fromHtml(
                    getResources().getString(R.string.pp_text) + " <a href=http://www.appmaker.example/user-guide/>privacy policy</a>.");
            SpannableStringBuilder strBuilder = new SpannableStringBuilder(policyHtml);
            URLSpan[] urls = strBuilder.getSpans(0, policyHtml.length(), URLSpan.class);
            for (URLSpan span : urls) {
                int _start = strBuilder.getSpanStart(span);
                int _end = strBuilder.getSpanEnd(span);
                int _flags = strBuilder.getSpanFlags(span);
                strBuilder.setSpan(new PrivacyPolicySpan(TorneDorFragment.this), _start, _end, _flags);
                strBuilder.removeSpan(span);
            }
            policyTextView.setText(strBuilder);
            // Without LinkMovementMethod, the TextView does not pass taps to its clickable spans.
            policyTextView.setMovementMethod(LinkMovementMethod.getInstance());

            // The agreement is committed synchronously before the sheet closes. updateHiddenApps
            // reads the same key before it sends any hidden-app analytics.
            dialog.findViewById(R.id.button_bt).setOnClickListener(view -> {
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean(getResources().getString(R.string.privacy_policy_agreed), true);
                editor.commit();
                dialog.dismiss();
                AnalyticsManager.INSTANCE.sendTrackedEvent(null, "privacy_policy_agreed");
            });
            dialog.show();
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is cached; any other context leaves the field as it was.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }


    /**
     * On the first resume the PENDING initial task runs. Once it is FINISHED, each later resume
     * starts a new LoadAppsTask to reload. While it is RUNNING, nothing new is started.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (loadTask.getStatus() == AsyncTask.Status.PENDING) {
            loadTask.execute();
        }
        if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            // The new task is not stored in loadTask, so loadTask stays FINISHED and every later
            // resume starts another reload.
            new LoadAppsTask().execute(); // reload apps
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending retry so that fetchRemoteConfig is not called again after the
        // fragment is destroyed.
        handler.removeCallbacks(configRetryRunnable);
    }

    /**
     * Reports an AppInfo whose component string came back null. Each of label, package name and
     * class name is sent as its value or as the literal "null", under the event name
     * "TorneDorFragment." plus the caller's name.
     */
    public static void logAppComponent(TorneDorFragment fragment, AppInfo info, String functionName) {

        HashMap<String, Object> additional_Exception_Info =
                new HashMap<>();
        if (null != info.label) {
            additional_Exception_Info.put("app_Label", info.label);
        } else {
            additional_Exception_Info.put("app_Label", "null");
        }

        if (null != info.packageName) {
            additional_Exception_Info.put("app_packageName",
                    info.packageName);
        } else {
            additional_Exception_Info.put("app_packageName", "null");
        }

        if (null != info.className) {
            additional_Exception_Info.put("app_className",
                    info.className);
        } else {
            additional_Exception_Info.put("app_className", "null");
        }

        AnalyticsManager.INSTANCE.sendExceptionEvent(additional_Exception_Info,
                "TorneDorFragment." + functionName,
                "getComponentName is null"
        );
    }

    /**
     * Stores the listener permission as the string "true" or "false" and sends an event only when
     * that string differs from the stored one. For example, stored "false" and granted true sends
     * the event and stores "true", and a later call with true does nothing. When nothing is
     * stored, the empty default differs from both, so the first call always reports.
     */
    public final void saveNotificationPermission(boolean granted) {
        String state = "false";

        if (granted) {
            state = "true";
        }

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppObject.instance);

        if (null != pref &&
                !state.equals(pref.getString(getResources().getString(R.string.pref_key_notification_permission_stet), ""))
        ) {
            HashMap<String, Object> parameters_notification_permission_stet = new HashMap<>();
            parameters_notification_permission_stet.put("has_permission_been_granted", granted);
            AnalyticsManager.INSTANCE.sendEvent(
                    parameters_notification_permission_stet, "notificationPermissionStet");


            SharedPreferences.Editor editor;
            editor = pref.edit();
            editor.putString(getResources().getString(R.string.pref_key_notification_permission_stet), state);
            editor.commit();

        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around the background doInBackground, so
     * the config fetch and the hidden-list reset happen before the apps load starts.
     */
    public class LoadAppsTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            try {
                // Any Throwable is caught, so a failed load still reaches onPostExecute and shows
                // whatever list loadApps assigned, possibly the previous one.
                loadApps(TorneDorFragment.this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // Must be set before showAppGrid, which otherwise returns without showing the list.
            appsLoaded = true;
            showAppGrid();
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            final ArrayList<String> storedHiddenApps = AppPreferences.getInstance()
                    .getHiddenApps();
            // A new list is built from the stored hidden apps, so in-memory changes that were
            // never saved are dropped on every reload.
            hiddenPackages = new ArrayList<>();
            hiddenPackages.addAll(storedHiddenApps);
            hideAppButton.setText(getResources().getString(R.string.hide_app_bt));
            // Until this load ends, the config callback must not show the grid over the list.
            appsLoaded = false;
            // A new fetch starts on every load. configLoaded is not reset, so a list that was
            // already configured can show as soon as the apps arrive.
            TorneDorFragment.fetchRemoteConfig(TorneDorFragment.this);
            super.onPreExecute();
        }
    }

    /**
     * Splits the remote value on commas, removes every space and writes the
     * "<entry>premium_hidden_apps_pref" flag as b for each non-empty entry. For example, " com.a,
     * ,com.b" sets the flags for "com.a" and "com.b" and skips the blank middle entry. Exceptions
     * are reported under a fixed event name rather than thrown.
     */
    public final void setPremiumFlags(String key, boolean b, FirebaseRemoteConfig remoteConfig) {
        try {
            final AppPreferences appPrefs = AppPreferences.getInstance();
            for (String s : remoteConfig.getString(key).split(",", 0)) {
                String s2 = s.replace(" ", "");
                if (s2.length() > 0) {
                    appPrefs.setBool(s2 + "premium_hidden_apps_pref", b);
                }
            }

        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null,
                    "special_event_string_1", e.toString());
        }
    }


    // Custom adapter for displaying an array of Application objects.
    public class AppAdapter extends ArrayAdapter<AppInfo> {

        /**
         * Passes the apps list itself to ArrayAdapter, so the adapter shows that list object.
         */
        public AppAdapter(Context context,
                          ArrayList<AppInfo> apps) {
            super(context, R.layout.item_hide_apps, apps);
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {

            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getHostActivity(TorneDorFragment.this).getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_hide_apps,
                        parent, false);
                holder = new ViewHolder();
                holder.icon = convertView.findViewById(R.id.appIcon);
                holder.rowView = convertView.findViewById(R.id.row_view);
                holder.appName = convertView.findViewById(R.id.appName);
                holder.packageName = convertView.findViewById(R.id.appPackage);
                holder.checkBox = convertView.findViewById(R.id.checkbox);
                holder.premiumIndicator = convertView
                        .findViewById(R.id.premium_indicator);
                holder.hideSwitch = convertView
                        .findViewById(R.id.switch_is_app_hide);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows are rebound on every scroll, so every branch below sets visibility and
            // listeners again for the recycled view.
            final AppInfo appInfo = (AppInfo) getItem(position);

            // The two packages named in resources get no label, icon or switch, but their row is
            // still part of the list.
            if (appInfo.packageName.equals(getContext()
                    .getResources().getString(
                            R.string.hide_apps_application_packageName)) || appInfo.packageName.equals(getContext()
                    .getResources().getString(
                            R.string.setting_app_packageName))) {
                holder.appName.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                holder.hideSwitch.setVisibility(View.GONE);
            } else {
                holder.appName.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.hideSwitch.setVisibility(View.VISIBLE);
            }

            // Setting name
            holder.appName.setText(appInfo.getLabel());

            // A package with the premium flag gets the premium indicator instead of the switch.
            // Tapping the row or the switch opens SubscriptionActivity instead of toggling the
            // app.
            if (AppPreferences
                    .getInstance().getBool(
                            appInfo.packageName
                                    + "premium_hidden_apps_pref",
                            false)) {
                holder.hideSwitch.setVisibility(View.GONE);
                holder.premiumIndicator.setVisibility(View.VISIBLE);

                // Unhide premium apps
                if (hiddenPackages.contains(appInfo.toComponentString())) {
                    hiddenPackages
                            .remove(appInfo.toComponentString());
                    startUpdate(TorneDorFragment.this);
                }

                holder.hideSwitch
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Intent myIntent = new Intent(
                                        getHostActivity(TorneDorFragment.this),
                                        SubscriptionActivity.class);
                                myIntent.putExtra(
                                        "open_from_hideappfragment", true);
                                startActivity(myIntent);
                            }
                        });

                holder.rowView
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Intent myIntent = new Intent(
                                        getHostActivity(TorneDorFragment.this),
                                        SubscriptionActivity.class);
                                myIntent.putExtra(
                                        "open_from_hideappfragment", true);
                                startActivity(myIntent);
                            }
                        });

            } else {
                holder.premiumIndicator.setVisibility(View.GONE);

                // Captured as a final copy for the anonymous listeners below; both row and switch
                // forward to the same toggle for this position's app.
                final ViewHolder capturedHolder = holder;
                holder.hideSwitch
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onAppToggled(capturedHolder.checkBox,
                                        appInfo,
                                        capturedHolder.hideSwitch);
                            }
                        });

                holder.rowView
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onAppToggled(capturedHolder.checkBox,
                                        appInfo,
                                        capturedHolder.hideSwitch);
                            }
                        });
            }

            holder.icon.setImageDrawable(appInfo.icon);

            // Setting hidden or not
            final String packageName = appInfo.toComponentString();
            // The hidden checkbox mirrors hiddenPackages on each bind, because onAppToggled reads
            // the checkbox to decide between adding and removing.
            if (packageName != null) {
                holder.checkBox
                        .setChecked(hiddenPackages.contains(packageName));
                if (hiddenPackages.contains(packageName)) {
                    holder.hideSwitch.setChecked(true);
                } else {
                    holder.hideSwitch.setChecked(false);
                }
            } else {
                // With no component string, only the switch is reset; the checkbox keeps whatever
                // state the recycled view had.
                holder.hideSwitch.setChecked(false);

                logAppComponent(TorneDorFragment.this, appInfo, "getView");

            }
            return convertView;
        }

        /**
         * First checks whether this app is an enabled notification listener. If not, and no prompt
         * has been shown yet by this fragment, it shows a dialog that opens the listener settings.
         * The toggle below runs in every case, whether the dialog was shown or not.
         */
        public void onAppToggled(final CheckBox checkBox,
                                 final AppInfo item, final Switch hideSwitch) {

            // Checking if notification is accessible

            final Set<String> enabledListeners = NotificationManagerCompat
                    .getEnabledListenerPackages(getContext());

            if (!enabledListeners.contains(getHostActivity(TorneDorFragment.this).getPackageName())
                    && firstPermissionPrompt) {
                // Ask for permission
                firstPermissionPrompt = false;
                AnalyticsManager.INSTANCE.trackOnce(null,
                        "display_permission_needed_dialog_to_the_first_time");

                AnalyticsManager.INSTANCE.sendEvent(
                        null, "display_permission_needed_dialog");

                final PermissionDialog mPermissionDialog = new PermissionDialog(getContext(),
                        getResources().getString(R.string.permission_needed), getResources().getString(R.string.notification_permission_message),
                        getResources().getString(R.string.enable),
                        v -> startActivity(new Intent(
                                Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)));

                mPermissionDialog.show();

            } else {
                AnalyticsManager.INSTANCE.trackOnce(null,
                        "notification_permission_granted");
            }

            // The toggled checkbox state chooses the branch. If the checkbox was unchecked, the
            // app is added to the list and saved; otherwise it is removed and saved.
            checkBox.toggle();
            if (item.toComponentString() != null) {
                if (checkBox.isChecked()) {
                    hiddenPackages.add(item.toComponentString());
                    startUpdate(TorneDorFragment.this);

                    // Update UI
                    hideSwitch.setChecked(true);

                } else {
                    // Unhiding an app also removes it from the fake icon list. A failure there is
                    // reported, and the unhide still goes ahead.
                    try {
                        final ArrayList<String> fake_icon_hidden_apps = AppPreferences
                                .getInstance().getFakeIconApps();
                        if (fake_icon_hidden_apps
                                .contains(item.toComponentString())) {
                            fake_icon_hidden_apps
                                    .remove(item.toComponentString());
                            AppPreferences.getInstance().setFakeIconApps(
                                    fake_icon_hidden_apps);
                        }
                    } catch (Exception e) {
                        AnalyticsManager.INSTANCE.sendExceptionEvent(
                                null,
                                "Fails_to_remove_from_decoy_list",
                                item.toComponentString());
                    }

                    hiddenPackages.remove(item.toComponentString());
                    startUpdate(TorneDorFragment.this);

                    // Update UI
                    hideSwitch.setChecked(false);
                }
            } else {
                logAppComponent(TorneDorFragment.this, item, "onItemClick1");
            }
        }

    }

    /**
     * Static wrapper that returns getSafeActivity for the given fragment.
     */
    public static Activity getHostActivity(TorneDorFragment fragment) {
        return fragment.getSafeActivity();
    }

    /**
     * Returns the fragment's activity when it is attached. requireActivity throws when it is not,
     * and the catch then falls back to the activity cached in onAttach. The result can still be
     * null, which is tracked but still returned, so callers must handle null.
     */
    public final Activity getSafeActivity() {
        Activity sActivity = null;
        try {
            sActivity = requireActivity();
            if (null != this.getActivity()) {
                sActivity = this.getActivity();
            } else if (null != requireActivity()) {
                AnalyticsManager.INSTANCE.trackOnce(null, "getActivity_is_null");
                sActivity = requireActivity();
            } else {
                AnalyticsManager.INSTANCE.trackOnce(null, "requireActivity_is_null");
            }

        } catch (Exception e) {
            final HashMap<String, Object> event_parameters = new HashMap<>();
            event_parameters.put("Exception_Message", e.toString());
            AnalyticsManager.INSTANCE.trackOnce(event_parameters,
                    "requireMyActivityException");
            sActivity = this.activity;
        }
        if (null == sActivity) {
            AnalyticsManager.INSTANCE.trackOnce(null, "require_My_Activity_is_null");
        }
        return sActivity;
    }

    /**
     * Holds the views of one list row, stored as the row's tag in getView so that recycled rows
     * skip findViewById.
     */
    public class ViewHolder {

        public TextView appName;
        public TextView packageName;
        public ImageView icon;
        public CheckBox checkBox;
        public ImageView premiumIndicator;
        public LinearLayout rowView;
        public Switch hideSwitch;
    }

    /**
     * Marks the list as changed, which enables the diff reporting in updateHiddenApps, then starts
     * a new SaveHiddenAppsThread on every call.
     */
    public static void startUpdate(TorneDorFragment torneDorFragment) {
        torneDorFragment.hiddenListChanged = true;
        Thread t = new SaveHiddenAppsThread(torneDorFragment);
        if (!t.isAlive()) {
            t.start();
        }
    }

    /**
     * Runs on the LoadAppsTask worker thread and assigns a new list instead of filling the old
     * one. An adapter built earlier keeps showing the old list until showAppGrid builds a new
     * adapter.
     */
    public static void loadApps(TorneDorFragment torneDorFragment) {
        AppManager appManager = AppManager.getInstance(torneDorFragment.getContext());
        torneDorFragment.apps = new ArrayList<>();
        torneDorFragment.apps.addAll(appManager.getNonFilteredAppsWithPopularHiddenAppsFirst());
    }

    /**
     * Reports which apps became hidden or visible compared with the construction-time snapshot,
     * then records the notification permission state. The stored list is read from AppPreferences,
     * so the report reflects hiddenPackages only after that list has been written there.
     */
    public static void updateHiddenApps(TorneDorFragment torneDorFragment) {
        try {
            //Check for changes
            ArrayList<String> copy = new ArrayList<>();
            // A separate copy of the snapshot, used by the third loop to remove apps that were
            // already hidden.
            copy.addAll(torneDorFragment.savedHiddenPackages);
            if (torneDorFragment.hiddenListChanged) {

                HashMap<String, Object> apps_added = new HashMap<String, Object>();
                HashMap<String, Object> apps_removed = new HashMap<String, Object>();

                // Every app in the snapshot starts as a removal candidate. Entries that
                // findAppByPackage cannot resolve, or that lack a package name or label, are
                // skipped in all three loops.
                for (String savedHiddenPackage : torneDorFragment.savedHiddenPackages) {
                    AppInfo appInfo = AppManager.getInstance(torneDorFragment.getSafeActivity()).findAppByPackage(savedHiddenPackage);
                    if (appInfo != null && appInfo.getPackageName() != null && appInfo.getLabel() != null) {
                        apps_removed.put(appInfo.getPackageName(), appInfo.getLabel());
                    }
                }

                // Each currently stored app counts as added and is removed from the removal
                // candidates. The result is removed = snapshot minus current.
                for (String s : AppPreferences
                        .getInstance().getHiddenApps()) {
                    AppInfo appInfo = AppManager.getInstance(torneDorFragment.getSafeActivity()).findAppByPackage(s);
                    if (appInfo != null && appInfo.getPackageName() != null && appInfo.getLabel() != null) {
                        apps_added.put(appInfo.getPackageName(), appInfo.getLabel());
                        apps_removed.remove(appInfo.getPackageName());
                    }
                }


                // Apps that were already in the snapshot are removed from the added set, giving
                // added = current minus snapshot. For example, snapshot [A,B] and current [B,C]
                // give added {C} and removed {A}.
                for (String s : copy) {
                    AppInfo appInfo = AppManager.getInstance(torneDorFragment.getSafeActivity()).findAppByPackage(s);
                    if (appInfo != null && appInfo.getPackageName() != null && appInfo.getLabel() != null) {
                        apps_added.remove(appInfo.getPackageName());
                    }
                }


                // Sent only when analytics is enabled and the user has agreed to the privacy
                // policy.
                if (apps_added.size() > 0
                        && (LauncherState.analyticsEnabled &&
                        (PreferenceManager.getDefaultSharedPreferences(AppObject.instance)
                                .getBoolean(AppObject.instance.getResources()
                                        .getString(R.string.privacy_policy_agreed), false)))) {
                    AnalyticsManager.INSTANCE.sendEachEntry(
                            apps_added, "added_to_hidden_apps_list", "hidden_app_added");
                }

                if (apps_removed.size() > 0
                        && (LauncherState.analyticsEnabled &&
                        (PreferenceManager.getDefaultSharedPreferences(AppObject.instance)
                                .getBoolean(AppObject.instance.getResources()
                                        .getString(R.string.privacy_policy_agreed), false)))) {
                    AnalyticsManager.INSTANCE.sendEachEntry(
                            apps_removed, "removed_from_hidden_apps_list", "hidden_app_removed");
                }

            }

            // Runs whether or not the list changed. If the fragment is detached, requireContext
            // throws and the exception is reported through the catch below.
            final boolean permissionGranted = NotificationManagerCompat.getEnabledListenerPackages(torneDorFragment.requireContext()).
                    contains(torneDorFragment.getSafeActivity().getPackageName());
            torneDorFragment.saveNotificationPermission(permissionGranted);

        } catch (Exception e) {
            AnalyticsManager.INSTANCE.sendExceptionEvent(null, "add_or_removed_from_hiden_apps_list", e.toString());
        }
    }
}
