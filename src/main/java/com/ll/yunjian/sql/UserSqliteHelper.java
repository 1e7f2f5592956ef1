/*
 * SQLiteOpenHelper for the users database: on first open it creates t_user, keyed by userId with
 * name, avatar, card number and ID card columns, and on a version change it rebuilds that table;
 * the open and create steps only log around the framework's work.
 */
package com.ll.yunjian.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Owns only t_user; the caller supplies the database name and version, and UserDao always passes
 * "users.db" and 2.
 */
public class UserSqliteHelper extends SQLiteOpenHelper{

    public static final String TAG = "UserSqliteHelper";
    /**
     * userId is the primary key, so a second row with the same userId violates the key.
     */
    public static final String CREATE_USER =
            "create table t_user (" +
                    "userId varchar(20) primary key, "+
                    "userName varchar(20), "+
                    "avatar varchar(64), "+
                    "cardNum varchar(20), " +
                    "idCard varchar(20))";
    public UserSqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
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
        // Runs only when the database file does not exist yet.
        db.execSQL(CREATE_USER);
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
        // Any version change drops t_user, so every stored user is lost, and then recreates an
        // empty table.
        db.execSQL("drop table if exists t_user");
        // Reuses onCreate so the rebuilt table has exactly the same schema as a fresh one.
        onCreate(db);
    }
}
