/*
 * AlertDialog with a title, a message and a single positive button wired to a
 * View.OnClickListener.
 */
package app.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Asks for a permission: a title, a message and one button that runs the given action (e.g. opens
 * the system settings page) and closes the dialog.
 */
public class PermissionDialog extends AlertDialog {

    public PermissionDialog(Context context, String title, String message, String buttonText,
                            View.OnClickListener onButton) {
        super(context);
        setTitle(title);
        setMessage(message);
        // Here which is BUTTON_POSITIVE, so the action gets that Button view; AlertDialog
        // dismisses itself after the listener runs.
        setButton(DialogInterface.BUTTON_POSITIVE, buttonText,
                (dialog, which) -> onButton.onClick(getButton(which)));
    }
}
