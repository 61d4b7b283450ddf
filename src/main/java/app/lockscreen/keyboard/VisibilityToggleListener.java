/*
 * Handles clicks on the show/hide control of the PIN keyboard by flipping keyboard.showDigits. The
 * icon is swapped to match the new state. Each filled slot is then redrawn, with the digit saved
 * in digitSlots when showing, or with an empty string when hiding.
 */
package app.lockscreen.keyboard;

import android.view.View;

import com.zenvania.doubleapps.R;
import com.zenvania.doubleapps.lock_screen.KeyboardView;

public class VisibilityToggleListener implements View.OnClickListener {

	public final KeyboardView keyboard;

	public VisibilityToggleListener(KeyboardView keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public void onClick(View v) {
		// The assignment flips the flag and the if tests the new value, so the first branch runs
		// when digits have just become visible.
		if (keyboard.showDigits = !keyboard.showDigits) {
			keyboard.visibilityIcon.setImageDrawable(keyboard.getContext()
					.getResources().getDrawable(R.drawable.ic_visibility));
			// How many slots are redrawn follows the field length, capped at four: a length of 2
			// redraws pass1View and pass2View with digitSlots[0] and digitSlots[1].
			if (keyboard.passwordField.getText().length() == 1) {
				keyboard.showPasswordDigit(keyboard.pass1View,
						keyboard.digitSlots[0]);
			} else if (keyboard.passwordField.getText().length() == 2) {
				keyboard.showPasswordDigit(keyboard.pass1View,
						keyboard.digitSlots[0]);
				keyboard.showPasswordDigit(keyboard.pass2View,
						keyboard.digitSlots[1]);
			} else if (keyboard.passwordField.getText().length() == 3) {
				keyboard.showPasswordDigit(keyboard.pass1View,
						keyboard.digitSlots[0]);
				keyboard.showPasswordDigit(keyboard.pass2View,
						keyboard.digitSlots[1]);
				keyboard.showPasswordDigit(keyboard.pass3View,
						keyboard.digitSlots[2]);
			} else if (keyboard.passwordField.getText().length() >= 4) {
				keyboard.showPasswordDigit(keyboard.pass1View,
						keyboard.digitSlots[0]);
				keyboard.showPasswordDigit(keyboard.pass2View,
						keyboard.digitSlots[1]);
				keyboard.showPasswordDigit(keyboard.pass3View,
						keyboard.digitSlots[2]);
				keyboard.showPasswordDigit(keyboard.pass4View,
						keyboard.digitSlots[3]);
			}
		} else {
			keyboard.visibilityIcon.setImageDrawable(keyboard.getContext()
					.getResources().getDrawable(R.drawable.ic_visibility_off_24px));
			// Hidden slots are blanked with "" rather than the "X" the mask timer uses.
			if (keyboard.passwordField.getText().length() == 1) {
				keyboard.showPasswordDigit(keyboard.pass1View, "");
			} else if (keyboard.passwordField.getText().length() == 2) {
				keyboard.showPasswordDigit(keyboard.pass1View, "");
				keyboard.showPasswordDigit(keyboard.pass2View, "");
			} else if (keyboard.passwordField.getText().length() == 3) {
				keyboard.showPasswordDigit(keyboard.pass1View, "");
				keyboard.showPasswordDigit(keyboard.pass2View, "");
				keyboard.showPasswordDigit(keyboard.pass3View, "");
			} else if (keyboard.passwordField.getText().length() >= 4) {
				keyboard.showPasswordDigit(keyboard.pass1View, "");
				keyboard.showPasswordDigit(keyboard.pass2View, "");
				keyboard.showPasswordDigit(keyboard.pass3View, "");
				keyboard.showPasswordDigit(keyboard.pass4View, "");
			}
		}
	}
}
