/*
 * Sets a fixed string on a fixed TextView when run; views may only be changed on the UI thread, so
 * it must be run there, for instance through post.
 */
package app.ui.handlers;

import android.widget.TextView;

import com.zenvania.doubleapps.activity.HomeActivity;

public class TextSetRunnable implements Runnable {

    public final TextView       textView;
    public final String         text;
    public final HomeActivity activity;

    public TextSetRunnable(final HomeActivity activity, TextView textView, String text) {
        this.activity = activity;
        this.textView = textView;
        this.text = text;
    }

    @Override
    public void run() {
        textView.setText(text);
    }
}
