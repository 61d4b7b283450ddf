/*
 * Collects a PIN twice and saves it as the admin or guest PIN. The stage argument picks the
 * subtitle and the storage key. Key presses from the keyboard view go to a PinEntryListener built
 * with this fragment. The first Next press copies pinCode into confirmPin and asks for the PIN
 * again. The second press stores confirmPin, may open the tutorial, and finishes the activity,
 * while Cancel returns to the first step. onCreateView must run before onViewCreated, because
 * rootView is assigned there.
 */
package com.zenvania.doubleapps.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.preference.PreferenceManager

import com.zenvania.doubleapps.R
import com.zenvania.doubleapps.lock_screen.KeyboardView

import analytics.AnalyticsManager
import app.setup.AppSettings
import app.drawer.apps.AppPreferences
import app.settings.ui.PinEntryListener

class CreatePinCodeFragment : Fragment() {
    /**
     * 5 selects admin and 6 selects guest; onViewCreated sets it from the arguments and falls back
     * to 5 when they or the key are missing.
     */
    var stage = 0
    /**
     * Assigned in onCreateView, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    val lockStorage: AppPreferences = AppSettings.getPreferences()

    /**
     * Empty while the first entry is being typed; onNextClicked uses this to choose its step, and
     * onCancelClicked empties it to restart.
     */
    var confirmPin = ""
    /**
     * This class only reads it, copying it into confirmPin on the first Next press.
     */
    var pinCode = ""
    val placeholder = "@@#@#@@"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Makes the keyboard visible and routes its presses to a PinEntryListener that holds this
        // fragment.
        requireView().findViewById<KeyboardView>(R.id.keyboard_lock_view).visibility = View.VISIBLE
        requireView().findViewById<KeyboardView>(R.id.keyboard_lock_view).setOnKeyBoardViewClicked(PinEntryListener(this))


        requireView().findViewById<Button>(R.id.next_bt).setOnClickListener {
            onNextClicked(it)
        }
        rootView.findViewById<Button>(R.id.cancel_bt).setOnClickListener {
            onCancelClicked(it)
        }

        // Example: with no arguments stage becomes 5, so the admin subtitle is shown; any value
        // other than 6 gets the admin subtitle here.
        stage = arguments?.getInt("stage", 5) ?: 5
        rootView.findViewById<TextView>(R.id.sub_title).setText(
            requireActivity().getString(
                if (stage == 6) R.string.pin_guest_subtitle else R.string.pin_admin_subtitle
            )
        )

    }

    private fun onNextClicked(view: View) {
        // The step is chosen only by whether confirmPin is empty, and the value saved on the
        // second press is confirmPin, the first entry.
        if (confirmPin.isEmpty()) {
            AnalyticsManager.trackScreenAction(screen_name = "CreatePinCodeFragment", action = "next")

            // Keeps the first entry, then clears the keyboard so the digits can be typed again.
            confirmPin = pinCode
            rootView.findViewById<TextView>(R.id.sub_title).setText(
                requireActivity().getString(
                    R.string.screen_lock_pattern_subtitle_enter_pin_again
                )
            )

            val keyboardLockView = requireView().findViewById<KeyboardView>(R.id.keyboard_lock_view)
            keyboardLockView.clearOrBackspace(true)


            // For the second step, the cancel button is relabelled as reset, shown and enabled.
            rootView.findViewById<Button>(R.id.cancel_bt).setText(requireActivity().getString(R.string.reset))
            rootView.findViewById<Button>(R.id.cancel_bt).visibility = View.VISIBLE
            setButtonState(rootView.findViewById(R.id.cancel_bt), true)

        } else {
            // Both pattern entries are blanked whichever stage is active, before the PIN is
            // stored.
            lockStorage.setString("admin_patten", "")
            lockStorage.setString("guest_patten", "")
            // Example: stage 6 saves under guest_pin, while stage 5 or any other value saves under
            // admin_pin.
            lockStorage.setString(if (stage == 6) "guest_pin" else "admin_pin", confirmPin)

            val bundle = bundleOf("isthisThefistTime" to true)
            val sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(activity);
            // Without preferences the tutorial screen is not shown
            var skipTutorial = true
            if (sharedPreferences != null) {
                skipTutorial =
                    sharedPreferences.getBoolean(
                        resources.getString(R.string.pref_key__skip_onBord_totorial),
                        false
                    )
            }

            // Navigation to showcalculator, with isthisThefistTime set to true, happens only when
            // the tutorial is not skipped and the host activity is a LauncherSetting.
            if (!skipTutorial) {
                if (activity is LauncherSetting) {
                    val controller = Navigation.findNavController(rootView)

                    controller.navigate(
                        R.id.showcalculator,
                        bundle,
                    )
                }
            }
            AnalyticsManager.trackScreenAction(screen_name = "CreatePinCodeFragment", action = "save_pin_code")
            // The activity is finished right after, whether or not navigation was requested.
            requireActivity().finish()

        }
    }


    /**
     * Restarts entry from the first step; a stage other than 5 or 6 keeps whatever subtitle text
     * is showing, though its colour is reset.
     */
    private fun onCancelClicked(view: View) {


        rootView.findViewById<Button>(R.id.next_bt).setText(requireActivity().getString(R.string.pattern_view_next))
        confirmPin = ""
        rootView.findViewById<TextView>(R.id.sub_title).setTextColor(ContextCompat.getColor(requireContext(), R.color.black))
        if (stage == 5) rootView.findViewById<TextView>(R.id.sub_title).setText(
            requireActivity().getString(
                R.string.pin_admin_subtitle
            )
        )
        else if (stage == 6) rootView.findViewById<TextView>(R.id.sub_title).setText(
            requireActivity().getString(
                R.string.pin_guest_subtitle
            )
        )
        // The cancel button is hidden and disabled again, matching its state before the first Next
        // press.
        rootView.findViewById<Button>(R.id.cancel_bt).visibility = View.INVISIBLE
        setButtonState(rootView.findViewById(R.id.cancel_bt), false)

        requireView().findViewById<KeyboardView>(R.id.keyboard_lock_view).clearOrBackspace(true)

        AnalyticsManager.trackScreenAction(screen_name = "CreatePinCodeFragment", action = "reset_password")

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_select_lock_screnn_keyboard, container, false)

        return rootView
    }

    /**
     * Posts the change to the UI thread so it can be called from any thread. Enabled buttons get
     * white text and disabled ones get introText.
     */
    fun setButtonState(button: Button, isEnable: Boolean) {
        requireActivity().runOnUiThread(Runnable {
            button.isEnabled = isEnable
            if (isEnable) {

                button.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )
            } else {
                button.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.introText
                    )
                )
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screenName = "CreatePinCodeFragment"
        AnalyticsManager.sendScreenView(screenName = screenName)
        AnalyticsManager.sendEvent(null, screenName)
        AnalyticsManager.trackOnce(null, "createpincodefragment_first_time")

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A child of this fragment's view, or null while there is no view.
     */
    fun findCachedViewById(id: Int): View? {
        return view?.findViewById(id)
    }

}
