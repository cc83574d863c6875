/*
 * Opens version 1 of the users database through DatabasePathContext, so its file lives in the
 * files/DB folder, and creates a two-column users table with no key on first open.
 */
package com.velnovio.login.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.base.common.constant.UserConstants;

public class UserDbOpenHelper extends SQLiteOpenHelper {
    public UserDbOpenHelper(Context context) {
        super(new DatabasePathContext(context), UserConstants.USERS, null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table users(_id integer, value text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
