/*
 * Room row of the face table; the feature bytes are stored as a blob and handed back unchanged to
 * the face engine when faces are compared.
 */
package com.ll.yunjian.facedb.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A registered face: the person's id (userName), when it was registered and its face feature.
 */
@Entity(tableName = "face")
public class FaceEntity {
    /**
     * Zero until inserted, so Room generates the key; setFaceId stores the returned value so later
     * deletes can match the row.
     */
    @PrimaryKey(autoGenerate = true)
    private long faceId;
    private String userName;
    private Long registerTime;
    private byte[] featureData;

    public FaceEntity(String userName, Long registerTime, byte[] featureData) {
        this.userName = userName;
        this.registerTime = registerTime;
        this.featureData = featureData;
    }

    public long getFaceId() {
        return faceId;
    }

    public void setFaceId(long faceId) {
        this.faceId = faceId;
    }

    public String getUserName() {
        return userName;
    }

    public Long getRegisterTime() {
        return registerTime;
    }

    public byte[] getFeatureData() {
        return featureData;
    }
}
