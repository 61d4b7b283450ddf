/*
 * A FrameLayout wrapping one RecyclerView that fills it. The recycler's adapter reads the apps
 * list, which refresh fills from AppManager and then announces to the adapter. The constructor
 * calls refresh itself, so the grid shows apps as soon as it is built, and later calls redraw it
 * with the current list.
 */
package app.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvania.doubleapps.widget.AppItemView;

import java.util.ArrayList;
import java.util.List;

import app.drawer.apps.AppManager;
import app.model.AppInfo;
import app.setup.AppSettings;

/**
 * The app drawer as one vertical list: the visible apps in label order, getDrawerColumns() to
 * a row.
 */
public class AppDrawerGrid extends FrameLayout {
    public final RecyclerView recyclerView;
    /**
     * The adapter's only data. refresh replaces its contents in place, so the adapter keeps a
     * valid reference to it.
     */
    private final List<AppInfo> apps = new ArrayList<>();

    public AppDrawerGrid(Context context) {
        super(context);
        recyclerView = new RecyclerView(context);
        // The column count is read once, here. A later change to getDrawerColumns does not reach a
        // grid that already exists.
        recyclerView.setLayoutManager(new GridLayoutManager(context, AppSettings.getPreferences().getDrawerColumns()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                AppItemView view = new AppItemView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                // An empty anonymous holder is enough, because binding casts itemView back to
                // AppItemView.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((AppItemView) holder.itemView).bindApp(apps.get(position));
            }

            @Override
            public int getItemCount() {
                return apps.size();
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refresh();
    }

    /** Lists the visible apps again. */
    public void refresh() {
        apps.clear();
        apps.addAll(AppManager.getInstance(getContext()).getAppList(false));
        // Every row is redrawn, since the old and new lists are not compared.
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
