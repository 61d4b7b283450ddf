package app.billing.home;

import e.c.a.b;

public class DrawerEventListener implements e.c.a.g_2.i_2 {
    public final DesktopActionHandler holder;

    @Override
    public void a(final e.c.a.g_2 dialog, final b action) {
        this.holder.activity.getDesktop().applyDialogAction();
    }

    public DrawerEventListener(final DesktopActionHandler holder) {
        this.holder = holder;
    }
}
