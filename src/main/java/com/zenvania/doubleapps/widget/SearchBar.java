/*
 * Builds the home-screen top bar in code: a row with a clock, a hidden search field sharing its
 * space and a toggle button, with a list of matching apps below. The button flips between
 * collapsed and expanded. Each text change runs a search that refills the found list, which the
 * inner adapter reads by position. Expanding and collapsing swap the clock and the field, set the
 * button label and then tell the listener. A chosen result starts the app through the home and
 * collapses the bar, which empties the field and so the list.
 */
package com.zenvania.doubleapps.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvania.doubleapps.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.drawer.apps.AppManager;
import app.model.AppInfo;
import app.setup.AppSettings;

/**
 * The bar at the top of the home screen: a clock with the date, and a search button that
 * expands the bar into a search field and collapses it again, telling the listener each time.
 * Below the field it lists the visible apps whose label holds the typed text.
 */
public class SearchBar extends LinearLayout {

    public interface SearchBarListener {
        void onExpand();

        void onCollapse();
    }

    /**
     * Read by search, so it is set before setExpanded changes the field text.
     */
    public boolean expanded;
    public final TextView searchClock;
    public final EditText editText;
    public final TextView searchButton;
    public final RecyclerView results;
    /**
     * Backing list of the results adapter; cleared and refilled on every search, after which the
     * adapter is told the whole set changed.
     */
    private final List<AppInfo> found = new ArrayList<>();
    private SearchBarListener callback;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchClock = new TextView(context);
        searchClock.setTextColor(0xFFFFFFFF);
        searchClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Clock and field both take weight 1, so whichever is visible takes the row's free width
        // beside the button.
        row.addView(searchClock, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        editText = new EditText(context);
        editText.setHint(R.string.search_bar_hint);
        editText.setSingleLine(true);
        editText.setTextColor(0xFFFFFFFF);
        editText.setHintTextColor(0xB3FFFFFF);
        editText.setVisibility(GONE);
        row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        searchButton = new TextView(context);
        searchButton.setText(R.string.search_bar_search);
        searchButton.setTextColor(0xFFFFFFFF);
        searchButton.setGravity(Gravity.CENTER);
        searchButton.setPadding(padding, padding / 2, padding, padding / 2);
        searchButton.setBackgroundResource(R.drawable.widget_option_button);
        // Each tap flips the state; setExpanded updates the views and the listener.
        searchButton.setOnClickListener(v -> setExpanded(!expanded));
        row.addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        results = new RecyclerView(context);
        results.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                AppItemView view = new AppItemView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                AppInfo app = found.get(position);
                AppItemView view = (AppItemView) holder.itemView;
                view.bind(app.icon, app.label, true);
                // started as from the drawer, then the bar closes
                view.setOnClickListener(v -> {
                    AppItemView.homeOf(getContext()).onStartApp(getContext(), app, v);
                    // Collapsing also clears the field, which reruns search and empties the
                    // results.
                    setExpanded(false);
                });
            }

            @Override
            public int getItemCount() {
                return found.size();
            }
        });
        addView(results, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Runs on every edit, including the setText("") done when the bar collapses.
                search(text.toString());
            }
        });
    }

    /** Lists the apps of the current profile whose label holds the text; none for empty text. */
    private void search(String text) {
        found.clear();
        // With the bar collapsed or the text empty the list stays empty, but the layout manager
        // and the refresh below still run.
        if (expanded && !text.isEmpty()) {
            for (AppInfo app : AppManager.getInstance(getContext()).getAppList(false)) {
                // Matches anywhere in the label, ignoring case: typing "ma" finds an app labelled
                // "Camera".
                if (AppManager.containsIgnoreCase(app.label, text)) {
                    found.add(app);
                }
            }
        }
        boolean grid = AppSettings.getPreferences().isDesktopSearchUseGrid();
        // With the grid preference on, it uses as many columns as the drawer; with it off, one
        // column. A new layout manager is set on each search, so a changed preference shows at the
        // next keystroke.
        results.setLayoutManager(new GridLayoutManager(getContext(), grid ? AppSettings.getPreferences().getDrawerColumns() : 1));
        results.getAdapter().notifyDataSetChanged();
    }

    public void setCallback(SearchBarListener callback) {
        this.callback = callback;
    }

    /** Shows the time and the date now. */
    public void updateClock() {
        Date now = new Date();
        // Two lines: 24-hour time, then short weekday, day of month and short month, in the device
        // locale; the text changes only when this method is called.
        searchClock.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now) + "\n"
                + new SimpleDateFormat("EEE, d MMM", Locale.getDefault()).format(now));
    }

    private void setExpanded(boolean expand) {
        // Set before the views change, so the search triggered by clearing the field already sees
        // the new state.
        expanded = expand;
        searchClock.setVisibility(expand ? GONE : VISIBLE);
        editText.setVisibility(expand ? VISIBLE : GONE);
        searchButton.setText(expand ? R.string.search_bar_close : R.string.search_bar_search);
        if (expand) {
            // Focus moves to the field so typing goes there.
            editText.requestFocus();
        } else {
            // Clearing fires afterTextChanged, which empties the results.
            editText.setText("");
        }
        // The listener is told only after the views have switched; with none set, only the bar
        // changes.
        if (callback != null) {
            if (expand) {
                callback.onExpand();
            } else {
                callback.onCollapse();
            }
        }
    }
}
