/*
 * Callbacks that KomlinClient.call invokes on each registered listener for connection events.
 */
package com.ll.yunjian.util.tcp;

/**
 * @describe: 长连接客户端回调
 */
public interface KomlinSocketCallBack {
    void onOpen();
    void onClose();
    void onMessage(String text);
    void onError(Exception e);
}
