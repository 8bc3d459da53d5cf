/*
 * Opens a local SQLite database file at version 1. Creating and upgrading do no work, so no tables
 * are made here. The static cursor readers return a column's value, or 0 or an empty string when
 * the column is missing or reading fails.
 */
package com.renvonix.user.android.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvonix.user.android.common.utils.StringHelper;

public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String TAG = SQLiteHelper.class.getSimpleName();

    public static final String DATABASE_NAME = "skip.db";
    public static final int DATABASE_VERSION = 1;

    public SQLiteHelper(Context context) {
        // The null cursor factory selects the default cursor. Raising the version number is what
        // makes onUpgrade run on existing installs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void execSQL(SQLiteDatabase db, String statement) {
        try {
            db.execSQL(statement);
        } catch (Exception e) {
        }
    }

    public static int getInt(Cursor cursor, String column) {
        int result = 0;
        try {
            int index = cursor.getColumnIndex(column);
            // getColumnIndex gives -1 for an unknown column, so a missing column leaves the result
            // at 0 instead of throwing.
            if (index > -1) {
                result = cursor.getInt(index);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static long getLong(Cursor cursor, String column) {
        long result = 0;
        try {
            int index = cursor.getColumnIndex(column);
            if (index > -1) {
                result = cursor.getLong(index);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static String getString(Cursor cursor, String column) {
        String result = "";
        try {
            int index = cursor.getColumnIndex(column);
            if (index > -1) {
                result = cursor.getString(index);
            }
        } catch (Exception e) {
        }
        // Cursor.getString can give null for an SQL NULL value, so this check turns that null into
        // "". Callers therefore never receive null.
        if (StringHelper.isEmpty(result)) {
            result = "";
        }
        return result;
    }
}
