/*
 * Test helpers for the home screen that register fake apps with Robolectric's package manager and
 * LauncherApps shadows, store desktop items through DesktopLayout, start HomeActivity past
 * onboarding, run the main looper, and search a view tree for an icon by its label. install
 * registers apps the launcher will list, and putOnDesktop stores items the next start shows, so
 * tests call both before start. Every helper works on the current test's Application.
 */
package com.zenvania.doubleapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.UserHandle;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceManager;

import com.zenvania.doubleapps.activity.HomeActivity;
import com.zenvania.doubleapps.widget.AppItemView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import app.drawer.apps.DesktopLayout;
import app.drawer.apps.ItemLocation;
import app.model.AppInfo;
import app.model.LauncherItem;

/** What the home-screen tests share: installed apps, desktop items, the start and the icons shown. */
public final class HomeFixture {

    /** HomeActivity as the HOME intent starts it, the onboarding done. */
    public static HomeActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // The skip-onboarding preference is written before the activity is built so the first
        // start goes straight to the home screen; commit writes it synchronously, so the launch
        // sees it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key__skip_onBord), true).commit();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // setup() drives create, start, post-create, resume and visible, and idle() then runs what
        // those steps posted.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // Runs the main-looper tasks that fall due within the next two seconds of simulated time,
        // so delays up to that long run while longer ones stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The icon labelled label among the view's descendants, or null. */
    public static AppItemView find(View view, String label) {
        // Depth-first and pre-order: a matching view is returned before its children are searched,
        // and when labels repeat the first match in child order wins.
        if (view instanceof AppItemView && label.equals(((AppItemView) view).labelView.getText().toString())) {
            return (AppItemView) view;
        }
        // The ViewGroup check sits in the loop condition, so a plain View ends the loop at once
        // and the method returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AppItemView found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The app's launcher activity is packageName.Main. */
    public static AppInfo appInfo(String packageName, String label) {
        AppInfo info = new AppInfo();
        info.packageName = packageName;
        // Matches the component that install registers (packageName + ".Main"), so an item built
        // here points at the installed launcher activity.
        info.className = packageName + ".Main";
        info.label = label;
        return info;
    }

    /** Stores the app on the desktop page at the cell x, y. */
    public static void putOnDesktop(String packageName, String label, int page, int x, int y) {
        // page is the desktop page, and x and y are the cell column and row; for example, 0, 0, 0
        // puts the app in the top-left cell of the first page.
        new DesktopLayout(RuntimeEnvironment.getApplication()).addItem(
                LauncherItem.fromAppAtPosition(appInfo(packageName, label), x, y), page, ItemLocation.Desktop);
    }

    /** Installs an app with one launcher activity, packageName.Main, in the given profile. */
    public static ActivityInfo install(String packageName, String label, UserHandle user) {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        appInfo.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = appInfo;
        // The package is registered first, then its activity gets a MAIN/LAUNCHER intent filter so
        // that queryIntentActivities for launcher activities resolves it.
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo activity = shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        activity.applicationInfo = appInfo;
        activity.exported = true;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // LauncherActivityInfo's constructor is not public, so it is built reflectively from the
        // activity and the user, then added to the LauncherApps shadow under that user so
        // profile-aware listings include the app.
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app),
                ClassParameter.from(LauncherActivityInfoInternal.class, new LauncherActivityInfoInternal(activity, null, user)));
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(user, info);
        // The returned ActivityInfo lets a test replace the activity's ApplicationInfo afterwards,
        // as the reload test does.
        return activity;
    }
}
