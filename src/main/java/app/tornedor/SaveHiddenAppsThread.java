/*
 * Thread that stores the fragment's hidden packages through the AppPreferences singleton; it keeps
 * the fragment referenced until run returns.
 */
package app.tornedor;

import com.zenvania.doubleapps.hide_apps.TorneDorFragment;

import app.drawer.apps.AppPreferences;

/**
 * The thread reads hiddenPackages when it runs, not when it is created.
 */
public class SaveHiddenAppsThread extends Thread
{
	public final TorneDorFragment fragment;

	/*
		Hands the fragment's hidden packages to the app preferences off the UI thread.
	*/
	public void run()
	{
		AppPreferences.getInstance().setHiddenApps(fragment.hiddenPackages);
	}

	/**
	 * A Thread can be started only once, so each save needs a new instance.
	 */
	public SaveHiddenAppsThread(TorneDorFragment fragment) {
		this.fragment = fragment;
	}
}
