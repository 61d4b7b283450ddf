package app.filter;

import app.model.AppInfo;

import java.util.List;

/**
 * Told by AppManager when a load of the app list has finished.
 */
public interface UpdateListener {
  /**
   * Gets the apps now visible; returning true removes this listener after the call.
   */
  public boolean onAppsChanged(List<AppInfo> apps);
}
