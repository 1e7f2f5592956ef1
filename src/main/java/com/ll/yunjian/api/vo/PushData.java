/*
 * A public-field holder that screens read after UserRepo.pushData succeeds.
 */
package com.ll.yunjian.api.vo;

/**
 * The backend's answer to a clock-in: the text to show ("status@detail" or plain) and the id of
 * the saved log, used to send the capture log.
 */
public class PushData {
    public String msg;
    public String saveLogId;
}
