package app.drawer.apps;

/**
 * Where a launcher item lives.
 */
public enum LaunchSettings {
    Desktop,
    Dock
}
