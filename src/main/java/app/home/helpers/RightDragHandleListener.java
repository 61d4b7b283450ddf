/*
 * Right edge handle of a drag, which turns the desktop one page forward.
 */
package app.home.helpers;

import android.os.Handler;
import android.view.View;

import com.zenvania.doubleapps.activity.HomeActivity;

/**
 * The right edge while an item is dragged: held there, the desktop turns to the next page.
 */
public class RightDragHandleListener extends DragHandleListener {

    public RightDragHandleListener(DragState dragState, HomeActivity activity, Handler handler, View handle) {
        // Direction 1: on the last page the target equals the page count, and the turn is skipped.
        super(dragState, activity, handler, handle, 1);
    }
}
