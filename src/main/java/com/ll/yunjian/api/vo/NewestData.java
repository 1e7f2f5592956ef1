/*
 * A public-field holder read after a successful getNewest; url is its only field.
 */
package com.ll.yunjian.api.vo;

/**
 * The apk check's answer when a newer version exists: where to download it.
 */
public class NewestData {
    public String url;
}
