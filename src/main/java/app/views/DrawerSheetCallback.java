/*
 * Closes the drawer through the HomeActivity found from the controller's context. It does this
 * only when the hidden state follows a drag: dragged records that a drag began and is cleared on
 * hide or full expansion.
 */
package app.views;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zenvania.doubleapps.widget.AppDrawerController;
import com.zenvania.doubleapps.widget.AppItemView;

/**
 * Closes the app drawer when the user drags its sheet of apps down out of sight.
 */
public class DrawerSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final AppDrawerController controller;
    public final BottomSheetBehavior behavior;
    /**
     * Set only by STATE_DRAGGING. A sheet hidden by code, without a drag, leaves it false, so that
     * hide does not close the drawer from here.
     */
    private boolean dragged;

    public DrawerSheetCallback(AppDrawerController controller, BottomSheetBehavior behavior) {
        this.controller = controller;
        this.behavior = behavior;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
            dragged = true;
        } else if (newState == BottomSheetBehavior.STATE_HIDDEN && dragged) {
            // Cleared before closing, so the next hide needs a fresh drag.
            dragged = false;
            AppItemView.homeOf(controller.getContext()).closeAppDrawer();
        } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            // A drag that ends expanded, for example when the user lets go high up, also clears
            // the flag.
            dragged = false;
        }
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }
}
