/*
 * Room database over the face table, with one lazily built instance per process; callers reach
 * FaceDao through getInstance(context).faceDao().
 */
package com.ll.yunjian.facedb;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ll.yunjian.facedb.dao.FaceDao;
import com.ll.yunjian.facedb.entity.FaceEntity;

/**
 * The registered faces. Queries are allowed on the main thread: the recognition screen loads the
 * faces when its engines start.
 */
@Database(entities = {FaceEntity.class}, version = 1, exportSchema = false)
public abstract class FaceDatabase extends RoomDatabase {
    private static volatile FaceDatabase instance;

    public abstract FaceDao faceDao();

    // Double-checked locking: the volatile field publishes the finished instance, and the second
    // check inside the lock stops two threads that both saw null from each building one; the
    // application context keeps an activity from being held.
    public static FaceDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (FaceDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), FaceDatabase.class, "face.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}
