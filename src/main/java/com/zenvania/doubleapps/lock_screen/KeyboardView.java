/*
 * A four-slot PIN keypad view. It inflates its own layout and sends digit, OK and backspace clicks
 * through one click handler. It tracks the entry in two places: the passwordField text and the
 * input string, which onClick reads but does not itself update. OK hands input to the registered
 * PinListener, and backspace trims input and repaints the four slot views. How slots are drawn
 * depends on showDigits: while it is false, emptied slots switch to the second holder drawable,
 * and while it is true they keep what they show.
 */
package com.zenvania.doubleapps.lock_screen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvania.doubleapps.R;

import app.lockscreen.keyboard.KeyboardTouchListener;
import app.lockscreen.keyboard.PasswordTextWatcher;
import app.lockscreen.keyboard.PinListener;
import app.lockscreen.keyboard.VisibilityToggleListener;

public class KeyboardView extends FrameLayout implements View.OnClickListener {

    /**
     * Set through setOnKeyBoardViewClicked; while it is null, OK presses are ignored.
     */
    public PinListener keyboardListener = null;
    /**
     * The entry that OK and backspace work on; backspace trims it here, while digit clicks change
     * only passwordField.
     */
    public String input = "";
    /**
     * When true, clearDigitView leaves slots untouched and showPasswordDigit paints real digits
     * instead of clearing.
     */
    public boolean showDigits = false;

    public String[] digitSlots = {"", "", "", ""};

    /**
     * Slot views for positions one to four; backspace maps an input length of n to the n-th of
     * them.
     */
    public TextView pass1View, pass2View, pass3View, pass4View;
    public EditText passwordField;
    public ImageView visibilityIcon;

    /**
     * Every view field is null until this runs, so each constructor calls it right after super.
     * Digit keys, OK and backspace share onClick, and the watcher is attached last, after
     * passwordField has been found.
     */
    public final void initViews() {
        inflate(getContext(), R.layout.keyboard, this);
        passwordField = this.findViewById(R.id.password_field);

        pass1View = this.findViewById(R.id.pass1);
        pass2View = this.findViewById(R.id.pass2);
        pass4View = this.findViewById(R.id.pass4);
        pass3View = this.findViewById(R.id.pass3);
        visibilityIcon = this.findViewById(R.id.visibility_iv);


        this.findViewById(R.id.visibility_iv).setOnClickListener(new VisibilityToggleListener(this));

        this.findViewById(R.id.t9_key_0).setOnClickListener(this);
        this.findViewById(R.id.t9_key_1).setOnClickListener(this);
        this.findViewById(R.id.t9_key_2).setOnClickListener(this);
        this.findViewById(R.id.t9_key_3).setOnClickListener(this);
        this.findViewById(R.id.t9_key_4).setOnClickListener(this);
        this.findViewById(R.id.t9_key_5).setOnClickListener(this);
        this.findViewById(R.id.t9_key_6).setOnClickListener(this);
        this.findViewById(R.id.t9_key_7).setOnClickListener(this);
        this.findViewById(R.id.t9_key_8).setOnClickListener(this);
        this.findViewById(R.id.t9_key_9).setOnClickListener(this);
        this.findViewById(R.id.t9_key_ok).setOnClickListener(this);
        // Backspace gets a touch listener as well as the click listener below, so one press
        // reaches both KeyboardTouchListener and onClick.
        this.findViewById(R.id.t9_key_backspace).setOnTouchListener(new KeyboardTouchListener(this));
        this.findViewById(R.id.t9_key_backspace).setOnClickListener(this);

        passwordField.addTextChangedListener(new PasswordTextWatcher(this));

    }

