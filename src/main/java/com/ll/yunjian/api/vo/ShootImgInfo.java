/*
 * An immutable triple that matches UserRepo.addImg's arguments: requestId goes in as saveLogId,
 * shootImg as img and percent as percent.
 */
package com.ll.yunjian.api.vo;

/**
 * A cached capture log: the clock-in's log id, the capture image and the match percentage.
 */
public class ShootImgInfo {
    /**
     * The saveLogId returned in the clock-in's PushData.
     */
    private final String requestId;
    private final String shootImg;
    private final String percent;

    public ShootImgInfo(String requestId, String shootImg, String percent) {
        this.requestId = requestId;
        this.shootImg = shootImg;
        this.percent = percent;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getShootImg() {
        return shootImg;
    }

    public String getPercent() {
        return percent;
    }
}
