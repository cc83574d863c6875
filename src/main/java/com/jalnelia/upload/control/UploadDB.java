/*
 * Stores upload resume records in a SQLite table keyed by file path, with a separate one-row table
 * holding the schema version the data was written under. init must run first: inside one
 * transaction it reads the stored version, migrates old layouts, rewrites the version and creates
 * the resume table if absent. queryResumes, upsertResume and deleteResume then read, replace and
 * remove rows. The SQLiteOpenHelper callbacks do nothing, so the schema depends entirely on init.
 */
package com.jalnelia.upload.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.velnovio.base.encryption.Encryption;
import com.jalnelia.upload.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The helper's own version stays 1; real schema versioning uses the version table written by init.
 */
public class UploadDB extends SQLiteOpenHelper{

    public static final class ResumeCols {
        static final String FilePath = "file_path";
        static final String SessionId = "session_id";
        static final String Token = "token";
        static final String Url = "url";
        static final String ExtHeaders = "ext_headers";
        static final String Md5 = "md5";
    }

    private static final String ResumeTable = "upload_resume";
    private static final String VersionTable = "upload_version";

    /**
     * Written into the version table at the end of every successful init.
     */
    static int MAJOR_VER = 2;
    static int MINOR_VER = 0;
    static int REVIS_VER = 0;


    public static final class VersionCols{
        static final String MajorVer = "major_ver";
        static final String MinorVer = "minor_ver";
        static final String RevisVer = "revis_ver";
    }

    /**
     * Only the six column fields are stored. recv_resp, offset, the durations and file_size live
     * in memory and start at their defaults when loaded.
     */
    static class ResumeRecord implements Serializable {

        String file_path;
        String session_id;
        String token;
        String url;
        String ext_headers_json;
        String md5;

        boolean recv_resp = false;
        int offset = 0;

        int next_dura = 10;

        int curr_dura = 10;

        int file_size = 0;
    }

    private SQLiteDatabase db;


    /**
     * Opens the writable database at construction, so disk errors surface here rather than in
     * init.
     */
    UploadDB(Context context) {
        super(context, "upload.db", null, 1);
        this.db = this.getWritableDatabase();
    }

    /**
     * Empty, so a fresh database has no tables until init runs.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }


    /**
     * Returns true when the whole migration committed and false when any step threw; in that case
     * endTransaction rolls every change back.
     */
    boolean init() {

        boolean is_occurs = true;
        try {
            this.db.beginTransaction();

            //1. 判定versionTable 是否存在
            {
                String selection = "type='table' AND name=?";
                String[] selectArgs = {VersionTable};
                Cursor c = this.db.query("sqlite_master",
                        null, selection, selectArgs, null, null, null);
                // Without a version table the resume table's layout is unknown, so it is dropped
                // and recreated fresh below.
                if(c.getCount() == 0) {
                    this.db.execSQL("DROP TABLE IF EXISTS " + ResumeTable + ";");
                    Logger.INFO("version table is not exist, delete original table.");
                }
                c.close();
            }

            //2. create versionTable
            this.db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s(%s INT NOT NULL, %s INT NOT NULL, %s INT NOT NULL);", VersionTable, VersionCols.MajorVer, VersionCols.MinorVer, VersionCols.RevisVer));


            //3. versionTable中是否存在上一版本记录
            // 存在则升级, 不存在认为新建的. 不需要额外的操作
            {
                int majorVer = -1;
                int minorVer = -1;
                int revisVer = -1;
                {
                    Cursor c = this.db.query(VersionTable, null, null, null, null, null, null);
                    // Only the first row is read; init keeps exactly one row by deleting before
                    // inserting.
                    if(c.getCount() != 0) {
                        c.moveToNext();
                        majorVer = c.getInt(c.getColumnIndex(VersionCols.MajorVer));
                        minorVer = c.getInt(c.getColumnIndex(VersionCols.MinorVer));
                        revisVer = c.getInt(c.getColumnIndex(VersionCols.RevisVer));
                    }
                    c.close();
                }

                // A stored version of -1 means none was recorded, and no migration runs. The
                // checks are sequential so one stored version can pass through several steps.
                if(-1 != majorVer) {
                    Logger.INFO(String.format(Locale.US, "last version: %d.%d.%d", majorVer, minorVer, revisVer));

                    // Version 1.0 data is discarded; the resume table is recreated empty by the
                    // CREATE TABLE below.
                    if(majorVer == 1 && minorVer == 0) {
                        this.db.execSQL("DROP TABLE "+ResumeTable+";");
                    }

                    // Rebuilds the table through a temp copy with the five columns, then continues
                    // as 1.2.
                    if(majorVer == 1 && minorVer == 1) {
                        this.db.execSQL(String.format("CREATE TABLE upload_temp(%s VARCHAR(64) PRIMARY KEY, %s VARCHAR(32), %s VARCHAR(256), %s VARCHAR(128), %s VARCHAR(1024));",
                                ResumeCols.FilePath, ResumeCols.SessionId, ResumeCols.Token, ResumeCols.Url, ResumeCols.ExtHeaders));
                        this.db.execSQL(String.format("INSERT OR REPLACE INTO upload_temp SELECT %s, %s, %s, %s, %s FROM %s;",
                                ResumeCols.FilePath, ResumeCols.SessionId, ResumeCols.Token, ResumeCols.Url, ResumeCols.ExtHeaders, ResumeTable));
                        this.db.execSQL("DROP TABLE "+ResumeTable+";");
                        this.db.execSQL("ALTER TABLE upload_temp RENAME TO "+ResumeTable+";");
                        // Setting minorVer lets the following 1.2 step also run, e.g. stored 1.1
                        // is rebuilt, gains md5, and is stored as 2.0.0.
                        minorVer = 2;
                    }

                    // Adds the NOT NULL md5 column with a default so existing rows are valid, then
                    // fills in each file's real hash.
                    if(majorVer == 1 && minorVer == 2) {
                        this.db.execSQL("ALTER TABLE "+ResumeTable+" ADD "+ResumeCols.Md5+" VARCHAR(64) DEFAULT 'hello' NOT NULL;");
                        List<String> list = new ArrayList<>();
                        {
                            Cursor c = this.db.query(ResumeTable, null, null, null, null, null, null);
                            if (c.getCount() > 0) {
                                while (c.moveToNext()) {
                                    list.add(c.getString(c.getColumnIndex(ResumeCols.FilePath)));
                                }
                            }
                            c.close();
                        }

                        // One compiled statement is reused per file, clearing bindings between
                        // runs.
                        SQLiteStatement update = this.db.compileStatement(String.format("UPDATE %s SET %s=? WHERE %s=?;", ResumeTable, ResumeCols.Md5, ResumeCols.FilePath));
                        for (String filepath : list) {
                            update.bindString(1, Encryption.md5OfFile(filepath));
                            update.bindString(2, filepath);
                            update.execute();
                            update.clearBindings();
                        }
                        update.close();
                    }
                }
            }


            // The version table is cleared before the insert to keep one row.
            this.db.execSQL("DELETE FROM "+ VersionTable+";");
            this.db.execSQL(String.format(Locale.US, "INSERT INTO %s(%s, %s, %s) VALUES(%d, %d, %d);",
                    VersionTable, VersionCols.MajorVer, VersionCols.MinorVer, VersionCols.RevisVer,
                    MAJOR_VER, MINOR_VER, REVIS_VER));

            // After migration the table usually exists, so this only creates it after a drop or on
            // first run.
            this.db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s(%s VARCHAR(64) PRIMARY KEY, %s VARCHAR(32), %s VARCHAR(256), %s VARCHAR(128), %s VARCHAR(1024) NOT NULL, %s VARCHAR(64) NOT NULL);",
                    ResumeTable, ResumeCols.FilePath, ResumeCols.SessionId, ResumeCols.Token, ResumeCols.Url, ResumeCols.ExtHeaders, ResumeCols.Md5));


