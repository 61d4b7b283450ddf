/*
 * Stand-in for the old support library's ContextCompat (com.android.support:support-compat, not
 * served here): material-dialogs 0.9.6.0 was built against it. Only the members MaterialDialog
 * calls, handing on to androidx.core.content.ContextCompat.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
