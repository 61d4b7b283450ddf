/*
 * Static access point to one HomeSetup: init stores it, and the getters delegate to it.
 */
package app.setup;

import app.drawer.apps.AppManager;
import app.drawer.apps.AppPreferences;
import app.drawer.apps.DesktopLayout;
import app.home.helpers.HomeSetup;

/**
 * The launcher's registry: the preferences, the desktop layout and the app manager of the setup
 * that init was given. instance stays null until the launcher is set up in this process.
 */
public final class AppSettings {
    public static AppSettings instance;

    public final HomeSetup setup;

    private AppSettings(HomeSetup setup) {
        this.setup = setup;
    }

    public static void init(HomeSetup setup) {
        // Each call replaces the earlier instance and its setup.
        instance = new AppSettings(setup);
    }

    /** The preferences are readable before init too. */
    public static AppPreferences getPreferences() {
        // With the HomeSetup shown, both branches give AppPreferences.getInstance().
        return instance != null ? instance.setup.getPreferences() : AppPreferences.getInstance();
    }

    public static DesktopLayout getDesktopLayout() {
        // There is no fallback here: init must have run, or instance is null.
        return instance.setup.getDesktopLayout();
    }

    public static AppManager getAppManager() {
        return instance != null ? instance.setup.getAppManager() : AppManager.getInstance(null);
    }
}
