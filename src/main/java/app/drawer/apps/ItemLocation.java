/*
 * Gson stores constants by name, so renaming one hides stored items.
 */
package app.drawer.apps;

/**
 * Where a launcher item lives.
 */
public enum ItemLocation {
    Desktop,
    Dock
}
