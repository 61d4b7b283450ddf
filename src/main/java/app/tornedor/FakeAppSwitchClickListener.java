/*
 * Switch click listener with the same effect as FakeAppRowClickListener: it passes the holder's
 * checkbox and switch and the bound AppInfo to onAppToggled, reading the adapter's listener only
 * when clicked.
 */
package app.tornedor;

import android.view.View;

import app.model.AppInfo;

/**
 * Passes the row's checkbox, item and switch to the adapter's listener; the clicked view is
 * ignored.
 */
public class FakeAppSwitchClickListener implements View.OnClickListener {
    public final FakeAppsAdapter.FakeAppViewHolder holder;
    public final AppInfo item;
    public final FakeAppsAdapter adapter;

    public FakeAppSwitchClickListener(FakeAppsAdapter adapter,
                              FakeAppsAdapter.FakeAppViewHolder holder,
                              AppInfo item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onAppToggled(holder.checkBox, item, holder.hideSwitch);
    }
}
