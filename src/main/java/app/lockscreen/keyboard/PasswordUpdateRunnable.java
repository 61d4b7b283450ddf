package app.lockscreen.keyboard;

import com.zenvania.doubleapps.lock_screen.KeyboardView;

/**
 * Posted to the main looper; reports the current input as complete.
 */
public class PasswordUpdateRunnable implements Runnable {

	public final KeyboardView keyboard;

	public PasswordUpdateRunnable(KeyboardView keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public void run() {
		keyboard.keyboardListener.onPinComplete(keyboard.input);
	}
}
