/*
 * Mirrors a compound button's checked state into the enabled flag of the single minibar item given
 * at construction, overwriting the flag on every change.
 */
package app.ui.handlers;

import android.widget.CompoundButton;

import com.zenvania.doubleapps.activity.MinibarEditActivity;

public class MinibarEditCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final MinibarEditActivity.Item item;

    public MinibarEditCheckListener(MinibarEditActivity.Item item) {
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        item.enabled = isChecked;
    }
}
