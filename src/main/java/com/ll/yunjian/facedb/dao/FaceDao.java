/*
 * Room access to the face table: load every row, insert one and get its generated key, delete a
 * batch matched on faceId, or empty the table.
 */
package com.ll.yunjian.facedb.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.ll.yunjian.facedb.entity.FaceEntity;

import java.util.List;

@Dao
public interface FaceDao {
    @Query("SELECT * FROM face")
    List<FaceEntity> getAllFaces();

    /** Returns the new row's faceId. */
    @Insert
    long insert(FaceEntity face);

    /** Deletes by faceId. */
    @Delete
    int deleteFaces(List<FaceEntity> faces);

    @Query("DELETE FROM face")
    int deleteAll();
}
