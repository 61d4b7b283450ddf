/*
 * Static helpers shared across the launcher. The fade helpers cancel any running animation on each
 * view before starting their own, so the last call wins and a pending hide never fires after a
 * show. applyIconPack reads an icon pack's component-to-drawable table once, then walks the apps
 * and swaps in the pack's drawables, scaling bitmaps to the requested size.
 */
package util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.drawer.apps.AppManager;
import app.model.AppInfo;

/**
 * Small helpers of the launcher: fading views in and out, toasts, dp to px and icon packs.
 */
public final class Tool {

    /** Fades the views in and makes them visible. */
    public static void visibleViews(long duration, View... views) {
        for (View view : views) {
            if (view == null) continue;
            // Cancelling drops the end action of a fade-out still running, which would otherwise
            // hide the view after this fade-in.
            view.animate().cancel();
            // Only a hidden view starts from transparent; one already visible fades up from its
            // current alpha, so a half-finished fade-out reverses smoothly.
            if (view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
            }
            view.animate().alpha(1f).setDuration(duration);
        }
    }

    /** Fades the views out and then makes them invisible (they keep their place). */
    public static void invisibleViews(long duration, View... views) {
        hideViews(duration, View.INVISIBLE, views);
    }

    /** Fades the views out and then removes them from the layout. */
    public static void goneViews(long duration, View... views) {
        hideViews(duration, View.GONE, views);
    }

    private static void hideViews(long duration, int visibility, View... views) {
        for (View view : views) {
            if (view == null) continue;
            view.animate().cancel();
            view.animate().alpha(0f).setDuration(duration).withEndAction(() -> {
                view.setVisibility(visibility);
                // Alpha goes back to 1 once hidden, so showing the view later with plain
                // setVisibility makes it fully opaque.
                view.setAlpha(1f);
            });
        }
    }

    public static void toast(Context context, int stringResId) {
        Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show();
    }

    public static float dp2px(float dp) {
        // Uses the system display density rather than a context's, so no context is needed.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dp2px(int dp) {
        // Rounds to the nearest pixel: 3 dp at density 2.625 is 7.875 px, giving 8.
        return Math.round(dp2px((float) dp));
    }

    /**
     * Gives the apps the icons of an installed icon pack: its res/xml/appfilter maps components
     * ("ComponentInfo{package/class}") to drawable names. Apps the pack does not cover keep
     * their icons.
     */
    public static void applyIconPack(AppManager appManager, int iconSizePx, String iconPackPackage, List<AppInfo> apps) {
        // Any failure stops the loop where it is: apps handled before it keep their new icons, and
        // the rest keep their own.
        try {
            PackageManager packageManager = appManager.getContext().getPackageManager();
            Resources packRes = packageManager.getResourcesForApplication(iconPackPackage);
            int filterId = packRes.getIdentifier("appfilter", "xml", iconPackPackage);
            if (filterId == 0) return;
            Map<String, String> drawables = new HashMap<>();
            XmlPullParser parser = packRes.getXml(filterId);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    String component = parser.getAttributeValue(null, "component");
                    String drawable = parser.getAttributeValue(null, "drawable");
                    // Items missing either attribute are skipped; a repeated component keeps the
                    // last drawable name read.
                    if (component != null && drawable != null) drawables.put(component, drawable);
                }
            }
            for (AppInfo app : apps) {
                if (app.packageName == null || app.className == null) continue;
                // For package com.a and class com.a.Main the key is
                // ComponentInfo{com.a/com.a.Main}, the form the table is matched against.
                String key = "ComponentInfo{" + new ComponentName(app.packageName, app.className).flattenToString() + "}";
                String name = drawables.get(key);
                // A drawable name the pack does not actually define also resolves to 0 and is
                // skipped.
                int iconId = name == null ? 0 : packRes.getIdentifier(name, "drawable", iconPackPackage);
                if (iconId == 0) continue;
                Drawable icon = packRes.getDrawable(iconId, null);
                // Only bitmap icons are resized, to a square of iconSizePx; other drawables, and
                // all icons when the size is 0 or less, are used as the pack gives them.
                if (icon instanceof BitmapDrawable && iconSizePx > 0) {
                    Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) icon).getBitmap(), iconSizePx, iconSizePx, true);
                    icon = new BitmapDrawable(packRes, bitmap);
                }
                app.icon = icon;
            }
        } catch (Exception ignored) {
            // the pack is gone or unreadable: the apps keep their own icons
        }
    }
}
