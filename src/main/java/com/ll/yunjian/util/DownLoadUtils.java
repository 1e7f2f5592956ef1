/*
 * Downloads a file from a URL into an apkFile folder under the app's cache directory, always
 * naming it update.apk, then passes it to install on one of two activities. download starts a new
 * thread for the work; downloadFile runs synchronously on the calling thread. Any exception is
 * printed and swallowed, and the File object is returned whether or not the copy or install ran.
 */
package com.ll.yunjian.util;

import android.content.Context;
import android.os.Environment;

import com.ll.yunjian.ui.activity.RegisterAndRecognizeActivity;
import com.ll.yunjian.ui.activity.SettingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadUtils {

    public static void download(String apkUrl, Context context, int flag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadFile(apkUrl, context, flag);
            }
        }).start();
    }

    private static String getDiskCacheDir(Context context) {
        // 获取缓存目录
        String cachePath;
        // External cache is chosen when storage is mounted or is built in (not removable);
        // otherwise the internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath(); // /sdcard/Android/data/项目包名/cache
        } else { // 无SD卡
            cachePath = context.getCacheDir().getPath(); // /data/data/项目包名/cache
        }
        return cachePath;
    }

    public static File downloadFile(String url, Context context, int flag) {
        String filePath = getDiskCacheDir(context) + "/apkFile";//文件存储路径
        File dirF = new File(filePath);
        if (!dirF.exists())
            dirF.mkdir();
        // The fixed name means each download overwrites the previous update.apk.
        String apkName = "update.apk";
        File file = new File(filePath, apkName);
        try {
            URL myURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
            InputStream inputStream = conn.getInputStream();
            FileOutputStream output = new FileOutputStream(file);
            byte buffer[] = new byte[1024];
            int numread = 0;
            conn.connect();
            int responseCode = conn.getResponseCode();
            // The body is copied only for responses below 400, in 1 KB chunks, until read returns
            // no more bytes.
            if (responseCode < 400) {
                while (inputStream != null && (numread = inputStream.read(buffer)) > 0) {
                    output.write(buffer, 0, numread);
                }
            }
            conn.disconnect();
            output.close();
            inputStream.close();
            // flag 1 sends the file to RegisterAndRecognizeActivity; any other value sends it to
            // SettingActivity. Both are reached through their static getObj().
            if (flag == 1)
                RegisterAndRecognizeActivity.getObj().install(file);
            else SettingActivity.getObj().install(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
}
