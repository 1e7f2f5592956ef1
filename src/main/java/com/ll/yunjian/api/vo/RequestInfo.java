/*
 * A mutable bean for one cached, unsent clock-in. The no-arg constructor and the setters let it be
 * filled field by field, and the all-fields constructor builds a new entry in one step. Every
 * field is a String, including punchTime and percent, so numbers are held as text and the caller
 * converts them. toString prints every field for logging.
 */
package com.ll.yunjian.api.vo;

/**
 * A clock-in that could not be sent, cached in request.db until RequestService uploads it.
 * punchTime (epoch ms when it was cached) is its key; time is the clock-in time sent to the
 * backend; reason/realReason say why it failed.
 */
public class RequestInfo {
    private String punchTime;
    private String id;
    private String userName;
    private String time;
    private String reason;
    private String realReason;
    /**
     * The capture image, kept as the String later handed to addImg, in whatever encoding the
     * caller used.
     */
    private String shootImg;
    /**
     * The match percentage as text, passed through to addImg unchanged.
     */
    private String percent;

    public RequestInfo() {
    }

    /**
     * The argument order follows the field order; punchTime and time are both Strings, so swapping
     * them still compiles and goes unnoticed.
     */
    public RequestInfo(String punchTime, String id, String userName, String time, String reason,
                       String realReason, String shootImg, String percent) {
        this.punchTime = punchTime;
        this.id = id;
        this.userName = userName;
        this.time = time;
        this.reason = reason;
        this.realReason = realReason;
        this.shootImg = shootImg;
        this.percent = percent;
    }

    public String getPunchTime() {
        return punchTime;
    }

    public void setPunchTime(String punchTime) {
        this.punchTime = punchTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRealReason() {
        return realReason;
    }

    public void setRealReason(String realReason) {
        this.realReason = realReason;
    }

    public String getShootImg() {
        return shootImg;
    }

    public void setShootImg(String shootImg) {
        this.shootImg = shootImg;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    /**
     * Prints shootImg in full, so the output is at least as long as the image string.
     */
    @Override
    public String toString() {
        return "RequestInfo{punchTime='" + punchTime + "', id='" + id + "', userName='" + userName
                + "', time='" + time + "', reason='" + reason + "', realReason='" + realReason
                + "', shootImg='" + shootImg + "', percent='" + percent + "'}";
    }
}
