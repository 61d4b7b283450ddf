/*
 * Bridges the opening reveal animation to the controller and the sheet's BottomSheetBehavior.
 * Start reports (true, true) through updateState and end reports (true, false), mirroring the
 * false pairs that AppDrawerController.close sends.
 */
package app.views;

import android.animation.Animator;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zenvania.doubleapps.widget.AppDrawerController;

/**
 * Follows the circle that reveals the app drawer: at its start the drawer shows with the apps
 * listed again, at its end the sheet of apps rises; the drawer's callback hears both.
 */
public class DrawerRevealListener implements Animator.AnimatorListener {
    public final AppDrawerController controller;
    public final BottomSheetBehavior behavior;

    public DrawerRevealListener(AppDrawerController controller, BottomSheetBehavior behavior) {
        this.controller = controller;
        this.behavior = behavior;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Made visible before the circle draws, because close leaves the controller GONE at the
        // end of the previous closing.
        controller.setVisibility(View.VISIBLE);
        controller.refreshApps();
        controller.updateState(true, true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The sheet expands only once the circle has reached full size.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        controller.updateState(true, false);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
