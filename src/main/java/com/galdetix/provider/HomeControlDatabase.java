/*
 * SQLite helper for HomeControl.db, which holds one table, systems. The table is named after the
 * contract's PATH, so URI paths and the table name stay the same string.
 */
package com.galdetix.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HomeControlDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "HomeControl.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    public HomeControlDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _ID uses AUTOINCREMENT, so SQLite never reuses the id of a deleted row. Ids stored
        // elsewhere, such as the selected system preference, therefore can't come to point at a
        // different system.
        String createSystemsSql = "CREATE TABLE " + HomeControlContract$Systems.PATH + " (" +
                HomeControlContract$Systems._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                HomeControlContract$Systems.DISPLAY_NAME + " TEXT," +
                HomeControlContract$Systems.REMOTE_ACCESS_ENABLED + " INTEGER NOT NULL DEFAULT 0," +
                HomeControlContract$Systems.AVAILABLE_LICENSES + " INTEGER," +
                HomeControlContract$Systems.ALLOCATED_LICENSES + " INTEGER," +
                HomeControlContract$Systems.DIRECTOR_VERSION + " TEXT," +
                HomeControlContract$Systems.LOCAL_ADDRESS + " TEXT," +
                HomeControlContract$Systems.COMMON_NAME + " TEXT," +
                HomeControlContract$Systems.AUTH_TOKEN + " TEXT," +
                HomeControlContract$Systems.USER_EMAIL + " TEXT," +
                HomeControlContract$Systems.IS_UPGRADE + " INTEGER NOT NULL DEFAULT 0," +
                HomeControlContract$Systems.IS_CONNECTED + " INTEGER NOT NULL DEFAULT 0," +
                HomeControlContract$Systems.IS_AUTHENTICATED + " INTEGER NOT NULL DEFAULT 0," +
                HomeControlContract$Systems.IS_LAST_CONNECTION_LOCAL + " INTEGER NOT NULL DEFAULT 0," +
                HomeControlContract$Systems.LAST_CONNECTED + " INTEGER, " +
                HomeControlContract$Systems.ACCOUNT_DETAIL_URL + " TEXT)";

        // SQLiteOpenHelper calls onCreate only when the database file doesn't exist yet.
        db.execSQL(createSystemsSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
}
