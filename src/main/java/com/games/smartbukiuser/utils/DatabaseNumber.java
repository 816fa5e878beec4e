package com.games.smartbukiuser.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's local store: the valid numbers of each game category, as getHomeContents sends them.
 */
public class DatabaseNumber extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "smartbuki.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseNumber(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE numbers (game_category TEXT, number TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isEmptyTable() {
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
}
