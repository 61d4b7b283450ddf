/*
 * Runs the drag of a launcher item over the home screen. startDrag shows this overlay and starts a
 * platform drag, and onDrag routes location, drop and end events to move, drop and collapse. Drop
 * targets sit in dropTargetListeners with a DragFlag each, which move uses to report entries and
 * exits. Points are in this overlay's coordinates, and isInside converts them to a target's
 * through window locations. collapse tells every target onEnd and hides the overlay.
 */
package com.zenvania.doubleapps.widget;

import android.content.ClipData;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.activity.HomeActivity;

import java.util.HashMap;
import java.util.Map;

import app.model.LauncherItem;

/**
 * The overlay above the home screen while an item is dragged (after a long press on it), with
 * the item's option "Remove". It tells the drop targets (dropTargetListeners, each with its
 * DragFlag) where the item goes; afterwards desktop and dock show the stored items again.
 */
public class ItemOptionView extends FrameLayout implements View.OnDragListener {

    /** A place an item can be dragged to; every call has a no-op default. */
    public interface DropTargetListener {
        /** The view whose area counts as inside this target. */
        default View getView() {
            // A target returning null is never inside, so it gets no enter, exit or drop.
            return null;
        }

        default void onStartDrag(LauncherItem item, PointF location) {
        }

        default void onEnter(LauncherItem item, PointF location) {
        }

        default void onExit(LauncherItem item, PointF location) {
        }

        default void onDrop(LauncherItem item, PointF location) {
        }

        default void onEnd() {
        }
    }

    /** What one drop target knows of the drag going on: whether the item was outside it. */
    public static class DragFlag {
        /**
         * Starts true so a target is entered the first time the point comes inside it.
         */
        public boolean previousOutside = true;
    }

    public final Map<DropTargetListener, DragFlag> dropTargetListeners = new HashMap<>();
    public final TextView removeButton;
    /**
     * Set only between startDrag and collapse; null otherwise.
     */
    public LauncherItem dragItem;
    public boolean dragging;

    public ItemOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnDragListener(this);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        removeButton = new TextView(context);
        removeButton.setText(R.string.item_option_remove);
        removeButton.setTextColor(0xFFFFFFFF);
        removeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        removeButton.setGravity(Gravity.CENTER);
        removeButton.setPadding(padding, padding, padding, padding);
        removeButton.setBackgroundResource(R.drawable.widget_option_button);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
        params.setMargins(padding, 3 * padding, padding, 0);
        addView(removeButton, params);
    }

    /** Starts dragging the item that the view shows. */
    public void startDrag(View source, LauncherItem item) {
        // Ends any earlier drag first, so its targets get onEnd before the new drag starts.
        collapse();
        dragItem = item;
        dragging = true;
        setVisibility(VISIBLE);
        int[] at = locationOf(source);
        int[] self = locationOf(this);
        // The drag starts from the centre of the source view, in this overlay's coordinates.
        PointF location = new PointF(at[0] - self[0] + source.getWidth() / 2f,
                at[1] - self[1] + source.getHeight() / 2f);
        for (Map.Entry<DropTargetListener, DragFlag> entry : dropTargetListeners.entrySet()) {
            // Each flag starts from where the drag begins, so a target under the start point gets
            // no onEnter for it.
            entry.getValue().previousOutside = !isInside(entry.getKey().getView(), location);
            entry.getKey().onStartDrag(item, location);
        }
        ClipData data = ClipData.newPlainText(item.label, item.label);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The item travels as the drag's local state. startDrag is the older call for releases
            // before N.
            source.startDragAndDrop(data, new DragShadowBuilder(source), item, 0);
        } else {
            source.startDrag(data, new DragShadowBuilder(source), item, 0);
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // Events that arrive when no drag of this view is running are not handled.
        if (!dragging) {
            return false;
        }
        PointF location = new PointF(event.getX(), event.getY());
        if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
            move(location);
        } else if (event.getAction() == DragEvent.ACTION_DROP) {
            drop(location);
        } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
            collapse();
        }
        return true;
    }

    private void move(PointF location) {
        for (Map.Entry<DropTargetListener, DragFlag> entry : dropTargetListeners.entrySet()) {
            DropTargetListener listener = entry.getKey();
            DragFlag flag = entry.getValue();
            boolean inside = isInside(listener.getView(), location);
            // Only transitions are reported: outside to inside fires onEnter once, inside to
            // outside fires onExit once, and staying put fires nothing.
            if (inside && flag.previousOutside) {
                listener.onEnter(dragItem, location);
            } else if (!inside && !flag.previousOutside) {
                listener.onExit(dragItem, location);
            }
            flag.previousOutside = !inside;
        }
    }

    private void drop(PointF location) {
        for (Map.Entry<DropTargetListener, DragFlag> entry : dropTargetListeners.entrySet()) {
            // Every target containing the point gets the drop, so overlapping targets all receive
            // it.
            if (isInside(entry.getKey().getView(), location)) {
                entry.getKey().onDrop(dragItem, location);
            }
        }
        HomeActivity home = AppItemView.homeOf(getContext());
        // Desktop and dock are rebuilt from the stored layout after every drop, whether or not a
        // target took it.
        home.getDesktop().refreshDesktop();
        home.getDock().refreshDock();
        collapse();
    }

    /** Whether the point (in this view) lies on the shown view. */
    public boolean isInside(View view, PointF location) {
        if (view == null || !view.isShown()) {
            return false;
        }
        int[] at = locationOf(view);
        int[] self = locationOf(this);
        // Example: an overlay at window y 50, a target at y 1500 and a point at y 1480 give y 30
        // in the target. That counts as inside if the target is taller than 30 px.
        float x = location.x + self[0] - at[0];
        float y = location.y + self[1] - at[1];
        return x >= 0 && y >= 0 && x < view.getWidth() && y < view.getHeight();
    }

    private static int[] locationOf(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    /** Ends any drag in progress without dropping and hides the overlay. */
    public void collapse() {
        // onEnd goes out once per drag, even when collapse is called again.
        if (dragging) {
            dragging = false;
            for (DropTargetListener listener : dropTargetListeners.keySet()) {
                listener.onEnd();
            }
        }
        dragItem = null;
        // Always hides the overlay, whether or not a drag was running.
        setVisibility(GONE);
    }
}
