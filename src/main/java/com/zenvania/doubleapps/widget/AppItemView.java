/*
 * Builds the icon views of the drawer, desktop, dock and group pop-up. The constructor lays out an
 * icon over a single-line label, and bind fills them. The static factories choose icon, label, tap
 * and long-press actions by item type. Taps and drags go to the home activity found through
 * homeOf, which drag uses to reach the ItemOptionView. onMeasure shrinks the icon to the cell it
 * gets and records the side that getIconSize reports.
 */
package com.zenvania.doubleapps.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.activity.HomeActivity;

import app.drawer.apps.AppManager;
import app.model.AppInfo;
import app.model.LauncherItem;
import app.setup.AppSettings;
import util.Tool;

/**
 * One launcher icon: the app's icon with its label under it (the label can be hidden). A tap
 * starts the app, or runs the item's action; a long press drags it.
 */
public class AppItemView extends LinearLayout {
    /** The action value of the item that opens the app drawer. */
    public static final int ACTION_APP_DRAWER = 8;

    public final ImageView iconView;
    public final TextView labelView;
    /**
     * The icon's side in pixels, from the icon-size preference. onMeasure never lets the icon grow
     * past it.
     */
    private final int maxIconSize;
    /**
     * The last side onMeasure gave the icon. It equals maxIconSize until the first measure.
     */
    private float iconSize;
    /**
     * Read by onMeasure: a hidden label takes no height away from the icon.
     */
    private boolean showLabel;

