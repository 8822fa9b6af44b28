/*
 * Wraps the SQLite file shop.db, version 1, which has two tables. The info table holds single
 * values keyed by an integer id, and the pages table holds a flat page tree of id, title and
 * parent. updateInfo and getInfo write and read single values. savePages replaces the whole tree,
 * and getPages and getPagesCount query it by parent id.
 */
package com.brareza.armanwood.customclasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brareza.armanwood.items.StickyPageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: info rows kept by id (session, basket) and the page tree loaded for home.
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, "shop.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so each id holds at most one row, and updateInfo relies on this
        // to overwrite.
        db.execSQL("CREATE TABLE info (id INTEGER PRIMARY KEY, name TEXT, value TEXT)");
        // pages has no key, so duplicate rows are possible; this is why savePages clears the table
        // before inserting.
        db.execSQL("CREATE TABLE pages (id TEXT, title TEXT, parent TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void updateInfo(int id, String name, String value) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("value", value);
        // CONFLICT_REPLACE turns a second write to the same id into an overwrite; e.g. writing "1"
        // and then "0" under id 9 leaves getInfo(9) returning "0".
        getWritableDatabase().insertWithOnConflict("info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns "" for a row that was never stored.
     */
    public String getInfo(int id) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT value FROM info WHERE id = ?", new String[]{String.valueOf(id)});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Replaces the stored page tree with pages.
     */
    public void savePages(List<StickyPageItem> pages) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the inserts commit together; if any step throws, endTransaction runs
        // without setTransactionSuccessful and the old tree remains.
        db.beginTransaction();
        try {
            db.delete("pages", null, null);
            for (StickyPageItem page : pages) {
                ContentValues values = new ContentValues();
                values.put("id", page.getPageId());
                values.put("title", page.getPageTitle());
                values.put("parent", page.getPageParent());
                db.insert("pages", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The children of parentId, in the order they were loaded.
     */
    public ArrayList<StickyPageItem> getPages(String parentId) {
        ArrayList<StickyPageItem> pages = new ArrayList<>();
        // ORDER BY rowid returns children in the order savePages inserted them, which is the order
        // of the list it was given.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, title FROM pages WHERE parent = ? ORDER BY rowid", new String[]{parentId});
        try {
            while (cursor.moveToNext()) {
                // Returned items carry only id and title; their parent is not filled in.
                StickyPageItem page = new StickyPageItem();
                page.setPageId(cursor.getString(0));
                page.setPageTitle(cursor.getString(1));
                pages.add(page);
            }
        } finally {
            cursor.close();
        }
        return pages;
    }

    public int getPagesCount(String parentId) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "pages", "parent = ?", new String[]{parentId});
    }
}
