package app.filter;

import app.model.AppInfo;

import java.util.List;

/**
 * Interface for filtering a list of apps.
 */
public interface AppFilter {
  /**
   * Implementations decide what a true result means for the given list.
   */
  public boolean filter(List<AppInfo> list);
}
