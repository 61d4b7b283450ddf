/* Stand-in for PatternLockView (com.andrognito.patternlockview): not served here; turns a pattern into a string. */
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {

    private PatternLockUtils() {
    }

    /* The dot ids in order, e.g. (0,0),(0,1),(1,1) on a 3x3 view give "014". */
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        if (pattern == null) {
            return "";
        }
        int dotCount = patternLockView.getDotCount();
        StringBuilder text = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            text.append(dot.getRow() * dotCount + dot.getColumn());
        }
        return text.toString();
    }
}
