/*
 * Builds the explicit launcher intent for an app's activity, naming its package and class
 * directly, the same way a home screen starts an app from its icon.
 */
package util.intents;

import android.content.Intent;

import app.model.AppInfo;

/**
 * Builds the intents that start apps.
 */
public final class IntentFactory {

    /** The launcher intent of the app's activity, started in its own task. */
    public static Intent fromApp(AppInfo app) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(app.packageName, app.className);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }
}
