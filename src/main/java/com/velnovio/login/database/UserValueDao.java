/*
 * Stores and reads id-to-text pairs in the users table. Each method opens a writable database
 * through the helper and closes it before returning. The database field is overwritten on every
 * call, so calls made at the same time on one instance share it.
 */
package com.velnovio.login.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.base.common.constant.UserConstants;

public class UserValueDao {
    private SQLiteDatabase database;
    private UserDbOpenHelper userValueDbOpenHelper;

    public UserValueDao(Context context) {
        userValueDbOpenHelper = new UserDbOpenHelper(context);
    }

    public long insertValue(int id, String value) {
        database = userValueDbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("value", value);
        // Returns the new row id, or -1 on failure; the table has no unique constraint, so
        // inserting an id that already exists adds a second row.
        long result = database.insert(UserConstants.USERS, null,
                values);
        database.close();
        return result;
    }

    public String getValue(int id) {
        String value = null;
        database = userValueDbOpenHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            // Reads every row and compares _id in Java rather than with a selection, so the first
            // matching row in cursor order wins and cost grows with the table.
            cursor = database.query(UserConstants.USERS, null, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (id == cursor.getInt(cursor.getColumnIndex("_id"))) {
                    value = cursor.getString(cursor.getColumnIndex("value"));
                    cursor.close();
                    // This early return skips the database close below, so the database is closed
                    // here before returning after a hit.
                    database.close();
                    return value;
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached on a miss or after an exception; both cases return null.
        if (database.isOpen()) {
            database.close();
        }
        return null;
    }

    public int updateValue(int id, String value) {
        database = userValueDbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("value", value);
        String[] whereArgs = new String[1];
        whereArgs[0] = "" + id;
        // Returns the number of rows changed, so 0 means the id was absent and nothing is
        // inserted; the id goes in as a string argument, e.g. 7 becomes "7".
        int ret = database.update(UserConstants.USERS, values, "_id=?", whereArgs);
        database.close();
        return ret;
    }
}
