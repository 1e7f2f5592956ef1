// Stand-in for Fast Android Networking (com.androidnetworking): only the file download the app uses,
// handed on to OkHttp. Downloads run one at a time in submission order on one worker thread; their
// callbacks come on the main thread in the same order.
package com.androidnetworking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.OkHttpClient;

public class AndroidNetworking {
    static OkHttpClient client;
    static Handler mainHandler;
    static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AndroidNetworking");
            t.setDaemon(true);
            return t;
        }
    });

    public static void initialize(Context context) {
        client = new OkHttpClient();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}
