/*
 * Creates and versions the SQLite file that holds the events table. The first open runs onCreate.
 * Opening with a DATABASE_VERSION above the stored one runs onUpgrade, which drops and recreates
 * the table, so every queued event is lost.
 */
package com.ralvirex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RalvirexSQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "ralvirex_analytics.db";
    private static final int DATABASE_VERSION = 4;
    
    public RalvirexSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
    	database.execSQL(Tables.CREATE_TABLE_EVENTS);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(RalvirexSQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + Tables.TABLE_EVENTS);
        onCreate(db);
    }
    
}
