/*
 * Passes a drop made over the item options view on to the desktop in window coordinates, except
 * when it lands on the remove button, which RemoveOptionDropListener handles instead.
 */
package app.home.helpers;

import android.graphics.PointF;
import android.view.View;

import com.zenvania.doubleapps.activity.HomeActivity;
import com.zenvania.doubleapps.widget.ItemOptionView;

import app.model.LauncherItem;

/**
 * The desktop as the place a dragged item is dropped on (unless on "Remove"): it moves to the
 * cell under it, or joins the app there in a group.
 */
public class DesktopDropListener implements ItemOptionView.DropTargetListener {
    public final DragState dragState;
    public final HomeActivity activity;
    public final ItemOptionView itemOptionView;

    public DesktopDropListener(DragState dragState, HomeActivity activity, ItemOptionView itemOptionView) {
        this.dragState = dragState;
        this.activity = activity;
        this.itemOptionView = itemOptionView;
    }

    @Override
    public View getView() {
        return activity.getDesktop();
    }

    @Override
    public void onDrop(LauncherItem item, PointF location) {
        if (itemOptionView.isInside(itemOptionView.removeButton, location)) {
            return;
        }
        // The point is shifted by the options view's position in the window; for example, a view
        // at (0, 80) and a drop at (120, 300) give (120, 380).
        int[] at = new int[2];
        itemOptionView.getLocationInWindow(at);
        activity.getDesktop().dropItem(item, location.x + at[0], location.y + at[1]);
    }
}
