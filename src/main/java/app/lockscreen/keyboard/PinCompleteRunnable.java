/*
 * Runnable that hands the keyboard's input to its listener as complete; the input is read when the
 * runnable runs, not when it is posted.
 */
package app.lockscreen.keyboard;

import com.zenvania.doubleapps.lock_screen.KeyboardView;

/**
 * Posted to the main looper; reports the current input as complete.
 */
public class PinCompleteRunnable implements Runnable {

	public final KeyboardView keyboard;

	public PinCompleteRunnable(KeyboardView keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public void run() {
		keyboard.keyboardListener.onPinComplete(keyboard.input);
	}
}
