/*
 * Retries queued clock-in records. Each run reads every stored RequestInfo, deletes the row, and
 * posts it as a form to the clockIn endpoint, spacing the posts one second apart. If the post
 * fails, the reply cannot be parsed, or its code is not "200", newInsert writes a copy back so a
 * later run retries it. addImg does the same for capture images through the logCapture endpoint
 * and insertImg.
 */
package com.ll.yunjian.task;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.ll.yunjian.api.vo.RequestInfo;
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

public class RequestService extends IntentService {
    private static final String TAG = "RequestService";

    /**
     * Both URLs are built from Constants.getSyncUrl() when the service object is constructed.
     */
    String url = Constants.getSyncUrl() + "app-IFA/attendance/attendanceLog/clockIn";
    String urlImg = Constants.getSyncUrl() + "app-IFA/attendance/attendanceLog/logCapture";
    List<RequestInfo> allList;
    RequestDao dao;

    public RequestService() {
        super("RequestService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        dao = RegisterAndRecognizeActivity.getObj().openRequestDB();
        allList = dao.getAllRequests();
        // Runs on the IntentService's own worker thread, so intents are handled one at a time.
        try {
            for (RequestInfo info : allList) {
                // The row is removed before the upload. Only the failure paths in setUploadData
                // put it back, so successful records leave the queue.
                dao.deleteByTime(info.getPunchTime());
                setUploadData(info);
                // An interrupt ends the loop; rows not yet reached stay untouched in the database
                // for the next run.
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * enqueue returns at once, and the callback may run after the loop has moved on to later
     * records. Network failure, a non-"200" code, unparseable JSON and any exception while
     * building the call all re-insert the record.
     */
    private void setUploadData(final RequestInfo info) {
        Log.i("RequestService:", "RequestService_time：");

        try {
            OkHttpClient client = new OkHttpClient();
            FormBody body = new FormBody.Builder()
                    .add("serialNo", Constants.getDeviceCode())
                    .add("userId", info.getId())
                    .add("clockInDate", info.getTime())
                    .build();
            Request request = new Request.Builder()
                    .post(body)
                    .url(url)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("RequestService:", "RequestService_fail:" + e.toString());
                    newInsert(info);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String callBack = jsonObject.getString("code");
                        Log.i("RequestService:", "RequestService_result:" + callBack);
                        //失败重新插入数据库
                        if (!callBack.equals("200")) {
                            newInsert(info);
                        }
                    } catch (JSONException e) {
                        newInsert(info);
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            newInsert(info);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the record field by field with an empty shoot image, so the re-queued row carries
     * no image data.
     */
    private void newInsert(RequestInfo info) {
        RequestInfo newInfo = new RequestInfo();
        newInfo.setId(info.getId());
        newInfo.setPunchTime(info.getPunchTime());
        newInfo.setUserName(info.getUserName());
        newInfo.setTime(info.getTime());
        newInfo.setShootImg("");
        newInfo.setReason(info.getReason());
        newInfo.setRealReason(info.getRealReason());
        newInfo.setPercent(info.getPercent());
        dao.insert(newInfo);
    }

    /**
     * Returns "" instead of throwing when the key is missing, and logs the key.
     */
    private String getJson(JSONObject obj, String key) {
        String result = "";
        try {
            result = obj.getString(key);
        } catch (JSONException e) {
            Log.w(TAG, "getJson: error key = " + key);
        }
        return result;
    }

    /**
     * Posts a capture image. A network failure, a non-"200" code or a JSON error stores the info
     * again with insertImg. An exception while building the request is only logged, so in that
     * case the info is not stored.
     */
    private void addImg(final ShootImgInfo info) {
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
                    .url(urlImg)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("ShootImgService:", "ShootImgService_fail:" + e.toString());
                    dao.insertImg(info);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String callBack = jsonObject.getString("code");
                        Log.i("ShootImgService:", "ShootImgService_result:" + callBack);
                        //失败重新插入数据库

                        if (!callBack.equals("200")) {
                            dao.insertImg(info);
                        }
                    } catch (JSONException e) {
                        dao.insertImg(info);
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
        // Starts empty until onHandleIntent replaces it with the DAO's result.
        allList = new ArrayList<>();
        Log.i("RequestService:", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("RequestService:", "onDestroy");
    }
}
