/*
 * onViewCreated reads screenTypeCc, loads the saved dot colour and paints the dots with it. The
 * colour screen shows swatches and enables Save at once. The drawing screens instead attach a
 * listener whose onComplete feeds onPatternDrawn. An empty firstPattern marks the first round. In
 * that round, every completed drawing overwrites pattern until Next copies it into firstPattern.
 * From then on, drawings only confirm it. A second Next stores firstPattern under guest_patten or
 * admin_patten.
 */
package com.zenvania.doubleapps.settings

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.andrognito.patternlockview.PatternLockView
import com.andrognito.patternlockview.listener.PatternLockViewListener
import com.andrognito.patternlockview.utils.PatternLockUtils
import app.setup.AppSettings
import com.zenvania.doubleapps.R

/**
 * The pattern screen, opened by LockScreenSettingFragment's pattern rows. screenTypeCc says what
 * it does: 2 sets the admin pattern and 4 the guest pattern, each drawn twice to confirm; 3 picks
 * the colour of the dots that the lock screen draws.
 */
class PatternLockFragment : Fragment() {
    /**
     * Falls back to 2 when no argument is given. Any value other than 3 or 4 also behaves as the
     * admin screen, both for the subtitle and for the key it saves to.
     */
    var screenType = 2
    /**
     * Set in onCreateView. Every helper below reads it, so none may run before the view exists.
     */
    lateinit var rootView: View
    lateinit var patternView: PatternLockView
    /**
     * Read when the fragment object is constructed, not when its view is made.
     */
    val prefs = AppSettings.getPreferences()

    // The first drawing, kept while the second one confirms it
    var firstPattern = ""
    // The drawing that the first Next press keeps
    var pattern = ""
    // The dot colour shown; LockScreenService reads -1 (white) when none is saved
    var dotColor = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_pattern_lock, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both a missing bundle and a missing key give 2.
        screenType = arguments?.getInt("screenTypeCc", 2) ?: 2
        patternView = view.findViewById(R.id.pattern_lock_view)
        dotColor = prefs.getInt("pattern_dot_color", -1)
        // Dots are painted in the saved colour on every screen type, so the drawing screens
        // already preview it.
        showDotColor(dotColor)

        view.findViewById<Button>(R.id.next_bt).setOnClickListener { onNextClicked() }

        if (screenType == 3) {
            showColorChoices(view.findViewById(R.id.dot_colors))
            setSubtitle(getString(R.string.pattern_customize_subtitle), false)
            view.findViewById<Button>(R.id.next_bt).text = getString(R.string.pattern_view_save)
            // Enabled at once, because the colour screen needs no drawing. Pressing Save without
            // tapping a swatch stores the colour already loaded.
            view.findViewById<Button>(R.id.next_bt).isEnabled = true
        } else {
            setSubtitle(getString(if (screenType == 4) R.string.pattern_guest_subtitle else R.string.pattern_admin_subtitle), false)
            // Only the drawing screens listen. On the colour screen a drawn pattern is neither
            // compared nor stored.
            patternView.addPatternLockListener(object : PatternLockViewListener {
                override fun onStarted() {}

                override fun onProgress(progressPattern: MutableList<PatternLockView.Dot>?) {}

                override fun onComplete(dots: MutableList<PatternLockView.Dot>?) {
                    // Only completed patterns reach onPatternDrawn, already turned into the
                    // library's string form.
                    onPatternDrawn(PatternLockUtils.patternToString(patternView, dots))
                }

                override fun onCleared() {}
            })
        }
    }

    /**
     * A second drawing that differs from the first is cleared.
     */
    private fun onPatternDrawn(drawn: String) {
        val nextBt = rootView.findViewById<Button>(R.id.next_bt)
        // firstPattern is empty before the first Next, so this branch is the first round. Drawing
        // again there simply replaces pattern.
        if (firstPattern.isEmpty()) {
            pattern = drawn
            nextBt.isEnabled = true
        } else if (drawn == firstPattern) {
            setSubtitle(getString(R.string.pattern_subtitle_draw_again), false)
            nextBt.isEnabled = true
        } else {
            // A mismatch shows the subtitle in red. The drawing is cleared and Save stays off
            // until a matching drawing arrives.
            setSubtitle(getString(R.string.pattern_not_matching), true)
            patternView.clearPattern()
            nextBt.isEnabled = false
        }
    }

    /**
     * The first press keeps the drawing and asks for it again; the second saves it and goes back.
     */
    private fun onNextClicked() {
        // The colour screen saves whatever dotColor holds, which is the loaded colour if no swatch
        // was tapped.
        if (screenType == 3) {
            prefs.setInt("pattern_dot_color", dotColor)
            Navigation.findNavController(rootView).navigateUp()
        } else if (firstPattern.isEmpty()) {
            // Once pattern is copied here, onPatternDrawn treats every later drawing as the
            // confirmation.
            firstPattern = pattern
            patternView.clearPattern()
            setSubtitle(getString(R.string.pattern_subtitle_draw_again), false)
            rootView.findViewById<Button>(R.id.next_bt).text = getString(R.string.pattern_view_save)
            // Disabled until a matching second drawing enables it again.
            rootView.findViewById<Button>(R.id.next_bt).isEnabled = false
        } else {
            // Saves firstPattern. In this round Save is enabled only on a match, so it equals the
            // confirming drawing. For example, type 4 stores under guest_patten, and 2 under
            // admin_patten.
            prefs.setString(if (screenType == 4) "guest_patten" else "admin_patten", firstPattern)
            // navigateUp returns to the screen that opened this one.
            Navigation.findNavController(rootView).navigateUp()
        }
    }

    private fun setSubtitle(text: String, isError: Boolean) {
        val subTitle = rootView.findViewById<TextView>(R.id.sub_title)
        subTitle.text = text
        // Error text is red, all other subtitles white.
        subTitle.setTextColor(ContextCompat.getColor(requireContext(), if (isError) R.color.red else R.color.white))
    }

    private fun showDotColor(color: Int) {
        // The same colour is used for the normal, correct and wrong states, so the dots themselves
        // never change colour on a mismatch.
        patternView.setNormalStateColor(color)
        patternView.setCorrectStateColor(color)
        patternView.setWrongStateColor(color)
    }

    /**
     * One round swatch a colour; a tap shows the dots in that colour until Save keeps it.
     */
    private fun showColorChoices(colorsView: LinearLayout) {
        // 36dp in pixels, truncated by toInt. For example, 108 px at density 3.0.
        val size = (36 * resources.displayMetrics.density).toInt()
        for (color in DOT_COLORS) {
            val swatch = View(requireContext())
            swatch.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
                setStroke(2, Color.GRAY)
            }
            // A tap only previews the colour. Nothing is stored until Save, and leaving without
            // Save keeps the old colour.
            swatch.setOnClickListener {
                dotColor = color
                showDotColor(color)
            }
            // Each swatch gets side margins of one eighth of its size, by integer division. For
            // example, 13 px for a 108 px swatch.
            colorsView.addView(swatch, LinearLayout.LayoutParams(size, size).apply { setMargins(size / 8, 0, size / 8, 0) })
        }
        colorsView.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Swatches appear in this array's order. As written these literals exceed Int's range, so
         * toInt converts each Long to the same 32-bit ARGB pattern.
         */
        val DOT_COLORS = intArrayOf(Color.WHITE, 0xFFF44336.toInt(), 0xFFFFEB3B.toInt(), 0xFF4CAF50.toInt(), 0xFF00BCD4.toInt(), 0xFFFF9800.toInt())
    }
}
