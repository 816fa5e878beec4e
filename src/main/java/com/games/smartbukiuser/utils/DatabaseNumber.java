/*
 * Keeps two SQLite tables in smartbuki.db. The numbers table holds game_category and number pairs,
 * loaded in bulk from a JSON array and checked with hasNumber. The worksetu table holds contacts
 * keyed by id, each with a cdate and a shared flag. numbers has no key, so loading the same array
 * twice stores duplicate rows; isEmptyTable lets a caller load it only once. Contacts are replaced
 * by calling deleteWorksetu and then insertWorksetu once per contact, read back in insertion
 * order, and marked one at a time with updateWorksetu.
 */
package com.games.smartbukiuser.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.games.smartbukiuser.model.WorksetuModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's local store: the valid numbers of each game category, as getHomeContents sends them,
 * and the contacts to refer (worksetu) with the date of their list and whether each was shared.
 */
public class DatabaseNumber extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "smartbuki.db";
    /**
     * onUpgrade is empty, so raising this version on its own leaves existing tables and rows
     * unchanged.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseNumber(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // numbers has no primary key or unique constraint. Duplicates can exist, and hasNumber
        // treats any count above zero as a match.
        db.execSQL("CREATE TABLE numbers (game_category TEXT, number TEXT)");
        // id is the primary key, so insertWorksetu with an id that already exists makes insert
        // return -1 without throwing, and the first row stays as it was. shared starts as '0'.
        db.execSQL("CREATE TABLE worksetu (id TEXT PRIMARY KEY, cdate TEXT, name TEXT, number TEXT, shared TEXT DEFAULT '0')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isEmptyTable() {
        // Counts every row of numbers. Zero means no category numbers have been loaded yet.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "numbers") == 0;
    }

    public boolean hasNumber(String game_category, String number) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "numbers",
                "game_category = ? AND number = ?", new String[]{game_category, number}) > 0;
    }

    /**
     * Each element holds game_category and number.
     */
    public void insertNumbers(JSONArray numbers) throws JSONException {
        SQLiteDatabase db = getWritableDatabase();
        // A single transaction makes the batch all or nothing. If element i throws a
        // JSONException, setTransactionSuccessful is skipped, and endTransaction rolls back every
        // row inserted before it. It also saves a separate commit for each row.
        db.beginTransaction();
        try {
            for (int i = 0; i < numbers.length(); i++) {
                JSONObject jsonObject = numbers.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("game_category", jsonObject.getString("game_category"));
                values.put("number", jsonObject.getString("number"));
                db.insert("numbers", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList getWorksetu() {
        ArrayList worksetuList = new ArrayList();
        // Ordering by rowid returns the rows in insertion order, which matches the order of
        // insertWorksetu calls since the last delete.
        Cursor cursor = getReadableDatabase().query("worksetu", null, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            worksetuList.add(new WorksetuModel(cursor.getString(cursor.getColumnIndexOrThrow("id")),
                    cursor.getString(cursor.getColumnIndexOrThrow("cdate")),
                    cursor.getString(cursor.getColumnIndexOrThrow("name")),
                    cursor.getString(cursor.getColumnIndexOrThrow("number"))));
        }
        cursor.close();
        return worksetuList;
    }

    /**
     * The date of the stored contact list, "" when there is none.
     */
    public String getWorksetuDate() {
        // MAX compares cdate as text. When every row carries the list's one date, the result is
        // simply that date. On an empty table MAX gives NULL, and IFNULL turns that into "".
        return DatabaseUtils.stringForQuery(getReadableDatabase(), "SELECT IFNULL(MAX(cdate), '') FROM worksetu", null);
    }

    public void deleteWorksetu() {
        // Removes every contact, so getWorksetuDate returns "" until new rows are inserted.
        getWritableDatabase().delete("worksetu", null, null);
    }

    public void insertWorksetu(String id, String cdate, String name, String number) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("cdate", cdate);
        values.put("name", name);
        values.put("number", number);
        getWritableDatabase().insert("worksetu", null, values);
    }

    /**
     * Marks the contact as shared.
     */
    public void updateWorksetu(String id) {
        ContentValues values = new ContentValues();
        values.put("shared", "1");
        // Matches rows by id. An unknown id updates nothing and raises no error.
        getWritableDatabase().update("worksetu", values, "id = ?", new String[]{id});
    }

    /**
     * "1" when the contact was shared, "0" when not.
     */
    public String getWorksetuDelete(String id) {
        // id is the key, so MAX runs over at most one row and returns its shared value. For an
        // unknown id, MAX gives NULL and IFNULL turns it into "0", so a missing contact reads as
        // not shared.
        return DatabaseUtils.stringForQuery(getReadableDatabase(), "SELECT IFNULL(MAX(shared), '0') FROM worksetu WHERE id = ?", new String[]{id});
    }
}
