package app.home.helpers;

import com.zenvania.doubleapps.activity.HomeActivity;
import com.zenvania.doubleapps.widget.ItemOptionView;

/**
 * The item-option overlay as a target of the drag it carries; it keeps the defaults of a drop
 * target.
 */
public class ItemOptionDragListener implements ItemOptionView.DropTargetListener {
    public final DragState dragState;
    public final HomeActivity activity;
    public final ItemOptionView itemOptionView;

    public ItemOptionDragListener(DragState dragState, HomeActivity activity, ItemOptionView itemOptionView) {
        this.dragState = dragState;
        this.activity = activity;
        this.itemOptionView = itemOptionView;
    }
}