    public KeyboardView(Context context) {
        super(context);
        initViews();
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Does nothing while showDigits is true, so a shown digit stays visible; otherwise it blanks
     * the slot and switches it to the second holder drawable.
     */
    public final void clearDigitView(TextView tv) {
        if (!showDigits) {
            tv.setText("");
            tv.setBackground(getContext().getResources().getDrawable(R.drawable.keyboard_pass_holder2));
        }
    }

    /**
     * Unlike clearDigitView, this always applies the filled holder drawable, even for an empty
     * digit, as the clear path does for all four slots.
     */
    public final void setDigit(TextView tv, String digit) {
        tv.setBackground(getContext().getResources().getDrawable(R.drawable.keyboard_pass_holder));
        tv.setText(digit);
    }

    /**
     * With isClear true, empties input, passwordField and all four slots. Otherwise it removes one
     * character: the slot matching the old length is emptied, input is trimmed, and the slots up
     * to the new length are cleared again through clearDigitView. For input "123", pass3View is
     * emptied, input becomes "12", and pass1View and pass2View are cleared. Lengths outside one to
     * four pick no slot in either switch.
     */
    public void clearOrBackspace(boolean isClear) {

        int strLen = input.length();
        TextView currentTV = null;

        if (isClear) {
            input = "";
            setDigit(pass1View, "");
            setDigit(pass2View, "");
            setDigit(pass3View, "");
            setDigit(pass4View, "");

            passwordField.setText(input);

            return;
        } else {
            switch (strLen) {
                case 4:
                    currentTV = pass4View;
                    break;
                case 3:
                    currentTV = pass3View;
                    break;
                case 2:
                    currentTV = pass2View;
                    break;
                case 1:
                    currentTV = pass1View;
                    break;
            }

            if (currentTV != null) {
                setDigit(currentTV, "");
            }
            // On empty input nothing is trimmed and passwordField is left unchanged.
            if (!input.isEmpty()) {
                input = input.substring(0, input.length() - 1);

                passwordField.setText(input);

                // reset the slots up to the new input length
                strLen = input.length();
                switch (strLen) {
                    case 1:
                        currentTV = pass1View;
                        break;
                    case 2:
                        clearDigitView(pass1View);
                        currentTV = pass2View;
                        break;
                    case 3:
                        clearDigitView(pass1View);
                        clearDigitView(pass2View);
                        currentTV = pass3View;
                        break;
                    case 4:
                        currentTV = pass4View;
                        break;
                    // A new length of zero returns here, so clearDigitView is not called for any
                    // slot.
                    default:
                        return;
                }

                clearDigitView(currentTV);
            }
        }


    }

    /**
     * Paints the digit only when showDigits is on and the digit is not "X". In every other case a
     * clear is posted to the main looper, so it runs after the current event finishes rather than
     * at once. That clear still does nothing while showDigits is true.
     */
    public final void showPasswordDigit(TextView textView, String digit) {

        if (showDigits && !digit.equals("X")) {
            textView.setBackground(getContext().getResources().getDrawable(R.drawable.keyboard_pass_holder));
            textView.setText(digit);
        } else {
            if (textView != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        clearDigitViewOf(KeyboardView.this, textView);
                    }
                });

            }
        }

    }

    /**
     * Static relay that the posted Runnable uses to reach clearDigitView.
     */
    public static void clearDigitViewOf(KeyboardView keyboardView, TextView tv) {

        keyboardView.clearDigitView(tv);
    }


    /**
     * Reads passwordField, which can differ from input, because digit clicks update only the
     * field.
     */
    public String getInputText() {
        return passwordField.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Tagged number keys append their own label text and return before the id switch. The
        // length limit checks input, not the field.
        if (null != v.getTag() && "number_button".equals(v.getTag())) {
            if (input.length() < 5) {
                passwordField.append(((TextView) v).getText());
            }

            return;
        }

        switch (v.getId()) {
            case R.id.t9_key_backspace:
                clearOrBackspace(false);
                break;
            case R.id.t9_key_ok:
                // Passes input on unchanged; with no listener set, for example after an unlock
                // clears it, OK does nothing.
                if (this.keyboardListener != null && input != null) {
                    this.keyboardListener.onPinComplete(String.valueOf(input));
                }
                break;
        }
    }

    /**
     * A long press empties passwordField; input itself is not reset here.
     */
    public final GestureDetector mGestureDetector = new GestureDetector(
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent event) {
                    passwordField.setText(null);
                }
            });


    public void setOnKeyBoardViewClicked(PinListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }


}
