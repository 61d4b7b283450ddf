/*
 * Dialog callback that removes the current desktop page; it ignores the dialog and the action, so
 * what triggers it depends only on which button it is registered for.
 */
package app.billing.home;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class RemovePageConfirmListener implements MaterialDialog.SingleButtonCallback {
    public final DesktopActionHandler holder;

    @Override
    public void onClick(final MaterialDialog dialog, final DialogAction action) {
        this.holder.activity.getDesktop().removeCurrentPage();
    }

    public RemovePageConfirmListener(final DesktopActionHandler holder) {
        this.holder = holder;
    }
}
