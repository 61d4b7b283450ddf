/*
 * Forwards every touch on the view it is attached to into the keyboard's gesture detector, and
 * returns that detector's result as whether the touch was consumed.
 */
package app.lockscreen.keyboard;

import android.view.MotionEvent;
import android.view.View;

import com.zenvania.doubleapps.lock_screen.KeyboardView;

public class KeyboardTouchListener implements View.OnTouchListener {

	public final KeyboardView keyboard;

	public KeyboardTouchListener(KeyboardView keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		return keyboard.mGestureDetector.onTouchEvent(e);
	}
}
