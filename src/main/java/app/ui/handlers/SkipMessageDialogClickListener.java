/*
 * Saves whether the dialog's checkbox was ticked when a button is pressed and reports the same
 * choice to analytics. The choice is written as the string "checked" or "NOT checked" under the
 * key skipMessage in the private preference file named prefsName, while the event carries it as
 * the boolean is_checked.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.zenvania.doubleapps.activity.HomeActivity;

import analytics.AnalyticsManager;

import java.util.HashMap;

public class SkipMessageDialogClickListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;
    public final CheckBox checkBox;
    public final String prefsName;

    public SkipMessageDialogClickListener(HomeActivity activity, CheckBox checkBox, String prefsName) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.prefsName = prefsName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("is_checked", false);
        String checkboxResult = "NOT checked";
        if (checkBox.isChecked()) {
            // This replaces the false default, because put on an existing key overwrites its
            // value.
            properties.put("is_checked", true);
            checkboxResult = "checked";
        }

        final SharedPreferences mSharedPrefs =
                activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        final SharedPreferences.Editor mSharedPrefsEditor =
                mSharedPrefs.edit();
        mSharedPrefsEditor.putString("skipMessage", checkboxResult);
        // commit writes synchronously, so the value is stored before the analytics event is sent.
        mSharedPrefsEditor.commit();
        AnalyticsManager.INSTANCE.sendEvent(properties, "completed_tutorial_dialog_cancel_bt");
    }
}
