package com.zenvania.doubleapps.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvania.doubleapps.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The bar at the top of the home screen: a clock with the date, and a search button that
 * expands the bar into a search field and collapses it again, telling the listener each time.
 */
public class SearchBar extends LinearLayout {

    public interface SearchBarListener {
        void onExpand();

        void onCollapse();
    }

    public boolean expanded;
    public final TextView searchClock;
    public final EditText editText;
    public final TextView searchButton;
    private SearchBarListener callback;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        searchClock = new TextView(context);
        searchClock.setTextColor(0xFFFFFFFF);
        searchClock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(searchClock, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        editText = new EditText(context);
        editText.setHint(R.string.search_bar_hint);
        editText.setSingleLine(true);
        editText.setTextColor(0xFFFFFFFF);
        editText.setHintTextColor(0xB3FFFFFF);
        editText.setVisibility(GONE);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        searchButton = new TextView(context);
        searchButton.setText(R.string.search_bar_search);
        searchButton.setTextColor(0xFFFFFFFF);
        searchButton.setGravity(Gravity.CENTER);
        searchButton.setPadding(padding, padding / 2, padding, padding / 2);
        searchButton.setBackgroundResource(R.drawable.widget_option_button);
        searchButton.setOnClickListener(v -> setExpanded(!expanded));
        addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCallback(SearchBarListener callback) {
        this.callback = callback;
    }

    /** Shows the time and the date now. */
    public void updateClock() {
        Date now = new Date();
        searchClock.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now) + "\n"
                + new SimpleDateFormat("EEE, d MMM", Locale.getDefault()).format(now));
    }

    private void setExpanded(boolean expand) {
        expanded = expand;
        searchClock.setVisibility(expand ? GONE : VISIBLE);
        editText.setVisibility(expand ? VISIBLE : GONE);
        searchButton.setText(expand ? R.string.search_bar_close : R.string.search_bar_search);
        if (expand) {
            editText.requestFocus();
        } else {
            editText.setText("");
        }
        if (callback != null) {
            if (expand) {
                callback.onExpand();
            } else {
                callback.onCollapse();
            }
        }
    }
}
