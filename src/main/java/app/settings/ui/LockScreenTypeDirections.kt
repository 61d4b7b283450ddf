/*
 * Navigation directions for next_action; callers put screenTypeCc into argumentsMap before
 * navigating.
 */
package app.settings.ui

import android.os.Bundle
import androidx.navigation.NavDirections
import com.zenvania.doubleapps.R

/**
 * Where LockScreenSettingFragment's pattern rows lead: the pattern screen, told by screenTypeCc
 * which row was picked.
 */
class LockScreenTypeDirections private constructor() {

    class NextAction : NavDirections {
        val argumentsMap: MutableMap<String, Any> = HashMap()

        override fun getActionId(): Int = R.id.next_action

        override fun getArguments(): Bundle {
            val bundle = Bundle()
            val screenTypeCc = argumentsMap["screenTypeCc"]
            // Only an Int is copied; a missing key or another type, such as the string "2", leaves
            // the bundle empty.
            if (screenTypeCc is Int) {
                bundle.putInt("screenTypeCc", screenTypeCc)
            }
            return bundle
        }
    }

    companion object {
        /**
         * Returns a new NextAction each time, so arguments never carry over.
         */
        fun nextAction(): NextAction = NextAction()
    }
}
