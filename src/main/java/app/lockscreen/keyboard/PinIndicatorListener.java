/*
 * Relays PIN events from the keyboard. A PIN of exactly four characters is passed to the lock
 * screen service's credential check, and the indicator image is visible only while the PIN is
 * non-empty.
 */
package app.lockscreen.keyboard;

import android.view.View;
import android.widget.ImageView;

import com.zenvania.doubleapps.lock_screen.LockScreenService;

public class PinIndicatorListener implements PinListener {
	public final LockScreenService service;
	public final ImageView indicator;

	public PinIndicatorListener(LockScreenService service, ImageView indicator) {
		this.service = service;
		this.indicator = indicator;
	}

	@Override
	public void onPinComplete(String pin) {
		if (pin.length() == 4)
			LockScreenService.checkCredential(service, pin);
	}

	@Override
	public void onPinChanged(String pin) {
		indicator.setVisibility(pin.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

}
