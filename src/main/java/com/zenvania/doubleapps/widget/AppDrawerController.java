/*
 * After inflation, views added to this FrameLayout are redirected into its sheet. It also holds
 * the page or grid that lists apps and runs the closing reveal on itself. isOpen and
 * appDrawerAnimator carry the drawer's state between calls. close cancels any running animator
 * before replacing it. updateState is the single route to the callback, and DrawerRevealListener
 * uses it for opening too.
 */
package com.zenvania.doubleapps.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.zenvania.doubleapps.R;

import net.gsantner.opoc.util.Callback;

import app.views.AppDrawerGrid;

/**
 * The app drawer over the home screen. Its body is the bottom sheet BottomSheet_123 (the views
 * added to the drawer go into it): the app pages (drawerMode other than 1, AppDrawerPage) or
 * the app grid (drawerMode 1, AppDrawerGrid). HomeActivity.openAppDrawer reveals it in a
 * circle from the touch point; close shrinks the circle back and hides it. The callback hears
 * (open, animation start) at the start and the end of each.
 */
public class AppDrawerController extends FrameLayout {
    public int drawerMode;
    public AppDrawerPage drawerViewPage;
    public AppDrawerGrid drawerViewGrid;
    public boolean isOpen;
    /**
     * In milliseconds, as Animator.setDuration takes it. It is 0 until set, so a close before then
     * completes at once.
     */
    public long drawerAnimationTime;
    /**
     * The one drawer animation on record. close cancels it and then replaces it.
     */
    public Animator appDrawerAnimator;
    private Callback.a2<Boolean, Boolean> callBack;
    /**
     * Null until onFinishInflate. Children inflated from XML, the sheet among them, are added
     * before that and stay direct children.
     */
    private ViewGroup sheet;

    public AppDrawerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sheet = findViewById(R.id.BottomSheet_123);
    }

    /** Once inflated, views added to the drawer go into its sheet. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // For example, a drawer view added after inflation lands inside the sheet. If
        // BottomSheet_123 is missing, sheet stays null and children go to the controller itself.
        if (sheet != null) {
            sheet.addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    /** The view that is revealed and hidden. */
    public View getDrawer() {
        // Returns the controller itself, so the reveal clips the whole view, sheet included.
        return this;
    }

    public void setCallBack(Callback.a2<Boolean, Boolean> callBack) {
        this.callBack = callBack;
    }

    /** Tells the callback that the drawer opens or closes (animation start) or has (end). */
    public void updateState(boolean open, boolean animationStart) {
        // With no callback set, state changes are dropped.
        if (callBack != null) {
            callBack.callback(open, animationStart);
        }
    }

    /** Lists the visible apps again. */
    public void refreshApps() {
        if (drawerViewPage != null) {
            drawerViewPage.refresh();
        }
        if (drawerViewGrid != null) {
            drawerViewGrid.refresh();
        }
    }

    /** Hides the drawer, shrinking its circle to the point x, y. */
    public void close(int x, int y) {
        // A second close while already closed does nothing. Only the first call animates.
        if (!isOpen) {
            return;
        }
        // Cleared before animating, so calls made during the animation return early.
        isOpen = false;
        if (appDrawerAnimator != null) {
            // Stops any earlier drawer animation that is still running before this one takes over
            // the field.
            appDrawerAnimator.cancel();
        }
        // The radius runs from the larger side down to 0. For example, a 1080 by 1920 view starts
        // at 1920.
        appDrawerAnimator = ViewAnimationUtils.createCircularReveal(getDrawer(), x, y,
                Math.max(getWidth(), getHeight()), 0f);
        appDrawerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        appDrawerAnimator.setDuration(drawerAnimationTime);
        appDrawerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                updateState(false, true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Set to GONE only at the end, so the view stays drawn while the circle shrinks.
                // DrawerRevealListener makes it visible again on the next open.
                setVisibility(GONE);
                updateState(false, false);
            }
        });
        appDrawerAnimator.start();
    }
}
