/*
 * Starts the home screen through `HomeFixture`, with two apps installed before each test, and
 * drives its desktop, dock, search bar, app drawer, widgets and drag-and-drop much as a user
 * would. Drags follow the app's own path: a long click starts the drag, then `DragEventBuilder`
 * events at window coordinates are dispatched to the decor view. Those coordinates come from a
 * desktop cell's position or a view's centre. The tests check the visible views and also the
 * stored grid from `HomeActivity.getDesktopLayout()`, which is indexed by page.
 */
package com.zenvania.doubleapps.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenvania.doubleapps.HomeFixture.find;
import static com.zenvania.doubleapps.HomeFixture.idle;
import static com.zenvania.doubleapps.HomeFixture.install;
import static com.zenvania.doubleapps.HomeFixture.putOnDesktop;
import static com.zenvania.doubleapps.HomeFixture.start;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.view.DragEvent;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvania.doubleapps.AppState;
import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.activity.HomeActivity;
import com.zenvania.doubleapps.activity.HomeActivityTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.function.Supplier;

import app.drawer.apps.AppPreferences;
import app.model.LauncherItem;

/** The home screen as the manifest starts it: desktop, dock, search bar and app drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Applied around every test, so each starts from the state `AppState` prepares.
     */
    @Rule
    public final AppState appState = new AppState();

    /**
     * Set in `installApps`, before any test body runs.
     */
    private Application app;

    @Before
    public void installApps() {
        app = RuntimeEnvironment.getApplication();
        // `AsyncTask` work runs inline, so app loading has finished by the time `start()` returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Two apps for the current user. Together with the launcher's own Settings entry, the
        // drawer lists three apps.
        install("com.example.camera", "Camera", Process.myUserHandle());
        install("com.example.notes", "Notes", Process.myUserHandle());
    }

    @Test
    public void theDesktopShowsTheStoredItemsInTheirCellsTheDockItsSlotsAndTheClockTheTime() {
        // The arguments are page 0, column 1, row 2, which the cell assertions below confirm as
        // `x=1`, `y=2`.
        putOnDesktop("com.example.notes", "Notes", 0, 1, 2);
        HomeActivity home = start();

        AppItemView notes = find(home.getDesktop().getCurrentPage(), "Notes");
        CellGrid.CellParams cell = (CellGrid.CellParams) notes.getLayoutParams();
        assertEquals(1, cell.x);
        assertEquals(2, cell.y);
        // Desktop items show their label; the dock's camera does not.
        assertTrue(notes.getShowLabel());
        // the first load put the camera in dock slot 4 beside the first start's drawer button in slot 2
        AppItemView camera = find(home.getDock(), "Camera");
        assertEquals(4, ((CellGrid.CellParams) camera.getLayoutParams()).x);
        assertFalse(camera.getShowLabel());
        assertEquals(2, ((CellGrid.CellParams) find(home.getDock(), "Apps").getLayoutParams()).x);
        // The clock text is expected as two digits, a colon, two digits, a newline, then at least
        // one more character.
        assertTrue(home.getSearchBar().searchClock.getText().toString().matches("\\d\\d:\\d\\d\\n.+"));
    }

    @Test
    public void aDisabledSearchBarDockAndPageIndicatorAreGone() {
        AppPreferences prefs = AppPreferences.getInstance();
        // This `setBool` overload takes the resource id. Later tests pass the key string instead.
        prefs.setBool(R.string.pref_key__search_bar_enable, false);
        prefs.setBool(R.string.pref_key__dock_enable, false);
        prefs.setBool(R.string.pref_key__desktop_show_position_indicator, false);
        HomeActivity home = start();

        assertEquals(View.GONE, home.getSearchBar().getVisibility());
        assertEquals(View.GONE, home.getDock().getVisibility());
        assertEquals(View.GONE, home.getDesktopIndicator().getVisibility());
    }

    @Test
    public void theDockButtonOpensTheDrawerOverTheHomeViewsAndBackClosesIt() {
        HomeActivity home = start();
        // The dock's "Apps" item opens the drawer.
        find(home.getDock(), "Apps").performClick();
        idle();

        // the tutorial is not done: its reminder (with the skip box) shows
        assertNotNull(ShadowDialog.getShownDialogs().get(0).findViewById(R.id.skip));
        AppDrawerController drawer = home.getAppDrawerController();
        assertTrue(drawer.isOpen);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertNotNull(find(drawer.drawerViewGrid.recyclerView, "Camera"));
        assertNotNull(find(drawer.drawerViewGrid.recyclerView, "Notes"));
        assertNotNull(find(drawer.drawerViewGrid.recyclerView, "Settings"));
        // While the drawer is open, the desktop, dock and search bar are invisible and the page
        // indicator is gone.
        assertVisibility(home, View.INVISIBLE, View.GONE);

        home.onBackPressed();
        idle();
        assertFalse(drawer.isOpen);
        assertEquals(View.GONE, drawer.getVisibility());
        assertVisibility(home, View.VISIBLE, View.VISIBLE);
    }

    @Test
    public void theDrawerPagesHaveAnIndicatorAndCloseBackToTheFirstPageUnlessTheyRememberIt() {
        AppPreferences prefs = AppPreferences.getInstance();
        // Style "0" with a 1×1 grid holds one app per page. Camera, Notes and Settings therefore
        // give three pages and three indicator dots.
        prefs.setString(app.getString(R.string.pref_key__drawer_style), "0");
        prefs.setInt(app.getString(R.string.pref_key__drawer_columns), 1);
        prefs.setInt(app.getString(R.string.pref_key__drawer_rows), 1);
        prefs.setBool(app.getString(R.string.pref_key__drawer_remember_position), false);
        HomeActivity home = start();
        home.openAppDrawer(null, 10, 10);
        idle();

        AppDrawerPage pages = home.getAppDrawerController().drawerViewPage;
        PagerIndicator indicator = home.findViewById(R.id.appDrawerIndicator);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(3, indicator.getPageCount());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // `false` jumps to the page without a smooth scroll animation.
        pages.setCurrentItem(2, false);

        home.onBackPressed();
        idle();
        // With `remember_position` off, closing the drawer resets it to page 0 and hides the
        // indicator.
        assertEquals(0, pages.getCurrentItem());
        assertEquals(View.INVISIBLE, indicator.getVisibility());
    }

    @Test
    public void theSearchButtonExpandsTheBarOverTheDimmedDesktopAndBackCollapsesIt() {
        HomeActivity home = start();
        SearchBar bar = home.getSearchBar();
        bar.searchButton.performClick();
        idle();

        assertTrue(bar.expanded);
        assertEquals(View.VISIBLE, bar.editText.getVisibility());
        // Expanding the search bar shows the background frame and hides the desktop and dock; back
        // reverses all three.
        assertEquals(View.VISIBLE, home.findViewById(R.id.background_frame).getVisibility());
        assertEquals(View.INVISIBLE, home.getDesktop().getVisibility());
        assertEquals(View.INVISIBLE, home.getDock().getVisibility());

        home.onBackPressed();
        idle();
        assertFalse(bar.expanded);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.background_frame).getVisibility());
        assertEquals(View.VISIBLE, home.getDesktop().getVisibility());
        assertEquals(View.VISIBLE, home.getDock().getVisibility());
    }

    /**
     * The shadow records the component a launch request names, so the tap on a result can be
     * checked without starting anything.
     */
    @Test
    @Config(shadows = HomeActivityTest.RecordingLauncherApps.class)
    public void typingListsTheMatchingAppsAndATapStartsOneAndCollapsesTheBar() {
        // Sets the `privacy_policy_agreed` preference before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.privacy_policy_agreed), true).commit();
        // The recorded component is static, so it is cleared here to stop a value from an earlier
        // test carrying over.
        HomeActivityTest.RecordingLauncherApps.started = null;
        HomeActivity home = start();
        SearchBar bar = home.getSearchBar();
        bar.searchButton.performClick();
        // The mixed-case "nO" matches Notes but not Camera, so the test expects matching that
        // ignores case.
        bar.editText.setText("nO");
        idle();

        assertNotNull(find(bar.results, "Notes"));
        assertNull(find(bar.results, "Camera"));
        find(bar.results, "Notes").performClick();
        idle();
        // Tapping a result starts that app's component and collapses the bar, leaving no results.
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), HomeActivityTest.RecordingLauncherApps.started);
        assertFalse(bar.expanded);
        assertEquals(0, bar.results.getAdapter().getItemCount());
    }

    @Test
    public void aDraggedAppMovesToAFreeCellMakesAGroupOnAnotherAppAndLeavesOnRemove() {
        // Notes at (0,0) and Camera at (1,0) on page 0.
        putOnDesktop("com.example.notes", "Notes", 0, 0, 0);
        putOnDesktop("com.example.camera", "Camera", 0, 1, 0);
        HomeActivity home = start();

        // Cell (2,1) is free, so Notes simply moves there, and the item option view is gone after
        // the drop.
        drag(home, find(home.getDesktop().getCurrentPage(), "Notes"), () -> cellCentre(home.getDesktop(), 2, 1));
        CellGrid.CellParams cell = (CellGrid.CellParams) find(home.getDesktop().getCurrentPage(), "Notes").getLayoutParams();
        assertEquals(2, cell.x);
        assertEquals(1, cell.y);
        assertEquals(View.GONE, home.getItemOptionView().getVisibility());

        // Dropping Notes onto Camera's cell (1,0) replaces both with a group holding the two apps,
        // so Notes is no longer a top-level view on the page.
        drag(home, find(home.getDesktop().getCurrentPage(), "Notes"), () -> cellCentre(home.getDesktop(), 1, 0));
        LauncherItem group = HomeActivity.getDesktopLayout().getGrid().get(0).stream()
                .filter(item -> item.type == LauncherItem.ItemType.GROUP).findFirst().get();
        assertEquals(2, group.children.size());
        assertNull(find(home.getDesktop().getCurrentPage(), "Notes"));
        // the group (no label) opens a pop-up of its apps, which back closes
        find(home.getDesktop().getCurrentPage(), "").performClick();
        GroupPopupView popup = home.findViewById(R.id.groupPopup);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertNotNull(find(popup, "Camera"));
        assertNotNull(find(popup, "Notes"));
        home.onBackPressed();
        assertEquals(View.GONE, popup.getVisibility());

        // Page 0 now holds the group and Settings. Dropping Settings on the remove button leaves
        // only the group, hence size 1. The point is read after the long click, once the option
        // view is laid out.
        drag(home, find(home.getDesktop().getCurrentPage(), "Settings"), () -> centre(home.getItemOptionView().removeButton));
        assertNull(find(home.getDesktop().getCurrentPage(), "Settings"));
        assertEquals(1, HomeActivity.getDesktopLayout().getGrid().get(0).size());
    }

    @Test
    public void theWidgetButtonPicksAWidgetThatWithoutAConfigureScreenShowsOnTheFirstFreeCell() {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        // Registers widget id 7 with no configure activity set on its provider info.
        shadowOf(AppWidgetManager.getInstance(app)).putWidgetInfo(7, info);
        HomeActivity home = start();
        home.getDesktopOptionView().widgetButton.performClick();
        // The widget button starts an `ACTION_APPWIDGET_PICK` request for a result. Returning
        // `RESULT_OK` with id 7 lets the launcher add that widget straight away.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7));

        // The new widget is the page's last child and sits in the first free cell, (0,0).
        View widget = home.getDesktop().getCurrentPage().getChildAt(home.getDesktop().getCurrentPage().getChildCount() - 1);
        assertTrue(widget instanceof AppWidgetHostView);
        assertEquals(7, ((AppWidgetHostView) widget).getAppWidgetId());
        assertEquals(0, ((CellGrid.CellParams) widget.getLayoutParams()).x);
        assertEquals(0, ((CellGrid.CellParams) widget.getLayoutParams()).y);
    }

    @Test
    public void aLockedDesktopRefusesToDragItsItems() {
        putOnDesktop("com.example.notes", "Notes", 0, 0, 0);
        // The desktop is locked before start, so the lock button shows selected and a long click
        // on an item is not handled.
        AppPreferences.getInstance().setBool(app.getString(R.string.pref_key__desktop_lock), true);
        HomeActivity home = start();

        assertTrue(home.getDesktopOptionView().lockButton.isSelected());
        assertFalse(find(home.getDesktop().getCurrentPage(), "Notes").performLongClick());
        assertEquals(View.GONE, home.getItemOptionView().getVisibility());
    }

    @Test
    public void anAppDraggedOutOfTheDrawerAndHeldOverTheRightHandleDropsOnTheNextPage() {
        // Camera on page 1 gives the desktop a second page to move to.
        putOnDesktop("com.example.camera", "Camera", 1, 0, 0);
        HomeActivity home = start();
        home.openAppDrawer(null, 10, 10);
        idle();
        // Long-pressing an app in the drawer closes the drawer and starts a drag from it.
        find(home.getAppDrawerController().drawerViewGrid.recyclerView, "Notes").performLongClick();
        idle();
        assertFalse(home.getAppDrawerController().isOpen);

        // Holding the drag over the right handle moves the desktop to page 1. The drop at cell
        // (1,1) then places Notes there, and the handle hides when the drag ends.
        dragEvents(home, centre(home.findViewById(R.id.rightDragHandle)), DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION);
        assertEquals(1, home.getDesktop().getCurrentItem());
        dragEvents(home, cellCentre(home.getDesktop(), 1, 1), DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP,
                DragEvent.ACTION_DRAG_ENDED);
        assertNotNull(find(home.getDesktop().getCurrentPage(), "Notes"));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.rightDragHandle).getVisibility());
    }

    @Test
    public void aLongPressEditsTheDesktopItsPagesHomePageAndLockUntilBackEndsIt() {
        // Notes on page 0 and Camera on page 1 at (2,3) give two pages.
        putOnDesktop("com.example.notes", "Notes", 0, 0, 0);
        putOnDesktop("com.example.camera", "Camera", 1, 2, 3);
        HomeActivity home = start();
        Desktop desktop = home.getDesktop();
        DesktopOptionView options = home.getDesktopOptionView();
        // A long click on an empty part of the page enters edit mode. The options show, the dock
        // and search bar become invisible, and the indicator is gone.
        desktop.getCurrentPage().performLongClick();
        idle();
        assertTrue(desktop.getInEditMode());
        assertEquals(View.VISIBLE, options.getVisibility());
        assertEquals(View.INVISIBLE, home.getDock().getVisibility());
        assertEquals(View.INVISIBLE, home.getSearchBar().getVisibility());
        assertEquals(View.GONE, home.getDesktopIndicator().getVisibility());
        // Page 0 is the home page, so the home button starts selected.
        assertTrue(options.homePageButton.isSelected());

        // Adding a page gives three pages and moves to the new last page, index 2, which is not
        // the home page.
        options.addPageButton.performClick();
        idle();
        assertEquals(3, desktop.getAdapter().getCount());
        assertEquals(2, desktop.getCurrentItem());
        assertFalse(options.homePageButton.isSelected());
        // Page 2 becomes the home page. The button's selection then follows whether the page
        // showing is the home page.
        options.homePageButton.performClick();
        desktop.setCurrentItem(1, false);
        assertFalse(options.homePageButton.isSelected());
        desktop.setCurrentItem(2, false);
        assertTrue(options.homePageButton.isSelected());
        options.lockButton.performClick();
        assertTrue(options.lockButton.isSelected());
        assertTrue(AppPreferences.getInstance().isDesktopLocked());

        desktop.setCurrentItem(0, false);
        // Removing a page asks first: the page count stays at 3 until the positive button is
        // pressed.
        options.removePageButton.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.desktop_remove_page_title), dialog.getTitleView().getText().toString());
        assertEquals(3, desktop.getAdapter().getCount());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // After removing page 0, two pages remain. Notes went with the removed page, and the page
        // now showing has Camera still at (2,3).
        assertEquals(2, desktop.getAdapter().getCount());
        assertNull(find(desktop.getCurrentPage(), "Notes"));
        CellGrid.CellParams cell = (CellGrid.CellParams) find(desktop.getCurrentPage(), "Camera").getLayoutParams();
        assertEquals(2, cell.x);
        assertEquals(3, cell.y);
        assertEquals(1, HomeActivity.getDesktopLayout().getGrid().size());

        home.onBackPressed();
        idle();
        assertFalse(desktop.getInEditMode());
        assertEquals(View.INVISIBLE, options.getVisibility());
        assertVisibility(home, View.VISIBLE, View.VISIBLE);
    }

    /** Long-presses the view and drops it at the point of the window. */
    private static void drag(HomeActivity home, View view, Supplier<float[]> to) {
        view.performLongClick();
        idle();
        dragEvents(home, to.get(), DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP,
                DragEvent.ACTION_DRAG_ENDED);
    }

    /** The system's drag events at the point of the window. */
    private static void dragEvents(HomeActivity home, float[] point, int... actions) {
        for (int action : actions) {
            // Dispatching to the decor view lets the view tree route each event to the view under
            // the point. The looper is idled once, after all events are sent.
            home.getWindow().getDecorView().dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action)
                    .setX(point[0]).setY(point[1]).build());
        }
        idle();
    }

    /** The centre of the cell of the desktop page showing. */
    private static float[] cellCentre(Desktop desktop, int x, int y) {
        int[] at = new int[2];
        desktop.getLocationInWindow(at);
        CellGrid page = desktop.getCurrentPage();
        // This assumes the page fills the desktop. Example: a desktop at (0,100), 1000 px wide,
        // with 5 columns gives `x=2` a centre of 0 + 2.5 × 200 = 500.
        return new float[]{at[0] + (x + 0.5f) * desktop.getWidth() / page.columns, at[1] + (y + 0.5f) * desktop.getHeight() / page.rows};
    }

    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates: the view's window origin plus half its width and
        // height.
        return new float[]{at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** The desktop, dock and search bar show as given, the page indicator as indicator. */
    private static void assertVisibility(HomeActivity home, int views, int indicator) {
        // For example, `views` is `VISIBLE` and `indicator` is `GONE` for the home screen at rest,
        // while an open drawer gives `INVISIBLE` and `GONE`.
        assertEquals(views, home.getDesktop().getVisibility());
        assertEquals(views, home.getDock().getVisibility());
        assertEquals(views, home.getSearchBar().getVisibility());
        assertEquals(indicator, home.getDesktopIndicator().getVisibility());
    }
}
