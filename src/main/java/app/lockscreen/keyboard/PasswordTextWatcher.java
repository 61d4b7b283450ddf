/*
 * Watches the PIN field of a KeyboardView and keeps its four digit views in step with the text. On
 * each edit, onTextChanged cancels the pending mask timer, stores text of up to four characters in
 * keyboard.input, reports it through onPinChanged, then shows only the newest character in its
 * slot and records it in digitSlots. afterTextChanged, which TextWatcher calls after
 * onTextChanged, then starts a fresh one-second timer. When that timer fires, it masks every
 * filled slot with "X" and posts a PinCompleteRunnable to the main thread.
 */
package app.lockscreen.keyboard;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

import com.zenvania.doubleapps.lock_screen.KeyboardView;

import java.util.Timer;
import java.util.TimerTask;

public class PasswordTextWatcher implements TextWatcher {

	public final KeyboardView keyboard;
	/**
	 * Replaced by afterTextChanged on every edit; onTextChanged cancels whichever timer is current
	 * at that moment.
	 */
	public Timer timer;

	public PasswordTextWatcher(KeyboardView keyboard) {
		this.keyboard = keyboard;
		// Gives the first onTextChanged a timer to cancel before any afterTextChanged has run.
		this.timer = new Timer();
	}

	@Override
	public void afterTextChanged(Editable text) {
		// Mask the entered digits after one second without input
		timer = new Timer();
		// Captures this particular timer so the task cancels its own timer, even after the field
		// has been replaced by a newer one.
		final Timer taskTimer = timer;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				// The number of slots masked follows the field length, capped at four: with "123"
				// typed, pass1View to pass3View become "X".
				if (keyboard.passwordField.getText().length() == 1) {
					keyboard.showPasswordDigit(keyboard.pass1View, "X");
				} else if (keyboard.passwordField.getText().length() == 2) {
					keyboard.showPasswordDigit(keyboard.pass1View, "X");
					keyboard.showPasswordDigit(keyboard.pass2View, "X");
				} else if (keyboard.passwordField.getText().length() == 3) {
					keyboard.showPasswordDigit(keyboard.pass1View, "X");
					keyboard.showPasswordDigit(keyboard.pass2View, "X");
					keyboard.showPasswordDigit(keyboard.pass3View, "X");
				} else if (keyboard.passwordField.getText().length() >= 4) {
					keyboard.showPasswordDigit(keyboard.pass1View, "X");
					keyboard.showPasswordDigit(keyboard.pass2View, "X");
					keyboard.showPasswordDigit(keyboard.pass3View, "X");
					keyboard.showPasswordDigit(keyboard.pass4View, "X");
				}

				// The task runs on the Timer's background thread, so the completion callback is
				// handed to the main looper instead of being run here.
				if (keyboard.keyboardListener != null && keyboard.input != null) {
					new Handler(Looper.getMainLooper())
							.post(new PinCompleteRunnable(keyboard));

				}
				// Ends this timer's thread; a later edit starts a new timer.
				taskTimer.cancel();

			}
		}, 1000L);

	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {

		// Cancelling here means that a burst of typing is masked only once, one second after its
		// last edit; typing "1" and then "2" half a second apart masks both one second after the
		// "2".
		timer.cancel();

		// Text of five or more characters is neither stored in input nor reported as a changed
		// PIN.
		if (text.length() < 5) {
			keyboard.input = text.toString();
			if (keyboard.keyboardListener != null
					&& keyboard.passwordField != null) {
				if (keyboard.input != null)
					keyboard.keyboardListener
							.onPinChanged(String.valueOf(keyboard.input));
			}
		}

		// Only the newly typed position is drawn, and the slot before it is cleared: at length 3,
		// pass2View is cleared, charAt(2) goes into pass3View, and digitSlots[2] remembers it.
		// Empty text matches no branch.
		if (text.length() == 1) {
			keyboard.setDigit(keyboard.pass1View, String.valueOf(text.charAt(0)));
			keyboard.digitSlots[0] = String.valueOf(text.charAt(0));
		} else if (text.length() == 2) {
			keyboard.clearDigitView(keyboard.pass1View);
			keyboard.setDigit(keyboard.pass2View, String.valueOf(text.charAt(1)));
			keyboard.digitSlots[1] = String.valueOf(text.charAt(1));
		} else if (text.length() == 3) {
			keyboard.clearDigitView(keyboard.pass2View);
			keyboard.setDigit(keyboard.pass3View, String.valueOf(text.charAt(2)));
			keyboard.digitSlots[2] = String.valueOf(text.charAt(2));
		} else if (text.length() == 4) {
			keyboard.clearDigitView(keyboard.pass3View);
			keyboard.setDigit(keyboard.pass4View, String.valueOf(text.charAt(3)));
			keyboard.digitSlots[3] = String.valueOf(text.charAt(3));
		}

	}

}
