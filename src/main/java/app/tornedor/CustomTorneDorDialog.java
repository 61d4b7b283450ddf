package app.tornedor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.zenvania.doubleapps.R;

import analytics.AnalyticsManager;

import app.dialog.OnDialogListener;

public final class CustomTorneDorDialog extends AlertDialog {
    public CustomTorneDorDialog( Context context, OnDialogListener listener) {
        super(context);
        // The listener is never stored, so this dialog never calls it.
    }

    /*
         Scroll to bottom of window.
        */
    public static final void scrollToBottom( CustomTorneDorDialog dialog) {
        ((ScrollView) dialog.findViewById(R.id.scview)).fullScroll(View.FOCUS_DOWN);
    }

    /*
        Logs the dismiss_hide_app_dialog event and closes the dialog.
        */
    public static final void onDismissClicked(CustomTorneDorDialog dialog, View view) {
        AnalyticsManager.INSTANCE.sendEvent(null, "dismiss_hide_app_dialog");
        dialog.dismiss();
    }

    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up below exist only after the layout is set.
        this.setContentView(R.layout.custom_hide_apps_dialog);

        AnalyticsManager.INSTANCE.sendEvent(null, "display_hide_app_dialog");
        /*
         Scroll to bottom of window.
        */
        this.findViewById(R.id.scview).post(new Runnable() {
            public void run() {
                CustomTorneDorDialog.scrollToBottom(CustomTorneDorDialog.this);
            }
        });
        /*
           The switches only illustrate the states, so the user can't toggle them.
        */
        this.findViewById(R.id.visible_switch).setClickable(false);
        this.findViewById(R.id.hide_switch).setClickable(false);

        /*
           Dismiss button listener, close this dialog only.
         */
        this.findViewById(R.id.custom_hide_app_dialog_button).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                CustomTorneDorDialog.onDismissClicked(CustomTorneDorDialog.this, it);
            }
        });
    }
}
