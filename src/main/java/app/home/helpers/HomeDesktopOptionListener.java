/*
 * Carries out the desktop menu's actions: adding a page, removing one and setting one as home act
 * on the Desktop and the preferences directly, while adding a widget spans several activity
 * results. A widget id is allocated before the picker opens and travels as the EXTRA_APPWIDGET_ID
 * extra through the picker and the configure screen. configureWidget and createWidget read it back
 * from each result's data, and createWidget stores the widget in the shared DesktopLayout before
 * the desktop refreshes.
 */
package app.home.helpers;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.SharedPreferences;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.activity.HomeActivity;
import com.zenvania.doubleapps.widget.DesktopOptionView;

import app.billing.home.DesktopActionHandler;
import app.billing.home.RemovePageConfirmListener;
import app.drawer.apps.AppPreferences;
import app.model.LauncherItem;
import app.setup.AppSettings;

/**
 * The desktop options of the home screen. Removing a page asks first. Adding a widget goes pick (request 9848), then the
 * widget's configure screen when it has one (request 25717), then createWidget; HomeActivity's
 * onActivityResult makes the calls in between.
 */
public class HomeDesktopOptionListener implements DesktopOptionView.DesktopOptionViewListener {
    public final HomeActivity activity;

    public HomeDesktopOptionListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddPage() {
        activity.getDesktop().addPage();
    }

    /** Asks first; the positive answer (RemovePageConfirmListener) removes the current page. */
    @Override
    public void onRemovePage() {
        new MaterialDialog.Builder(activity)
                .title(R.string.desktop_remove_page_title)
                .content(R.string.desktop_remove_page_content)
                .positiveText(R.string.desktop_remove_page_yes)
                .negativeText(R.string.desktop_remove_page_no)
                .onPositive(new RemovePageConfirmListener(new DesktopActionHandler(activity)))
                .show();
    }

    @Override
    public void onSetPageAsHome() {
        // Saves the index of the page now shown as the home page, then sets the option's icon to
        // its set state.
        AppSettings.getPreferences().setInt(activity.getString(R.string.pref_key__desktop_current_position),
                activity.getDesktop().getCurrentItem());
        activity.getDesktopOptionView().toggleIcon(true);
    }

    @Override
    public void onLockDesktop() {
        AppPreferences prefs = AppSettings.getPreferences();
        // Flips the stored lock flag, then reads it again so the icon matches what was stored.
        prefs.setBool(R.string.pref_key__desktop_lock, !prefs.isDesktopLocked(), new SharedPreferences[0]);
        activity.getDesktopOptionView().updateLockIcon(prefs.isDesktopLocked());
    }

    @Override
    public void onPickWidget() {
        Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        // Each pick allocates a fresh id from the shared host before the picker runs.
        pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, HomeActivity.appWidgetHost.allocateAppWidgetId());
        activity.startActivityForResult(pickIntent, 9848);
    }

    /** The picked widget: its configure screen first when it has one, else it is placed now. */
    public void configureWidget(Intent data) {
        // A result without the extra reads as -1, which createWidget treats as nothing to place.
        int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetProviderInfo info = HomeActivity.appWidgetManager.getAppWidgetInfo(appWidgetId);
        if (info != null && info.configure != null) {
            Intent configureIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            configureIntent.setComponent(info.configure);
            configureIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            activity.startActivityForResult(configureIntent, 25717);
        } else {
            createWidget(data);
        }
    }

    /** Places the widget on the first free desktop cell; the item's intent carries its id. */
    public void createWidget(Intent data) {
        int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        if (appWidgetId == -1) {
            return;
        }
        LauncherItem item = new LauncherItem();
        item.type = LauncherItem.ItemType.WIDGET;
        // The item holds only the widget id, inside an otherwise empty intent; DesktopLayout
        // stores that intent as a URI, so the id survives a reload.
        item.intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        AppPreferences prefs = AppSettings.getPreferences();
        // The free cell is searched on a grid sized by the column and row counts in the
        // preferences.
        HomeActivity.getDesktopLayout().addToFreeCell(item, prefs.getDesktopColumns(), prefs.getDesktopRows());
        // The layout already holds the item; the desktop is told to refresh so it can show it.
        activity.getDesktop().refreshDesktop();
    }
}
