/*
 * Stand-in for the old support library's LinearLayoutManager (com.android.support:recyclerview-v7,
 * not served here), which material-dialogs 0.9.6.0 was built against: the JVM loads it to verify
 * MaterialDialog, which sets one as a list dialog's layout manager. The app shows no list dialog.
 */
package android.support.v7.widget;

/**
 * Empty here; the support library's class lays out list items.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
}
