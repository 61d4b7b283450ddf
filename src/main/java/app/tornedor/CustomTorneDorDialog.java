package app.tornedor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Switch;

import com.zenvania.doubleapps.R;

import analytics.AnalyticsManager;
import analytics.AppIds;

import app.dialog.OnDialogListener;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class CustomTorneDorDialog extends AlertDialog {
    public CustomTorneDorDialog( Context context, OnDialogListener listener) {
        super(context);
        // The listener is only checked here and is never stored, so this dialog never calls it.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(listener, "listener");
    }

    /*
         Scroll to bottom of window.
        */
    public static final void scrollToBottom( CustomTorneDorDialog this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ((ScrollView) this$0.findViewById(AppIds.scview)).fullScroll(View.FOCUS_DOWN);
    }

    /*
        Logs the dismiss_hide_app_dialog event and closes the dialog.
        */
    public static final void onDismissClicked(CustomTorneDorDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AnalyticsManager.INSTANCE.sendEvent((HashMap)null, "dismiss_hide_app_dialog");
        this$0.dismiss();
    }

    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up below exist only after the layout is set.
        this.setContentView(R.layout.custom_hide_apps_dialog);

        AnalyticsManager.INSTANCE.sendEvent((HashMap)null, "display_hide_app_dialog");
        /*
         Scroll to bottom of window.
        */
        ((ScrollView)this.findViewById(AppIds.scview)).post( ( Runnable)(new  Runnable() {
            public void run() {
                CustomTorneDorDialog.scrollToBottom(CustomTorneDorDialog.this);
            }
        }));
        /*
           The switches only illustrate the states, so the user can't toggle them.
        */
        ((Switch)this.findViewById(AppIds.visible_switch)).setClickable(false);
        ((Switch)this.findViewById(AppIds.hide_switch)).setClickable(false);

        /*
           Dismiss button listener, close this dialog only.
         */
        ((Button)this.findViewById(AppIds.custom_hide_app_dialog_button)).setOnClickListener( (View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View it) {
                CustomTorneDorDialog.onDismissClicked(CustomTorneDorDialog.this, it);
            }
        }));
    }
}
