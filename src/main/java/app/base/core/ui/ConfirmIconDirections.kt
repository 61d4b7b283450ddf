/*
 * Navigation target for the confirm_icon_action id; each getArguments call returns a new, empty
 * Bundle.
 */
package app.base.core.ui

import android.os.Bundle
import androidx.navigation.NavDirections
import com.zenvania.doubleapps.R

/**
 * Where ChangeIconFragment's confirm button leads.
 */
class ConfirmIconDirections : NavDirections {
    override fun getActionId(): Int = R.id.confirm_icon_action

    override fun getArguments(): Bundle = Bundle()
}
