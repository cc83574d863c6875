/*
 * Redirects SQLite database files into a DB folder under the app's internal files directory. It
 * wraps a Context and overrides both the path lookup and the open call, so an SQLiteOpenHelper
 * given this wrapper creates and opens its database there instead of in the default databases
 * folder.
 */
package com.velnovio.login.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

public class DatabasePathContext extends ContextWrapper {
    public DatabasePathContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        // The file path used is internal storage, so external storage state does not matter.
        String path = getApplicationContext().getFilesDir().getAbsolutePath() + "/DB";
        File databaseFile = new File(path);
        // 判断自定义的databases目录是否存在
        if (!databaseFile.exists()) {
            // 如果不存在，创建目录
            databaseFile.mkdirs();
        }
        // The name is joined with a slash, so a name such as "users" resolves to <files
        // dir>/DB/users.
        File dbFile = new File(path + "/" + name);
        // 判断databases目录下的数据库文件是否存在
        boolean isFileCreateSuccess = false;
        if (!dbFile.exists()) {
            try {
                isFileCreateSuccess = dbFile.createNewFile();// 创建文件
            } catch (IOException e) {
                e.printStackTrace();
                // 交给SQLite自行创建文件
                return dbFile;
            }
        } else {
            isFileCreateSuccess = true;
        }
        // 如果创建数据库文件成功则返回该文件，否则返回null
        if (isFileCreateSuccess) {
            return dbFile;
        } else {
            // Reached only when createNewFile reported false for a file that did not exist
            // beforehand.
            return null;
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // The mode, cursor factory and error handler are not passed on; the file always comes from
        // the getDatabasePath override above.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

}
