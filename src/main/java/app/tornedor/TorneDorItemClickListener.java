/*
 * Handles a click on an app row. It toggles the row's checkbox, then mirrors the new state in the
 * fragment's hiddenPackages: checked adds the app's component string, unchecked removes it. After
 * that it starts the fragment's update. An item without a component string is logged with the
 * "populateView" tag; its checkbox stays toggled, but hiddenPackages is left untouched.
 */
package app.tornedor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.zenvania.doubleapps.hide_apps.TorneDorFragment;
import com.zenvania.doubleapps.R;

import app.model.AppInfo;

public class TorneDorItemClickListener implements AdapterView.OnItemClickListener {
	public final TorneDorFragment fragment;


	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		AppInfo item = (AppInfo)adapterView.getItemAtPosition(pos);
		CheckBox checkBox = view.findViewById(R.id.checkbox);
		// The checkbox is toggled first, so isChecked below reads the new state.
		checkBox.toggle();
		String cn = item.toComponentString();
		if (cn != null) {
			if (checkBox.isChecked()) {
				this.fragment.hiddenPackages.add(cn);
			} else {
				this.fragment.hiddenPackages.remove(cn);
			}

			TorneDorFragment.startUpdate(this.fragment);
		} else {
			TorneDorFragment.logAppComponent(this.fragment, item, "populateView");
		}
	}

	public TorneDorItemClickListener(TorneDorFragment fragment) {
		this.fragment = fragment;
	}
}
