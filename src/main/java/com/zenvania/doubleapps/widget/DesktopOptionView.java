/*
 * Builds the edit-mode bar as five equal text buttons in one row, and forwards each tap to the
 * single DesktopOptionViewListener the owner sets. The owner reflects desktop state back into the
 * bar through updateLockIcon and toggleIcon. These two change only the selected state and text of
 * the lock and home-page buttons.
 */
package com.zenvania.doubleapps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvania.doubleapps.R;

/**
 * The bar of desktop options shown while the desktop is edited: add page, remove page, make this
 * page the home page, lock or unlock the desktop, add a widget. A tap goes to the listener.
 */
public class DesktopOptionView extends LinearLayout {

    /** What the option buttons ask for; every call has a no-op default. */
    public interface DesktopOptionViewListener {
        /**
         * The defaults let a listener implement only the options it handles.
         */
        default void onAddPage() {
        }

        default void onRemovePage() {
        }

        default void onSetPageAsHome() {
        }

        default void onLockDesktop() {
        }

        default void onPickWidget() {
        }
    }

    public final TextView addPageButton;
    public final TextView removePageButton;
    public final TextView homePageButton;
    public final TextView lockButton;
    public final TextView widgetButton;
    /**
     * Null until set, and taps before then do nothing.
     */
    private DesktopOptionViewListener listener;

    public DesktopOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        addPageButton = addButton(R.string.desktop_option_add_page);
        removePageButton = addButton(R.string.desktop_option_remove_page);
        homePageButton = addButton(R.string.desktop_option_home_page);
        lockButton = addButton(R.string.desktop_option_lock);
        widgetButton = addButton(R.string.desktop_option_widget);
        // The listener field is read at tap time, so a listener set after construction still
        // receives taps.
        addPageButton.setOnClickListener(v -> { if (listener != null) listener.onAddPage(); });
        removePageButton.setOnClickListener(v -> { if (listener != null) listener.onRemovePage(); });
        homePageButton.setOnClickListener(v -> { if (listener != null) listener.onSetPageAsHome(); });
        lockButton.setOnClickListener(v -> { if (listener != null) listener.onLockDesktop(); });
        widgetButton.setOnClickListener(v -> { if (listener != null) listener.onPickWidget(); });
    }

    private TextView addButton(int textRes) {
        TextView button = new TextView(getContext());
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xFFFFFFFF);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        button.setBackgroundResource(R.drawable.widget_option_button);
        // Zero width with weight 1 splits the row equally among the five buttons, whatever their
        // text.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        // 2 dp in pixels, from the screen density.
        int margin = (int) (2 * getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        addView(button, params);
        return button;
    }

    public void setDesktopOptionViewListener(DesktopOptionViewListener listener) {
        this.listener = listener;
    }

    /** Shows whether the desktop is locked (the lock button is marked and offers to unlock). */
    public void updateLockIcon(boolean locked) {
        // Selected marks the button through its background state. The text offers the opposite
        // action, so a locked desktop shows unlock.
        lockButton.setSelected(locked);
        lockButton.setText(locked ? R.string.desktop_option_unlock : R.string.desktop_option_lock);
    }

    /** Marks the home-page button when the page shown is the home page. */
    public void toggleIcon(boolean isHomePage) {
        // Desktop.startEditMode calls this with whether the current page is the stored home page.
        homePageButton.setSelected(isHomePage);
    }
}
