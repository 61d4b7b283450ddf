/*
 * Reacts to each change of the four-character PIN entry on CreatePinCodeFragment: it stores the
 * code and updates the fragment's subtitle, backspace key and next button. The fragment's
 * confirmPin splits the work into two phases. While confirmPin is empty, the entry is a first
 * choice and is checked against the other role's stored PIN from lockStorage. Once confirmPin
 * holds a value, the entry is compared with it. The stage field picks which stored PIN counts as a
 * clash and which subtitle is shown. onPinChanged does all the display work, and onPinComplete
 * only clears the keyboard after a wrong confirmation.
 */
package app.settings.ui

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.lockscreen.keyboard.PinListener
import com.zenvania.doubleapps.R
import com.zenvania.doubleapps.lock_screen.KeyboardView
import com.zenvania.doubleapps.settings.CreatePinCodeFragment
import androidx.core.content.ContextCompat

class PinEntryListener(val pinFragment: CreatePinCodeFragment) : PinListener {

    /**
     * During confirmation, a full four-character entry that differs from confirmPin makes the
     * keyboard clear itself through clearOrBackspace(true). With an empty confirmPin, a matching
     * entry or a shorter entry, nothing happens.
     */
    override fun onPinComplete(password: String) {
        if(pinFragment.confirmPin.isNotEmpty() && password.length==4 && password!=pinFragment.confirmPin){
            (pinFragment.findCachedViewById(R.id.keyboard_lock_view) as KeyboardView).clearOrBackspace(true)
        }
    }
    /**
     * Receives the whole current entry, not a single key, so each call rebuilds the screen state
     * from the entry alone: backspace visibility, subtitle text and colour, and whether next is
     * enabled.
     */
    override fun onPinChanged(password: String) {
        var title = pinFragment.placeholder
        var code = pinFragment. pinCode
        // The backspace key is made INVISIBLE rather than GONE, so it keeps its place in the
        // keyboard layout while the entry is empty.
        if (password.isNotEmpty()) {
            (pinFragment.findCachedViewById(R.id.keyboard_lock_view) as KeyboardView).findViewById<ImageView>(
                R.id.t9_key_backspace
            ).visibility = View.VISIBLE
        } else {
            (pinFragment.findCachedViewById(R.id.keyboard_lock_view) as KeyboardView).findViewById<ImageView>(
                R.id.t9_key_backspace
            ).visibility = View.INVISIBLE

        }

        // Only a complete four-character entry is judged. Any other length goes to the final else
        // branch, which resets the subtitle colour and disables next.
        if (password.length == 4) {
            // pinCode is written before any check, so it holds the last full entry even when the
            // checks below reject it.
            pinFragment.pinCode =password
            if (pinFragment.confirmPin.isNotEmpty()) {
                // A mismatch with the first entry gives a red error subtitle and a 500 ms
                // vibration. Next is not touched, so it keeps the disabled state that the shorter
                // entry before it left behind.
                if (password != pinFragment.confirmPin) {
                    pinFragment.rootView.findViewById<TextView>(R.id.sub_title)
                        .setTextColor(
                            ContextCompat.getColor(
                                pinFragment.context!!,
                                R.color.red
                            )
                        )
                    pinFragment.rootView.findViewById<TextView>(R.id.sub_title)
                        .text=pinFragment.requireActivity().getText(
                        R.string.worng_pin
                    )

                    var vibrator = pinFragment.requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Amplitude -1 is VibrationEffect.DEFAULT_AMPLITUDE. API 26 and later use
                        // the VibrationEffect form, and older versions only have the millisecond
                        // overload.
                        vibrator.vibrate(VibrationEffect.createOneShot(500,  -1));
                    } else {
                        //deprecated in API 26
                        vibrator.vibrate(500);
                    }
                }
                else{ //correct
                    // On a match, the subtitle goes back to black and the next button becomes an
                    // enabled save button. The confirmPin check further down skips re-enabling
                    // because confirmPin is set.
                    pinFragment.rootView.findViewById<TextView>(R.id.sub_title)
                        .text=pinFragment.requireActivity().getString(
                        R.string.screen_lock_pattern_subtitle_enter_pin_again
                    )
                    pinFragment.rootView.findViewById<Button>(R.id.next_bt)
                        .text=pinFragment.requireActivity().getString(
                        R.string.pattern_view_save
                    )
                    val nextBt = pinFragment.findCachedViewById(R.id.next_bt) as Button
                    pinFragment.setButtonState(nextBt, true)
                    pinFragment.rootView.findViewById<TextView>(R.id.sub_title)
                        .setTextColor(
                            ContextCompat.getColor(
                                pinFragment.context!!,
                                R.color.black
                            )
                        )

                }

            }else{
                // stage 5 sets the admin pin, stage 6 the guest pin
                if(pinFragment.stage== 5){
                    // A new PIN at stage 5 may not equal the stored guest PIN. For example, with a
                    // guest PIN of 1234, an entry of 1234 shows the red already-used-as-guest
                    // message and returns.
                    if(password !=pinFragment.lockStorage.getGuestPin()){
                        title=pinFragment.placeholder
                        code=pinFragment.lockStorage.getAdminPin()
                        pinFragment.rootView.findViewById<TextView>(R.id.sub_title)
                            .text= pinFragment.requireActivity().getString(R.string.pin_admin_subtitle)
                        pinFragment.rootView.findViewById<TextView>(R.id.sub_title)
                            .setTextColor(
                                ContextCompat.getColor(
                                    pinFragment.context!!,
                                    R.color.black
                                )
                            )
                    }else{
                        title = pinFragment.placeholder
                        code=pinFragment.lockStorage.getGuestPin()
                        pinFragment.rootView.findViewById<TextView>(R.id.sub_title)
                            .setText(
                                pinFragment.requireActivity().getText(
                                    R.string.password_already_used_as_guest
                                )
                            )
                        pinFragment.rootView.findViewById<TextView>(R.id.sub_title)
                            .setTextColor(
                                ContextCompat.getColor(
                                    pinFragment.context!!,
                                    R.color.red
                                )
                            )
                        // Returning early skips enabling next, so a clashing PIN cannot move on
                        // even though pinCode already holds it.
                        return
                    }
                }else{
                    // Every stage other than 5 lands here, not only 6, and the entry is checked
                    // against the stored admin PIN.
                    if(password != pinFragment.lockStorage.getAdminPin()){
                        title=pinFragment.placeholder
                        code=pinFragment.lockStorage.getAdminPin()
                        pinFragment.rootView.findViewById<TextView>(R.id.sub_title)
                            .text= pinFragment.requireActivity().getString(R.string.pin_guest_subtitle)
                        pinFragment.rootView.findViewById<TextView>(R.id.sub_title)
                            .setTextColor(
                                ContextCompat.getColor(
                                    pinFragment.context!!,
                                    R.color.black
                                )
                            )
                    }else{
                        title = pinFragment.placeholder
                        code=pinFragment.lockStorage.getAdminPin()
                        pinFragment.rootView.findViewById<TextView>(R.id.sub_title)
                            .setText(
                                pinFragment.requireActivity().getText(
                                    R.string.password_already_used_as_admin
                                )
                            )
                        pinFragment.rootView.findViewById<TextView>(R.id.sub_title)
                            .setTextColor(
                                ContextCompat.getColor(
                                    pinFragment.context!!,
                                    R.color.red
                                )
                            )
                        return
                    }
                }
            }
            // enable the next button once the first pin is entered
            if(pinFragment.confirmPin.isEmpty()) {
                val nextBt = pinFragment.findCachedViewById(R.id.next_bt) as Button
                pinFragment.setButtonState(nextBt, true)
            }
        } else {

            // For an incomplete entry, any red error colour from an earlier full entry is cleared
            // and next is disabled, so only a four-character entry can proceed.
            pinFragment.rootView.findViewById<TextView>(R.id.sub_title)
                .setTextColor(
                    ContextCompat.getColor(
                        pinFragment.context!!,
                        R.color.black
                    )
                )
            // At stage 5 the subtitle depends on the phase: the admin prompt before a first PIN
            // exists, and the enter-again prompt during confirmation. Stages other than 5 and 6
            // keep their current subtitle text.
            if(pinFragment.stage== 5){
                pinFragment.rootView.findViewById<TextView>(R.id.sub_title)
                    .text=       if(pinFragment.confirmPin.isEmpty()) pinFragment.requireActivity().getString(
                    R.string.pin_admin_subtitle) else  pinFragment.requireActivity().getString(R.string.screen_lock_pattern_subtitle_enter_pin_again)
            }else if(pinFragment.stage== 6) {
                pinFragment.rootView.findViewById<TextView>(R.id.sub_title).text=pinFragment.requireActivity().getString(
                R.string.pin_guest_subtitle
            )
            }

            val nextBt = pinFragment.findCachedViewById(R.id.next_bt) as Button
            pinFragment.setButtonState(nextBt, false)
        }
    }


}
