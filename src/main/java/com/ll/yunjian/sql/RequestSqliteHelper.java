/*
 * Defines request.db for RequestDao: t_request keyed by punchTime and t_shootimg keyed by
 * requestId, with every column stored as text. onCreate creates both tables, and onUpgrade drops
 * them and calls onCreate again, so cached data does not survive a version change.
 */
package com.ll.yunjian.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RequestSqliteHelper extends SQLiteOpenHelper {
    public static final String TAG = "RequestSqliteHelper";
    //the latter time version need add
    public static final int DATABASE_VERSION = 5;
    /**
     * Raising DATABASE_VERSION runs onUpgrade on existing installs, which drops both tables.
     */
    public static final String DATABASE_NAME ="request.db";
    /**
     * punchTime is the unique key that RequestDao uses to look up and delete a request.
     */
    public static final String CREATE_REQUEST =
            "create table if not exists t_request (" +
                    "punchTime text primary key, "+
                    "userId text, "+
                    "userName text, "+
                    "time text, "+
                    "reason text," +
                    "realReason text, "+
                    "shootImg text, "+
                    "percent text)";

    /**
     * The primary key allows one screenshot row per requestId.
     */
    public static final String CREATE_SHOOTIMG =
            "create table if not exists t_shootimg (" +
                    "requestId text primary key, "+
                    "shootImg text, "+
                    "percent text)";
    public RequestSqliteHelper(Context context) {
        // A null factory gives default cursors. Android compares DATABASE_VERSION with the stored
        // version to decide whether onCreate or onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 打开数据库
     * @param db SQLiteDatabase
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        Log.i(TAG, "open db");
        super.onOpen(db);
    }

    /**
     * 创建数据库
     * @param db SQLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "create db");
        Log.i(TAG, "before excSql");
        db.execSQL(CREATE_REQUEST);
        db.execSQL(CREATE_SHOOTIMG);
        Log.i(TAG, "after excSql");
    }
    /**
     * 更新数据库
     * @param db SQLiteDatabase
     * @param oldVersion int
     * @param newVersion int
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped before onCreate runs, and "if exists" stops the drop from
        // failing when a table is missing.
        db.execSQL("drop table if exists t_request");
        db.execSQL("drop table if exists t_shootimg");
        onCreate(db);
    }
}
