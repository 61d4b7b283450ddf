/*
 * Drop target for the item options' remove button: entering and leaving toggle the button's
 * selected state, and a drop deletes the item, with its group children, from the stored layout.
 */
package app.home.helpers;

import android.graphics.PointF;
import android.view.View;

import com.zenvania.doubleapps.activity.HomeActivity;
import com.zenvania.doubleapps.widget.ItemOptionView;

import app.model.LauncherItem;

/**
 * The item's option while it is dragged: held over "Remove" the option lights up, dropped there
 * the item leaves the desktop or the dock.
 */
public class RemoveOptionDropListener implements ItemOptionView.DropTargetListener {
    public final DragState dragState;
    public final HomeActivity activity;
    public final ItemOptionView itemOptionView;

    public RemoveOptionDropListener(DragState dragState, HomeActivity activity, ItemOptionView itemOptionView) {
        this.dragState = dragState;
        this.activity = activity;
        this.itemOptionView = itemOptionView;
    }

    @Override
    public View getView() {
        return itemOptionView.removeButton;
    }

    @Override
    public void onEnter(LauncherItem item, PointF location) {
        itemOptionView.removeButton.setSelected(true);
    }

    @Override
    public void onExit(LauncherItem item, PointF location) {
        itemOptionView.removeButton.setSelected(false);
    }

    @Override
    public void onDrop(LauncherItem item, PointF location) {
        // Only the stored DesktopLayout changes here; DesktopDropListener ignores drops inside
        // this button, so the item is not placed on the desktop as well.
        HomeActivity.getDesktopLayout().removeItem(item, true);
    }

    @Override
    public void onEnd() {
        // Clears the highlight also when the drag ends without leaving the button.
        itemOptionView.removeButton.setSelected(false);
    }
}
