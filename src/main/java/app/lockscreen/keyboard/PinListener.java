/*
 * Callbacks through which a PIN keyboard reports its input string, on each edit and on completion.
 */
package app.lockscreen.keyboard;

/**
 * Told by KeyboardView about its PIN input: onPinChanged on every edit, onPinComplete when the
 * input is to be checked (OK, or one second after the last digit).
 */
public interface PinListener {

	void onPinChanged(String pin);

	void onPinComplete(String pin);
}
