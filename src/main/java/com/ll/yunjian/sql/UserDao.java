/*
 * Keeps a local table of users, t_user in users.db at version 2, with userId, userName, avatar,
 * cardNum and idCard, and maps each row to UserInfo in that column order. Every data method goes
 * through getDatabase, which hands out the cached db while it is still open and otherwise opens a
 * writable one from helper. Lookups are by userId or cardNum. There are two insert paths and one
 * update, which changes only the photo fields.
 */
package com.ll.yunjian.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ll.yunjian.api.vo.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes t_user in users.db. helper is null after construction, and each data method
 * assigns a new UserSqliteHelper before calling getDatabase.
 */
public class UserDao {
    private SQLiteOpenHelper helper;
    SQLiteDatabase db;
    private Context context;

    public UserDao(Context context) {
        this.context = context;
    }

    /**
     * 获取数据库操作对象
     * @return 数据库可写操作对象
     */
    public SQLiteDatabase getDatabase(){
        // Precondition: helper must already be set by a data method, otherwise this line throws
        // NullPointerException. Once db is open, later helpers are never used to open it, so the
        // first database stays in use until closeDB.
        if(db == null || !db.isOpen()){
            db = helper.getWritableDatabase();
        }
        return db;
    }

    /**
     * 数据库关闭
     */
    public void closeDB(){
        // After closing, isOpen is false, so the next getDatabase call reopens the database.
        if(db != null && db.isOpen()){
            db.close();
        }
    }

    /**
     * execSQL throws SQLException when userId already exists, whereas addUser returns -1 silently
     * through db.insert.
     */
    public void insert(UserInfo info){
        helper = new UserSqliteHelper(this.context, "users.db", null, 2);
        Log.i("MYSQLITEHELPER", "before get db");
        Log.i("MYSQLITEHELPER", "after get db");
        // The local db hides the field, but getDatabase has already stored the same object in the
        // field, so closeDB closes it.
        SQLiteDatabase db = getDatabase();
        // The avatar column is filled from getFaceImg.
        db.execSQL("insert into t_user(userId, userName, avatar, cardNum,idCard) values(?,?,?,?,?)",
                new Object []{info.getId(), info.getName(), info.getFaceImg(),info.getCardNum(), info.getIdCard()});
    }

    public List<UserInfo> getAllUsers(){
        List<UserInfo> list = new ArrayList<UserInfo>();
        helper = new UserSqliteHelper(this.context, "users.db", null, 2);
        SQLiteDatabase db = getDatabase();
        // An empty table gives an empty list; each row becomes a UserInfo built from columns 0 to
        // 4.
        Cursor cursor = db.rawQuery("select userId,userName,avatar,cardNum,idCard from t_user",null);
        if(cursor == null) return null;
        while(cursor.moveToNext()){
            UserInfo info  = new UserInfo(cursor.getString(0),cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getString(4));
            Log.i("MYSQLITEHELPER", info.toString());
            list.add(info);
        }
        cursor.close();
        return list;
    }

    /**
     * 更新用户照片信息
     * @param userId 需要更新的用户id
     * @param faceImg 人脸照片地址
     * @param cardNum 人脸照片id
     */
    public void updateImgById(String userId,String faceImg,String cardNum){
        helper = new UserSqliteHelper(this.context, "users.db", null, 2);
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("avatar", faceImg);
        values.put("cardNum", cardNum);
        // Only avatar and cardNum change. If no row has this userId, update affects 0 rows and
        // raises no error.
        db.update("t_user", values, "userId=?", new String[]{""+userId});
    }

    /**
     * 根据id删除数据
     * @param id 用户id
     */
    public void deleteById(String id){
        helper = new UserSqliteHelper(this.context, "users.db", null, 2);
        SQLiteDatabase db = getDatabase();
        // A missing id deletes nothing. A null id is turned into the text "null" by the
        // concatenation.
        db.delete("t_user", "userId=?", new String[]{""+id});
    }
    /**
     * 插入数据处理
     * @param user the user to insert into sql
     */
    public void addUser(UserInfo user){
        helper = new UserSqliteHelper(this.context, "users.db", null, 2);
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("userId", user.getId());
        values.put("userName", user.getName());
        values.put("avatar", user.getFaceImg());
        values.put("cardNum", user.getCardNum());
        values.put("idCard",user.getIdCard());
        // A duplicate userId makes insert return -1, and the return value is ignored.
        db.insert("t_user", null, values);
    }

    /**
     * 根据id查询用户信息
     * @param id 要查询的用户id
     * @return 用户信息
     */
    public UserInfo getUserById(String id){
        helper = new UserSqliteHelper(this.context, "users.db", null, 2);
        SQLiteDatabase db = getDatabase();
        Cursor cursor = db.query("t_user", new String[]{"userId", "userName","avatar","cardNum","idCard"}, "userId=?", new String[]{""+id}, null, null, null);
        if(cursor == null) return null;
        UserInfo user=null;
        // The method returns null when no user has this id.
        if(cursor.moveToFirst()) {
            user = new UserInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getString(4));
        }
        cursor.close();
        return user ;
    }

    /**
     * 查询userId与传入值相等的用户
     * @param id 要匹配的值
     * @return 查询到的用户
     */
    public List<UserInfo> getUsersById(String id){
        List<UserInfo> list = new ArrayList<UserInfo>();
        helper = new UserSqliteHelper(this.context, "users.db", null, 2);
        SQLiteDatabase db = getDatabase();
        // userId is the primary key, so the list holds at most one user.
        Cursor cursor = db.query("t_user", new String[]{"userId", "userName","avatar","cardNum","idCard"}, "userId=?", new String[]{""+id}, null, null, null);
        if(cursor == null) return null;
        while(cursor.moveToNext()){
            UserInfo info  = new UserInfo(cursor.getString(0),cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getString(4));
            Log.i("MYSQLITEHELPER", info.toString());
            list.add(info);
        }
        cursor.close();
        return list;
    }

    /**
     * 根据卡号查询用户
     * @param cardNum 卡号
     * @return 查询到的用户
     */
    public UserInfo getUserByCard(String cardNum){
        helper = new UserSqliteHelper(this.context, "users.db", null, 2);
        SQLiteDatabase db = getDatabase();
        // Only the first matching row is used if several users share a card number. The method
        // returns null when none match.
        Cursor cursor = db.query("t_user", new String[]{"userId", "userName","avatar","cardNum","idCard"}, "cardNum=?", new String[]{""+cardNum}, null, null, null);
        if(cursor == null) return null;
        UserInfo user=null;
        if(cursor.moveToFirst()) {
            user = new UserInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getString(4));
        }
        cursor.close();
        return user;
    }

    /**
     * 删除所有用户
     */
    public void deleteAllUsers(){
        helper = new UserSqliteHelper(this.context, "users.db", null, 2);
        SQLiteDatabase db = getDatabase();
        // Removes every user row and keeps the table.
        db.execSQL("delete from t_user");
    }
}
