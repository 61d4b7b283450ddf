/*
 * RecyclerView adapter that lists apps for fake-icon selection. The constructor copies the saved
 * fake-icon list from AppPreferences into selectedPackages. Each bind uses an app's component
 * string as the lookup key into that list to set the row's checkbox and switch. Click listeners
 * and a live switch are attached only when the subscription flag is set; otherwise the switch is
 * disabled. Rows for two excluded package names, read from string resources, hide their name, icon
 * and switch.
 */
package app.tornedor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsManager;

import com.zenvania.doubleapps.AppObject;
import com.zenvania.doubleapps.R;

import app.drawer.apps.AppPreferences;
import app.model.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class FakeAppsAdapter extends RecyclerView.Adapter
{
    public final ArrayList<AppInfo> items;
    /**
     * Holds component strings, not bare package names. Membership decides the checked state on
     * bind. The constructor replaces this initial list with a copy of the saved list.
     */
    public ArrayList<String> selectedPackages = new ArrayList();
    public AppToggleListener listener;

    public int getItemCount() {
        return this.items.size();
    }



    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        return new FakeAppsAdapter.FakeAppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_fake_apps, viewGroup, false));
    }



    public void onBindViewHolder( RecyclerView.ViewHolder viewHolder, int position) {
        FakeAppsAdapter.FakeAppViewHolder holder = (FakeAppsAdapter.FakeAppViewHolder)viewHolder;
        AppInfo item = this.items.get(position);
        // Without a subscription, no click listeners are attached here. The switch is disabled,
        // and its checked state is left as the holder last had it.
        if (AppPreferences.getInstance().isSubscriptionStatus()) {
            // New listeners are built on every bind from this adapter, the holder and the current
            // item. setOnClickListener replaces the old ones, so a reused holder acts on its new
            // item.
            holder.hideSwitch.setOnClickListener(new FakeAppSwitchClickListener(this, holder, item));
            holder.rowView.setOnClickListener(new FakeAppRowClickListener(this, holder, item));
            String cn = item.toComponentString();
            // For example, if the component string is in selectedPackages, both the checkbox and
            // the switch show checked; if not, both show unchecked.
            if (cn != null) {
                holder.checkBox.setChecked(this.selectedPackages.contains(cn));
                if (this.selectedPackages.contains(cn)) {
                    holder.hideSwitch.setChecked(true);
                }
                else {
                    holder.hideSwitch.setChecked(false);
                }
            } else {
                // Without a component string the app can't be matched to a selection. The switch
                // is cleared and the label, package and class are logged, each replaced by the
                // text "null" when missing.
                holder.hideSwitch.setChecked(false);
                HashMap<String, Object> params = new HashMap();
                if (item.label != null) {
                    params.put("app_Label", item.label);
                } else {
                    params.put("app_Label", "null");
                }
                if (item.packageName != null) {
                    params.put("app_packageName", item.packageName);
                } else {
                    params.put("app_packageName", "null");
                }
                if (item.className != null) {
                    params.put("app_className", item.className);
                } else {
                    params.put("app_className", "null");
                }

                AnalyticsManager.INSTANCE.sendExceptionEvent(params, "fakeAppsAdapter.getView", "getComponentName is null");
            }
        } else {
            holder.hideSwitch.setEnabled(false);
        }
        // Rows for the hide-apps app itself and the settings app are hidden
        boolean isExcluded = AppObject.instance.getResources().getString(R.string.hide_apps_application_packageName).equals(item.packageName);
        // The second lookup runs only when the first did not match. A match on either package name
        // hides the row's views.
        if (!isExcluded) {
            isExcluded = AppObject.instance.getResources().getString(R.string.setting_app_packageName).equals(item.packageName);
        }

        if (!isExcluded) {
            // The visible branch must set all three views back to VISIBLE, because a reused holder
            // may have been hidden for an excluded app.
            holder.nameView.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.hideSwitch.setVisibility(View.VISIBLE);
            holder.nameView.setText(item.getLabel());
            holder.icon.setImageDrawable(item.icon);
        } else {
            // GONE also removes the views from the layout, so they take up no space in the row.
            holder.nameView.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.hideSwitch.setVisibility(View.GONE);
        }
    }

    public FakeAppsAdapter(ArrayList<AppInfo> items, AppToggleListener listener) {
        this.items = items;
        this.listener = listener;
        // addAll copies the saved entries into a new list. Later adds or removes on
        // selectedPackages don't change the list object returned by AppPreferences.
        ArrayList<String> prefList = AppPreferences.getInstance().getFakeIconApps();
        this.selectedPackages = new ArrayList();
        this.selectedPackages.addAll(prefList);
    }


    /**
     * Looks up the row's views once, when the item_fake_apps layout is inflated, so binding does
     * not search the view tree again.
     */
    public class FakeAppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView packageView;
        public LinearLayout rowView;
        public CheckBox checkBox;
        public Switch hideSwitch;

        public FakeAppViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.appIcon);
            this.rowView = view.findViewById(R.id.row_view);
            this.nameView = view.findViewById(R.id.appName);
            this.packageView = view.findViewById(R.id.appPackage);
            this.checkBox = view.findViewById(R.id.checkbox);
            this.hideSwitch = view.findViewById(R.id.switch_is_app_hide);
        }
    }
}