            this.db.setTransactionSuccessful();

        } catch(Exception ex) {
            // In is_occurs, true means success, so the failure path sets it false.
            is_occurs = false;
            Logger.ERROR(String.format(Locale.US, "init sqlite3 db occurs errors: %s", ex.getMessage()));
            ex.printStackTrace();
        } finally {
            this.db.endTransaction();
        }

        return is_occurs;
    }






    /**
     * Loads every row; an empty table yields an empty list.
     */
    List<ResumeRecord> queryResumes() {
        List<ResumeRecord> list = new ArrayList<>();

        Cursor c = this.db.query(ResumeTable, null, null, null, null, null, null);
        if(c.getCount() > 0) {
            while(c.moveToNext()) {
                ResumeRecord r = new ResumeRecord();
                r.file_path = c.getString(c.getColumnIndex(ResumeCols.FilePath));
                r.session_id = c.getString(c.getColumnIndex(ResumeCols.SessionId));
                r.token = c.getString(c.getColumnIndex(ResumeCols.Token));
                r.url = c.getString(c.getColumnIndex(ResumeCols.Url));
                r.ext_headers_json = c.getString(c.getColumnIndex(ResumeCols.ExtHeaders));
                r.md5 = c.getString(c.getColumnIndex(ResumeCols.Md5));
                // Durations are reset to 10 on load rather than persisted.
                r.next_dura = 10;
                r.curr_dura = 10;

                list.add(r);
            }
        }
        c.close();

        return list;
    }

    /**
     * Logs even when no row matched, since the delete count is ignored.
     */
    void deleteResume(String filepath) {
        String filepath1 = "file_path=?";
        String[] whereArgs = {filepath};
        this.db.delete(ResumeTable, filepath1, whereArgs);
        Logger.INFO(String.format(Locale.US, "delete uploadDB record => file_path=%s", filepath));
    }


    /**
     * replaceOrThrow replaces any row with the same file_path, since that column is the primary
     * key.
     */
    void upsertResume(ResumeRecord r) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(ResumeCols.FilePath, r.file_path);
            cv.put(ResumeCols.SessionId, r.session_id);
            cv.put(ResumeCols.Token, r.token);
            cv.put(ResumeCols.Url, r.url);
            cv.put(ResumeCols.ExtHeaders, r.ext_headers_json);
            cv.put(ResumeCols.Md5, r.md5);
            this.db.replaceOrThrow(ResumeTable, null, cv);
            // the upload token is masked so it does not end up in the log
            Logger.INFO(String.format(Locale.US, "upsert uploadDB record => file_path=%s, session_id=%s, token=%s, url=%s, ext_headers=%s, md5=%s",
                    r.file_path, r.session_id, r.token == null ? null : "***", r.url, r.ext_headers_json, r.md5));
        } catch (SQLException e) {
            // Write errors are logged and not rethrown, so callers cannot tell whether the row was
            // saved.
            Logger.ERROR("upsertResume db.replaceOrThrow error", e);
        }
    }
}
