/*
 * Uploads stored capture images. Each run reads every ShootImgInfo row and posts it to the
 * logCapture endpoint with its request ID, image and match percentage, one second apart. A row is
 * deleted only when the server answers with code "200". Rows that fail stay in place and are sent
 * again on the next run.
 */
package com.ll.yunjian.task;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.ll.yunjian.api.vo.ShootImgInfo;
import com.ll.yunjian.common.Constants;
import com.ll.yunjian.sql.RequestDao;
import com.ll.yunjian.ui.activity.RegisterAndRecognizeActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ShootImgService extends IntentService {
    private static final String TAG = "ShootImgService";

    String url = Constants.getSyncUrl() + "app-IFA/attendance/attendanceLog/logCapture";
    List<ShootImgInfo> allList;
    RequestDao dao;

    public ShootImgService() {
        super("ShootImgService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        dao = RegisterAndRecognizeActivity.getObj().openRequestDB();
        allList = dao.getAllShootImgs();
        // Runs on the IntentService's own worker thread, so intents are handled one at a time.
        try {
            for (ShootImgInfo info : allList) {
                setFailedData(info);
                // An interrupt stops the loop; unsent rows remain stored.
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The call is asynchronous, and a network failure is ignored, which leaves the row in the
     * database.
     */
    private void setFailedData(final ShootImgInfo info) {
        Log.i("ShootImgService:", "ShootImgService_time：");
        try {
            OkHttpClient client = new OkHttpClient();
            FormBody body = new FormBody.Builder()
                    .add("saveLogId", info.getRequestId())
                    .add("captureBass64", info.getShootImg())
                    .add("contrastRatio", info.getPercent())
                    .build();
            Request request = new Request.Builder()
                    .post(body)
                    .url(url)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // Deletion is keyed by request ID and happens only on code "200"; any
                        // other code or a JSON error leaves the row for a retry.
                        if (new JSONObject(response.body().string()).getString("code").equals("200")) {
                            dao.deleteShootImgById(info.getRequestId());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        allList = new ArrayList<>();
        Log.i("ShootImgService:", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("ShootImgService:", "onDestroy");
    }
}
