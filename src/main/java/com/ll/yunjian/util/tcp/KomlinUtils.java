/*
 * Routes outgoing text through MyAES.encrypt and incoming frames through HeAES.decrypt for
 * KomlinClient.
 */
package com.ll.yunjian.util.tcp;

public class KomlinUtils {

    private static MyAES mAes1 = new MyAES();
    private static HeAES mAes2 = new HeAES();

    //加密
    public static String getEncrypt(String text) {
        return MyAES.encrypt(text);
    }

    //解密
    public static String getDecrypt(String text) {
        return HeAES.decrypt(text);
    }
}