    public AppItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Tool.dp2px(4);
        setPadding(padding, padding, padding, padding);
        maxIconSize = Tool.dp2px(AppSettings.getPreferences().getIconSize());
        iconSize = maxIconSize;
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, new LayoutParams(maxIconSize, maxIconSize));
        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        labelView.setTextColor(0xFFFFFFFF);
        labelView.setShadowLayer(2f, 0f, 1f, 0xFF000000);
        labelView.setGravity(Gravity.CENTER_HORIZONTAL);
        labelView.setSingleLine(true);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void bind(Drawable icon, CharSequence label, boolean showLabel) {
        // A null icon falls back to the widget_app_icon drawable.
        iconView.setImageDrawable(icon != null ? icon : getResources().getDrawable(R.drawable.widget_app_icon, null));
        labelView.setText(label);
        // The label also serves as the accessibility description, even while it is hidden.
        setContentDescription(label);
        this.showLabel = showLabel;
        labelView.setVisibility(showLabel ? VISIBLE : GONE);
    }

    /** Shows the app with its label; a tap starts it through the home screen. */
    public void bindApp(AppInfo app) {
        bind(app.icon, app.label, true);
        setOnClickListener(v -> homeOf(getContext()).onStartApp(getContext(), app, v));
        // dragged out of the drawer, the app goes to the desktop as a new item
        setOnLongClickListener(v -> startDrag(v, LauncherItem.fromApp(app)) && closeDrawer(v));
    }

    /**
     * Returns true so that, chained after a successful startDrag, the long press counts as
     * handled.
     */
    private static boolean closeDrawer(View view) {
        homeOf(view.getContext()).closeAppDrawer();
        return true;
    }

    /** A long press drags the item (not while the desktop is locked). */
    private static boolean startDrag(View view, LauncherItem item) {
        // With the desktop locked the long press is not consumed. In bindApp the && then skips
        // closeDrawer, so the drawer stays open.
        if (AppSettings.getPreferences().isDesktopLocked()) {
            return false;
        }
        homeOf(view.getContext()).getItemOptionView().startDrag(view, item);
        return true;
    }

    /**
     * Gives a desktop or dock item the drag long-press; the caller binds it and sets the tap.
     */
    private static AppItemView forStoredItem(Context context, LauncherItem item) {
        AppItemView view = new AppItemView(context);
        view.setOnLongClickListener(v -> startDrag(v, item));
        return view;
    }

    /** An app of the drawer. */
    public static AppItemView forApp(Context context, AppInfo app) {
        AppItemView view = new AppItemView(context);
        view.bindApp(app);
        return view;
    }

    /**
     * A desktop or dock item (app, shortcut, group or the drawer button); null when it shows
     * nothing: an app item whose app is not in the visible app list (uninstalled, or hidden in
     * this profile), or a widget (the desktop shows those itself).
     */
    public static AppItemView forItem(Context context, LauncherItem item, boolean showLabel) {
        if (item.type == LauncherItem.ItemType.APP) {
            // An app item shows only while AppManager still resolves it to an app.
            AppInfo app = AppManager.getInstance(context).findItemApp(item);
            if (app == null) {
                return null;
            }
            AppItemView view = forStoredItem(context, item);
            // A stored icon or a non-empty stored label on the item overrides the app's own.
            view.bind(item.icon != null ? item.icon : app.icon,
                    TextUtils.isEmpty(item.label) ? app.label : item.label, showLabel);
            view.setOnClickListener(v -> homeOf(context).onStartApp(context, app, v));
            return view;
        }
        if (item.type == LauncherItem.ItemType.SHORTCUT) {
            AppItemView view = forStoredItem(context, item);
            view.bind(item.icon, item.label, showLabel);
            view.setOnClickListener(v -> {
                try {
                    // Any failure to start the shortcut's intent becomes a toast rather than an
                    // exception on the home screen.
                    context.startActivity(item.intent);
                } catch (Exception e) {
                    Tool.toast(context, R.string.toast_app_uninstalled);
                }
            });
            return view;
        }
        if (item.type == LauncherItem.ItemType.GROUP) {
            AppItemView view = forStoredItem(context, item);
            // mutate gives this drawable its own state, so tinting it with the folder colour
            // leaves other uses of the same resource untouched.
            Drawable folder = context.getResources().getDrawable(R.drawable.widget_group_icon, null).mutate();
            folder.setTint(AppSettings.getPreferences().getDesktopFolderColor());
            view.bind(folder, item.label, showLabel);
            // The pop-up is looked up by id in the home activity on each tap.
            view.setOnClickListener(v -> ((GroupPopupView) homeOf(context).findViewById(R.id.groupPopup))
                    .showPopup(item));
            return view;
        }
        if (item.type == LauncherItem.ItemType.ACTION && item.actionValue == ACTION_APP_DRAWER) {
            // not dragged: the drawer stays reachable
            AppItemView view = new AppItemView(context);
            // the button has no picture of its own: its word always shows
            view.bind(context.getResources().getDrawable(R.drawable.widget_app_drawer_button, null),
                    context.getString(R.string.widget_apps_button), true);
            view.setOnClickListener(v -> homeOf(context).openAppDrawer(v, 0, 0));
            return view;
        }
        // Widgets and any other action value end here and show nothing.
        return null;
    }

    /** The home screen activity the context belongs to. */
    public static HomeActivity homeOf(Context context) {
        // Unwraps wrapper contexts until the home activity is found. A context outside that chain
        // falls back to HomeActivity.instance.
        while (context instanceof ContextWrapper) {
            if (context instanceof HomeActivity) {
                return (HomeActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return HomeActivity.instance;
    }

    /** The icon shrinks to fit a cell lower than icon and label. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: maxIconSize 144 px, an exact width of 120 px and 12 px padding per side give
        // 96. A height of 130 with 24 px of padding and a 40 px label then gives 66, the side
        // used.
        int side = maxIconSize;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            side = Math.min(side, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int labelHeight = 0;
            if (showLabel) {
                // The label is measured unbounded to learn its natural one-line height before the
                // icon is sized.
                int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                labelView.measure(unspecified, unspecified);
                labelHeight = labelView.getMeasuredHeight();
            }
            side = Math.min(side,
                    MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom() - labelHeight);
        }
        // A cell smaller than padding plus label would give a negative side; zero keeps the layout
        // params valid.
        side = Math.max(side, 0);
        LayoutParams params = (LayoutParams) iconView.getLayoutParams();
        params.width = side;
        params.height = side;
        // The params change before super.onMeasure, so the LinearLayout measures the icon at the
        // new side in this same pass.
        iconSize = side;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public float getIconSize() {
        return iconSize;
    }

    /**
     * In this view's coordinates, and valid only after layout.
     */
    public float getDrawIconLeft() {
        return iconView.getLeft();
    }

    public float getDrawIconTop() {
        return iconView.getTop();
    }

    public boolean getShowLabel() {
        return showLabel;
    }
}
