/*
 * Keeps every desktop and dock item as a flat, in-memory list of Records, read once in the
 * constructor and written back whole after each change. Callers hand in LauncherItems, which
 * toRecord flattens (intent as a URI, shortcut icon as a Base64 PNG, group members as nested
 * children). getGrid and getDock build new LauncherItems from the records on each call, so editing
 * a returned item stores nothing until it is added again. The public methods synchronize on the
 * instance, which guards the shared list.
 */
package app.drawer.apps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import app.model.LauncherItem;

/**
 * The items of the desktop pages and of the dock, kept in the app's SharedPreferences as JSON.
 * An item is identified by its uid: adding an item again moves it.
 */
public class DesktopLayout {
    private static final String PREFS_NAME = "desktop_layout";
    private static final String KEY_ITEMS = "items";

    /**
     * The stored form of an item: an intent is kept as its URI, a shortcut's icon as a Base64 PNG
     * (the other items take their icons from the app list).
     */
    static class Record {
        int uid;
        /**
         * Set by addItem on top-level records only; records nested in children keep page 0 and
         * location null.
         */
        int page;
        ItemLocation location;
        LauncherItem.ItemType type;
        String title;
        String label;
        int index;
        // the item's row (the stored name stays)
        int spanCount;
        int rows;
        int columns;
        int actionValue;
        int groupId;
        String intent;
        String icon;
        List<Record> children;
    }

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    /**
     * Kept in insertion order; addItem appends, so a moved item ends up last among its page's
     * items.
     */
    private final List<Record> records;

    public DesktopLayout(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key parses as an empty array; a stored JSON null makes Gson return null, which
        // the next line replaces with an empty list.
        List<Record> stored = gson.fromJson(prefs.getString(KEY_ITEMS, "[]"), new TypeToken<List<Record>>() {}.getType());
        records = stored != null ? stored : new ArrayList<>();
    }

    /** Stores the item on the given desktop page or in the dock; an item stored before is moved there. */
    public synchronized void addItem(LauncherItem item, int page, ItemLocation location) {
        // Every earlier record with this uid is dropped first, so after this call the item has
        // exactly one top-level record, placed by these arguments.
        removeRecord(item.uid);
        // The caller's item is changed too, not only the stored copy.
        item.location = location;
        Record record = toRecord(item);
        record.page = page;
        record.location = location;
        records.add(record);
        save();
    }

    /** Removes the item; with deleteSubItems the items of a group go too, else they stay where they are stored. */
    public synchronized void removeItem(LauncherItem item, boolean deleteSubItems) {
        // Children stored inside this record go with it; the loop also drops top-level records
        // that carry a child's uid.
        removeRecord(item.uid);
        if (deleteSubItems && item.children != null) {
            for (LauncherItem child : item.children) {
                removeRecord(child.uid);
            }
        }
        save();
    }

    /** The desktop items, one list per page (pages up to the last one that holds an item). */
    public synchronized List<List<LauncherItem>> getGrid() {
        List<List<LauncherItem>> pages = new ArrayList<>();
        for (Record record : records) {
            if (record.location != ItemLocation.Desktop) continue;
            // Pads with empty lists up to the record's page; records on pages 0 and 2 give three
            // lists, the middle one empty.
            while (pages.size() <= record.page) {
                pages.add(new ArrayList<>());
            }
            pages.get(record.page).add(toItem(record));
        }
        return pages;
    }

    /**
     * Stores the item on the first cell of a columns x rows page that holds no item, page by page,
     * on a new page when all are full; returns that page.
     */
    public synchronized int addToFreeCell(LauncherItem item, int columns, int rows) {
        // Scans page by page, then row y, then column x. Example: with columns 4 and rows 5, a
        // page 0 holding (0,0) and (1,0) gives cell (2,0) on page 0. Past the last stored page,
        // cell (0,0) is free at once, so with positive columns and rows the loop always ends.
        List<List<LauncherItem>> grid = getGrid();
        for (int page = 0; ; page++) {
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < columns; x++) {
                    if (page >= grid.size() || isFree(grid.get(page), x, y)) {
                        item.index = x;
                        item.row = y;
                        addItem(item, page, ItemLocation.Desktop);
                        return page;
                    }
                }
            }
        }
    }

    private static boolean isFree(List<LauncherItem> page, int x, int y) {
        for (LauncherItem item : page) {
            // A cell is taken only when an item's index and row equal it exactly; an item's rows
            // and columns play no part.
            if (item.index == x && item.row == y) {
                return false;
            }
        }
        return true;
    }

    /** The dock items. */
    public synchronized List<LauncherItem> getDock() {
        List<LauncherItem> dock = new ArrayList<>();
        for (Record record : records) {
            if (record.location == ItemLocation.Dock) {
                dock.add(toItem(record));
            }
        }
        return dock;
    }

    private void removeRecord(int uid) {
        // Walking backward lets remove(i) shift later entries without skipping any; every record
        // with the uid goes.
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).uid == uid) {
                records.remove(i);
            }
        }
    }

    private void save() {
        // apply() updates the in-memory preferences at once and writes the file in the background;
        // the whole list is rewritten each time.
        prefs.edit().putString(KEY_ITEMS, gson.toJson(records)).apply();
    }

    private static Record toRecord(LauncherItem item) {
        Record record = new Record();
        record.uid = item.uid;
        record.type = item.type;
        record.title = item.title;
        record.label = item.label;
        record.index = item.index;
        record.spanCount = item.row;
        record.rows = item.rows;
        record.columns = item.columns;
        record.actionValue = item.actionValue;
        record.groupId = item.groupId;
        // The URI form survives JSON; toItem parses it back with the same flags.
        record.intent = item.intent != null ? item.intent.toUri(0) : null;
        if (item.type == LauncherItem.ItemType.SHORTCUT && item.icon != null) {
            // Drawables without an intrinsic size report -1, so each side is at least 1 pixel; for
            // example -1 by 48 gives a 1 by 48 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, item.icon.getIntrinsicWidth()),
                    Math.max(1, item.icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            item.icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            item.icon.draw(new Canvas(bitmap));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            record.icon = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        }
        if (item.children != null) {
            record.children = new ArrayList<>();
            for (LauncherItem child : item.children) {
                record.children.add(toRecord(child));
            }
        }
        return record;
    }

    private static LauncherItem toItem(Record record) {
        LauncherItem item = new LauncherItem();
        item.uid = record.uid;
        item.location = record.location;
        item.type = record.type;
        item.title = record.title;
        item.label = record.label;
        item.index = record.index;
        item.row = record.spanCount;
        item.rows = record.rows;
        item.columns = record.columns;
        item.actionValue = record.actionValue;
        item.groupId = record.groupId;
        if (record.intent != null) {
            try {
                // A URI that no longer parses leaves the item without an intent instead of failing
                // the whole read.
                item.intent = Intent.parseUri(record.intent, 0);
            } catch (URISyntaxException ignored) {
                item.intent = null;
            }
        }
        if (record.icon != null) {
            byte[] png = Base64.decode(record.icon, Base64.NO_WRAP);
            // Each call decodes a new bitmap, so items from separate getGrid calls share no icon.
            item.icon = new BitmapDrawable(Resources.getSystem(), BitmapFactory.decodeByteArray(png, 0, png.length));
        }
        if (record.children != null) {
            item.children = new ArrayList<>();
            for (Record child : record.children) {
                item.children.add(toItem(child));
            }
        }
        return item;
    }
}
