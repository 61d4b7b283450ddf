/*
 * Holds the label, icon, package name and class name of an app, built from either an
 * ApplicationInfo or a ResolveInfo. equals and hashCode both use only packageName, so two entries
 * for one package count as the same app. toComponentString joins package and class into a
 * ComponentName string, and returns null when it cannot.
 */
package app.model;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import java.util.HashMap;
import java.util.Map;

public class AppInfo {
	public String label;
	public Drawable icon;

	public String packageName;
	public UserHandle user;
	public String className;

	public AppInfo() {
	}

	public AppInfo(PackageManager pm, ApplicationInfo info) {
		icon = info.loadIcon(pm);
		label = info.loadLabel(pm).toString();
		packageName = info.packageName;
		className = info.name;

		// Prefers the package's launch activity class. If the package has no launch intent, the
		// exception leaves className as info.name.
		try {
			className = pm.getLaunchIntentForPackage(packageName).getComponent().getClassName();
		} catch (Exception e) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("App_Label", label);

			e.printStackTrace();
		}

	}

	public AppInfo(PackageManager pm, ResolveInfo info) {
		icon = info.loadIcon(pm);
		label = info.loadLabel(pm).toString();
		ActivityInfo activityInfo = info.activityInfo;
		packageName = activityInfo.packageName;
		className = activityInfo.name;
	}

	@Override
	public boolean equals(Object object) {
		// Only packageName is compared, so two activities from the same package are equal.
		if (object instanceof AppInfo) {
			AppInfo other = (AppInfo) object;
			return packageName.equals(other.packageName);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the same single field as equals, with 0 for a null package name.
		return packageName == null ? 0 : packageName.hashCode();
	}

	/**
	 * Returns null when packageName or className is missing or the ComponentName cannot be built.
	 */
	public String toComponentString() {
		String component = null;

		if (packageName != null && className != null) {
			try {
				component = new ComponentName(packageName, className).toString();
			} catch (Exception e) {
				e.toString();
				logDetails();
			}
		} else {
			logDetails();
		}

		return component;
	}

	/**
	 * Returns placeholder text instead of null, so callers always get a string.
	 */
	public String getLabel() {
		return this.label == null ? "label = null" : this.label;
	}

	public String getPackageName() {
		return this.packageName == null ? "packageName = null" : this.packageName;
	}

	public final void logDetails() {
		Map<String, String> map = new HashMap<String, String>();

		if (label != null)
			map.put("app_Label", label);
		else
			map.put("app_Label", "null");

		if (packageName != null)
			map.put("app_packageName", packageName);
		else
			map.put("app_packageName", "null");

		if (className != null)
			map.put("app_className", className);
		else
			map.put("app_className", "null");
		
	}

}
