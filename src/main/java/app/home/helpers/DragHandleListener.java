/*
 * Base for the two edge handles of a drag: a handle appears when a drag starts and hides when it
 * ends, and while the dragged item is over it, a one-page turn is scheduled on the handler after
 * PAGE_TURN_DELAY. The scheduled runnable is kept in the DragState, so any listener holding the
 * same DragState cancels it, whether by entering another handle, by leaving, or by ending the
 * drag. Subclasses only fix the direction.
 */
package app.home.helpers;

import android.graphics.PointF;
import android.os.Handler;
import android.view.View;

import com.zenvania.doubleapps.activity.HomeActivity;
import com.zenvania.doubleapps.widget.Desktop;
import com.zenvania.doubleapps.widget.ItemOptionView;

import app.model.LauncherItem;

/**
 * A drag handle at one edge of the home screen: it shows while an item is dragged, and an item
 * held over it for a moment turns the desktop one page in its direction.
 */
abstract class DragHandleListener implements ItemOptionView.DropTargetListener {
    private static final long PAGE_TURN_DELAY = 500L;

    public final DragState dragState;
    public final HomeActivity activity;
    public final Handler handler;
    public final View handle;
    private final int direction;

    DragHandleListener(DragState dragState, HomeActivity activity, Handler handler, View handle, int direction) {
        this.dragState = dragState;
        this.activity = activity;
        this.handler = handler;
        this.handle = handle;
        this.direction = direction;
    }

    @Override
    public View getView() {
        return handle;
    }

    @Override
    public void onStartDrag(LauncherItem item, PointF location) {
        handle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEnter(LauncherItem item, PointF location) {
        cancelPageTurn();
        // One entry turns at most one page, since the runnable clears itself and never
        // reschedules; on page 0 of 3, direction -1 gives -1 and is skipped.
        dragState.pendingPageTurn = () -> {
            Desktop desktop = activity.getDesktop();
            int page = desktop.getCurrentItem() + direction;
            if (page >= 0 && desktop.getAdapter() != null && page < desktop.getAdapter().getCount()) {
                desktop.setCurrentItem(page);
            }
            dragState.pendingPageTurn = null;
        };
        handler.postDelayed(dragState.pendingPageTurn, PAGE_TURN_DELAY);
    }

    @Override
    public void onExit(LauncherItem item, PointF location) {
        cancelPageTurn();
    }

    @Override
    public void onEnd() {
        cancelPageTurn();
        // INVISIBLE keeps the handle's layout space.
        handle.setVisibility(View.INVISIBLE);
    }

    private void cancelPageTurn() {
        if (dragState.pendingPageTurn != null) {
            handler.removeCallbacks(dragState.pendingPageTurn);
            dragState.pendingPageTurn = null;
        }
    }
}
