/*
 * Left edge handle of a drag, which turns the desktop one page back.
 */
package app.home.helpers;

import android.os.Handler;
import android.view.View;

import com.zenvania.doubleapps.activity.HomeActivity;

/**
 * The left edge while an item is dragged: held there, the desktop turns to the previous page.
 */
public class LeftDragHandleListener extends DragHandleListener {

    public LeftDragHandleListener(DragState dragState, HomeActivity activity, Handler handler, View handle) {
        // Direction -1: from page 0 the target is -1, and no turn happens.
        super(dragState, activity, handler, handle, -1);
    }
}
