/*
 * Stand-in for the old support library's RecyclerView (com.android.support:recyclerview-v7, not
 * served here), only as far as javac and the JVM's verifier need it: material-dialogs 0.9.6.0's
 * MaterialDialog implements an interface nested in its RecyclerView adapter, so a class that
 * implements MaterialDialog.SingleButtonCallback cannot be compiled without these names, and a
 * dialog cannot be loaded without them. The app shows no list dialog, so none is ever made.
 */
package android.support.v7.widget;

/**
 * Here a bare class; the support library's RecyclerView is a ViewGroup.
 */
public class RecyclerView {
    public abstract static class ViewHolder {
    }

    public abstract static class Adapter<VH extends ViewHolder> {
    }

    public abstract static class LayoutManager {
    }

    /* Loaded at run time to verify material-dialogs' MDRootLayout, whose list scroll listener extends it. */
    public abstract static class OnScrollListener {
    }
}
