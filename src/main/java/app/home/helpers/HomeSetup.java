/*
 * Supplies the launcher's shared objects to AppSettings: the preferences and the app manager come
 * from their singletons, with AppObject.instance as the context.
 */
package app.home.helpers;

import com.zenvania.doubleapps.AppObject;

import app.drawer.apps.AppManager;
import app.drawer.apps.AppPreferences;
import app.drawer.apps.DesktopLayout;

/**
 * The launcher's setup: supplies the preferences, the desktop layout (made once) and the app
 * manager.
 */
public class HomeSetup {
    private DesktopLayout desktopLayout;

    public AppPreferences getPreferences() {
        return AppPreferences.getInstance();
    }

    public DesktopLayout getDesktopLayout() {
        // Built on first use and then reused, so every caller shares one layout and its list.
        if (desktopLayout == null) {
            desktopLayout = new DesktopLayout(AppObject.instance);
        }
        return desktopLayout;
    }

    public AppManager getAppManager() {
        return AppManager.getInstance(AppObject.instance);
    }
}
