package app.billing.home;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class DrawerEventListener implements MaterialDialog.SingleButtonCallback {
    public final DesktopActionHandler holder;

    @Override
    public void onClick(final MaterialDialog dialog, final DialogAction action) {
        this.holder.activity.getDesktop().removeCurrentPage();
    }

    public DrawerEventListener(final DesktopActionHandler holder) {
        this.holder = holder;
    }
}
