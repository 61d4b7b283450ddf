/*
 * Resolves an intent from system properties, builds that activity with Robolectric, runs the main
 * looper, and then reports on the window. It prints the visible non-empty texts and every activity
 * that was started, and saves a PNG drawn from the decor view. startIntent picks the class,
 * addExtra types one extra, and printTexts walks the view tree. The test asserts nothing, so it
 * passes whenever the activity starts and the file can be written.
 */
package com.zenvania.doubleapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app the way Android does (the manifest's Application, then its launcher activity),
 * lets the main looper run, prints what the screen shows and writes a PNG of the window to
 * target/screens/. Left out of the normal test run; the README shows how to run it.
 * -Dstart.activity=Name starts another activity of the manifest (a simple or full class name);
 * -Dstart.extra=key=value adds an intent extra (true/false and numbers are typed).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The cast requires the manifest's Application to be AppObject; any other class ends the
        // run with a ClassCastException.
        AppObject app = (AppObject) RuntimeEnvironment.getApplication();
        Intent intent = startIntent(app, System.getProperty("start.activity", ""));
        addExtra(intent, System.getProperty("start.extra", ""));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());

        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
        // Two seconds of simulated time let delayed posts from create and resume run before the
        // screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity activity = controller.get();

        System.out.println("== Activity: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        System.out.println("== Texts on screen:");
        printTexts(decor);
        Intent next;
        // Each getNextStartedActivity call removes one intent, so the loop drains every started
        // activity, oldest first, and leaves none behind.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("== It started: " + next);
        }

        // screens.dir overrides the output folder; the result of mkdirs is ignored, so an
        // unwritable path only fails when FileOutputStream opens the file.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        // createBitmap throws on a zero width or height, so the decor view must have been laid
        // out; with the xxhdpi (3x) qualifier, the 360 by 640 dp screen is 1080 by 1920 px.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: " + png.getAbsolutePath());
    }

    /** The launcher activity of the manifest, or the named one. */
    private static Intent startIntent(AppObject app, String name) {
        // With no name, the first MAIN/LAUNCHER activity of this package is used; get(0) throws
        // IndexOutOfBoundsException if the manifest declares none.
        if (name.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
            return launcher.setClassName(app, info.activityInfo.name);
        }
        for (android.content.pm.ActivityInfo info : activities(app)) {
            // A full name matches exactly, and a simple name matches the part after the last dot,
            // so "Home" matches "x.activity.Home" but not "x.activity.MyHome"; the first match in
            // manifest order wins.
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                return new Intent().setClassName(app, info.name);
            }
        }
        throw new IllegalArgumentException("No activity " + name + " in the manifest");
    }

    private static android.content.pm.ActivityInfo[] activities(AppObject app) {
        try {
            // GET_ACTIVITIES is what makes the activities array filled in; NameNotFoundException
            // is rethrown unchecked so that callers need no throws clause.
            return app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_ACTIVITIES).activities;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void addExtra(Intent intent, String extra) {
        // Only the first '=' splits the string, so "url=a=b" gives the key url and the value a=b;
        // eq <= 0 skips an empty property, one with no '=' and one with an empty key.
        int eq = extra.indexOf('=');
        if (eq <= 0) return;
        String key = extra.substring(0, eq);
        String value = extra.substring(eq + 1);
        // For example, "count=3" puts the int 3, "count=3.5" puts a String, and "on=true" puts a
        // boolean; digits beyond the int range make parseInt throw NumberFormatException.
        if (value.equals("true") || value.equals("false")) {
            intent.putExtra(key, Boolean.parseBoolean(value));
        } else if (value.matches("-?\\d+")) {
            intent.putExtra(key, Integer.parseInt(value));
        } else {
            intent.putExtra(key, value);
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree, since nothing
        // inside it can show.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
