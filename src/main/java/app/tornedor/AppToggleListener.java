/*
 * Callback that receives a toggled app together with its row's checkbox and switch.
 */
package app.tornedor;

import android.widget.CheckBox;
import android.widget.Switch;

import app.model.AppInfo;

public interface AppToggleListener {
    void onAppToggled(CheckBox checkBox , AppInfo item, Switch hideSwitch);
}
