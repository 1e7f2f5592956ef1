/*
 * Caches pending punch requests in t_request and screenshot records in t_shootimg of request.db,
 * whose schema RequestSqliteHelper creates. Each method gets the writable database from helper,
 * stores it in db, runs one statement or query and maps rows to RequestInfo or ShootImgInfo in a
 * fixed column order. closeDB closes the most recently fetched database, and the next method call
 * opens it again through the helper.
 */
package com.ll.yunjian.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ll.yunjian.api.vo.RequestInfo;
import com.ll.yunjian.api.vo.ShootImgInfo;

import java.util.ArrayList;
import java.util.List;

public class RequestDao {
    SQLiteOpenHelper helper;
    SQLiteDatabase db;

    public RequestDao(Context context){
        // The first getWritableDatabase call creates request.db through
        // RequestSqliteHelper.onCreate, or upgrades it, before any statement runs.
        helper = new RequestSqliteHelper(context);
    }
    public void closeDB(){
        if(db != null && db.isOpen()){
            db.close();
        }
    }
    /**
     * 插入缓存信息
     * @param requestInfo the request to insert
     */
    public void insert(RequestInfo requestInfo){
        // execSQL throws SQLException when punchTime repeats an existing primary key, whereas
        // addRequest uses db.insert, which returns -1 instead of throwing.
        db = helper.getWritableDatabase();
        // The bound values follow the column list in order, so userId is filled from getId.
        db.execSQL("insert into t_request(punchTime,userId,userName,time,reason," +
                        "realReason,shootImg,percent) values(?,?,?,?,?,?,?,?)",
                    new Object []{requestInfo.getPunchTime(),requestInfo.getId(),
                            requestInfo.getUserName(),requestInfo.getTime(),
                            requestInfo.getReason(),requestInfo.getRealReason(),
                            requestInfo.getShootImg(),requestInfo.getPercent()
                    });
    }

    /**
     * 插入截图信息
     * @param shootImgInfo 要插入的截图
     */
    public void insertImg(ShootImgInfo shootImgInfo){
        db = helper.getWritableDatabase();
        // requestId is the primary key of t_shootimg, so a second screenshot for the same request
        // makes this statement throw.
        db.execSQL("insert into t_shootimg(requestId,shootImg,percent) values(?,?,?)", new Object []{shootImgInfo.getRequestId(),shootImgInfo.getShootImg(),shootImgInfo.getPercent()});
    }

    /**
     * 查询缓存的请求信息
     * @return 缓存的信息
     */
    public List<RequestInfo> getAllRequests(){
        List<RequestInfo> list = new ArrayList<RequestInfo>();
        db = helper.getWritableDatabase();
        // The selected column order must match the RequestInfo constructor arguments: indexes 0 to
        // 7 map to punchTime through percent. An empty table yields an empty list.
        Cursor cursor = db.rawQuery("select punchTime,userId,userName,time,reason," +
                                        "realReason,shootImg,percent from t_request",null);
        if(cursor == null) return null;
        while(cursor.moveToNext()){
            RequestInfo info  = new RequestInfo(cursor.getString(0),cursor.getString(1), cursor.getString(2), cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getString(7));
            Log.i("MYSQLITEHELPER", info.toString());
            list.add(info);
        }
        cursor.close();
        return list;
    }

    /**
     * 查询缓存的截图信息
     * @return 缓存截图信息
     */
    public List<ShootImgInfo> getAllShootImgs(){
        List<ShootImgInfo> list = new ArrayList<>();
        db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select requestId,shootImg,percent from t_shootimg",null);
        if(cursor == null) return null;
        while(cursor.moveToNext()){
            // The columns map in order to requestId, shootImg and percent.
            list.add(new ShootImgInfo(cursor.getString(0),cursor.getString(1),cursor.getString(2)));
        }
        cursor.close();
        return list;
    }
    /**
     * 根据id删除截图信息
     * @param requestId 截图信息
     */
    public void deleteShootImgById(String requestId){
        db = helper.getWritableDatabase();
        // Concatenating with "" turns a null id into the text "null", which matches only a row
        // stored with that literal key. If no row matches, nothing is deleted and no error is
        // raised.
        db.delete("t_shootimg", "requestId=?", new String[]{""+requestId});
    }
    /**
     * 根据id删除打卡请求信息
     * @param punchTime 打卡的时间唯一
     */
    public void deleteByTime(String punchTime){
        db = helper.getWritableDatabase();
        // punchTime is the primary key, so this removes at most one request.
        db.delete("t_request", "punchTime=?", new String[]{""+punchTime});
    }

    /**
     * 存储数据库中的预备的打卡请求
     * @param requestInfo 存储请求
     */
    public void addRequest(RequestInfo requestInfo){
        db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("punchTime", requestInfo.getPunchTime());
        values.put("userId", requestInfo.getId());
        values.put("userName", requestInfo.getUserName());
        values.put("time", requestInfo.getTime());
        values.put("reason", requestInfo.getReason());
        values.put("realReason", requestInfo.getRealReason());
        values.put("shootImg", requestInfo.getShootImg());
        values.put("percent", requestInfo.getPercent());
        // db.insert catches a constraint failure, such as a duplicate punchTime, and returns -1;
        // the return value is ignored here.
        db.insert("t_request", null, values);
    }
    /**
     * 根据punchTime查询缓存的打卡请求信息
     * @param time 打卡时间
     * @return 要查询的请求信息
     */
    public RequestInfo getRequestByTime(String time){
        db = helper.getWritableDatabase();
        // Because punchTime is the primary key, this query matches at most one row. When
        // moveToFirst finds none, the method returns null.
        Cursor cursor = db.query("t_request", new String[]{"punchTime", "userId", "userName", "time", "reason","realReason", "shootImg", "percent"}, "punchTime=?", new String[]{"" + time}, null, null, null);
        if (cursor == null) return null;
        RequestInfo requestInfo=null;
        if (cursor.moveToFirst()) {
            requestInfo = new RequestInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7));
        }
        cursor.close();
        return requestInfo;
    }

    /**
     * 删除所有的偷拍截图
     */
    public void deleteAllImgs(){
        db = helper.getWritableDatabase();
        // Removes every screenshot row and keeps the table.
        db.execSQL("delete from t_shootimg");
    }
}
