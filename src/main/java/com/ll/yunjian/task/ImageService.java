/*
 * Brings the local user table in line with the remote user list held by
 * RegisterAndRecognizeActivity.allList, then downloads face images for new users so the activity
 * can register them. onHandleIntent compares the two lists by ID and by content to build a delete
 * list and an add list. It removes deleted users and their face records first, then splits the
 * additions into card-only users, which go straight to insertDB, and face users, whose images
 * saveImgFiles downloads. The download callbacks share succeedList and finishedNum, and the last
 * one to resolve hands the successful users and cardList to registerFromFile.
 */
package com.ll.yunjian.task;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.ll.yunjian.CustomApplication;
import com.ll.yunjian.api.vo.UserInfo;
import com.ll.yunjian.common.Constants;
import com.ll.yunjian.facedb.FaceDatabase;
import com.ll.yunjian.facedb.entity.FaceEntity;
import com.ll.yunjian.sql.UserDao;
import com.ll.yunjian.ui.activity.RegisterAndRecognizeActivity;
import com.ll.yunjian.util.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImageService extends IntentService {
    private static final String TAG = "ImageService";

    /**
     * Read from the intent extra "type", defaulting to 0; 2 selects different finish codes and it
     * is passed through to insertDB and registerFromFile.
     */
    int type;
    UserDao dao;
    /**
     * Additions that have a face image URL; these are downloaded before registration.
     */
    List<UserInfo> faceList;
    /**
     * Additions with no face image; they are inserted without a download and passed along with the
     * face users on registration.
     */
    List<UserInfo> cardList;
    /**
     * Points at the activity's static list itself, so both sides see the same list object.
     */
    List<UserInfo> remoteList;
    /**
     * Written by the download callbacks; only users whose image downloaded are collected here.
     */
    List<UserInfo> succeedList;
    /**
     * Counts downloads that have resolved, whether they succeeded or failed, so the completion
     * branch runs once the count reaches its target.
     */
    int finishedNum;
    List<UserInfo> addList;
    List<UserInfo> delList;
    List<String> idList;
    List<String> remoteIdList;

    public ImageService() {
        super("ImageService");
    }
    //递归删除文件夹以及文件夹下的文件
    public static void deleteDirWithFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWithFile(file); // 递规的方式删除文件夹
        }
        // Succeeds only once every child has been removed by the loop above.
        dir.delete();// 删除目录本身
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The lists are rebuilt for every intent so entries from an earlier run on the same
        // service instance do not carry over.
        faceList = new ArrayList<>();
        cardList = new ArrayList<>();
        addList = new ArrayList<>();
        delList = new ArrayList<>();
        idList = new ArrayList<>();
        remoteIdList = new ArrayList<>();
        remoteList = RegisterAndRecognizeActivity.allList;
        Log.i("ImageService:", "ImageService_run:" + remoteList.size());
        type = intent.getIntExtra("type", 0);
        dao = RegisterAndRecognizeActivity.getObj().openUserDB();
        List<UserInfo> dataBaseList = dao.getAllUsers();
        Log.i("ImageService:", "ImageService_dataBase: " + dataBaseList.size());
        // An empty remote list means every local user is removed; the finish code then depends on
        // whether there was anything to clear and on type.
        if (remoteList.size() == 0) {
            if (dataBaseList.size() > 0) {
                RegisterAndRecognizeActivity.getObj().clearAll();
                dao.deleteAllUsers();
                if (type == 2) {
                    RegisterAndRecognizeActivity.getObj().setDownLoadFinish(3);
                } else {
                    RegisterAndRecognizeActivity.getObj().setDownLoadFinish(1);
                }
            } else {
                RegisterAndRecognizeActivity.getObj().setDownLoadFinish(4);
            }
            return;
        }
        if (dataBaseList.size() == 0) {
            // With an empty local table every remote user counts as new, and addList becomes the
            // remote list object itself.
            addList = remoteList;
        } else {
            //收集本地数据列表里的ID
            for (int i = 0; i < dataBaseList.size(); i++) {
                idList.add(dataBaseList.get(i).getId());
            }
            //收集服务器上的ID
            for (int i = 0; i < remoteList.size(); i++) {
                remoteIdList.add(remoteList.get(i).getId());
            }
            //添加列表添加ID以及变化了信息的ID
            for (int i = 0; i < remoteList.size(); i++) {
                if (idList.contains(remoteList.get(i).getId())) {
                    for (int j = 0; j < dataBaseList.size(); j++) {
                        if (remoteList.get(i).getId().equals(dataBaseList.get(j).getId())) {
                            if (!areItemSame(remoteList.get(i), dataBaseList.get(j))) {
                                delList.add(dataBaseList.get(j));
                                addList.add(remoteList.get(i));
                            }
                        }
                    }
                } else {
                    addList.add(remoteList.get(i));
                }
            }
            //删除列表添加ID
            for (int i = 0; i < dataBaseList.size(); i++) {
                if (!remoteIdList.contains(dataBaseList.get(i).getId())) {
                    delList.add(dataBaseList.get(i));
                }
            }
        }
        // Nothing changed, so the finish code is reported immediately and no download starts.
        if (delList.size() == 0 && addList.size() == 0) {
            if (type == 2) {
                RegisterAndRecognizeActivity.getObj().setDownLoadFinish(2);
            } else {
                RegisterAndRecognizeActivity.getObj().setDownLoadFinish(1);
            }
        } else {
            if (delList.size() > 0) {
                Log.i("ImageService:", "ImageService_delSize: " + delList.size());
                for (int i = 0; i < delList.size(); i++) {
                    // Users with a face image also have their FaceEntity records removed; these
                    // are looked up by matching userName against the user ID.
                    if (!TextUtils.isEmpty(delList.get(i).getFaceImg())) {
                        List<FaceEntity> list = searchByUserName(delList.get(i).getId());
                        RegisterAndRecognizeActivity.getObj().deleteFace(list);
                        dao.deleteById(delList.get(i).getId());
                    } else {
                        dao.deleteById(delList.get(i).getId());
                    }
                }
                // When there are only deletions, no download callback will report completion, so
                // the finish code is set here instead.
                if (addList.size() == 0) {
                    if (type == 2) {
                        RegisterAndRecognizeActivity.getObj().setDownLoadFinish(3);
                    } else {
                        RegisterAndRecognizeActivity.getObj().setDownLoadFinish(1);
                    }
                }
            }
            if (addList.size() > 0) {
                succeedList = new ArrayList<>();
                finishedNum = 0;
                for (int i = 0; i < addList.size(); i++) {
                    if (!TextUtils.isEmpty(addList.get(i).getFaceImg())) {
                        faceList.add(addList.get(i));
                    } else {
                        cardList.add(addList.get(i));
                    }
                    // The branch runs once, on the last item, after the face and card partitions
                    // are complete.
                    if (i + 1 == addList.size()) {
                        Log.i("ImageService:", "ImageService_cardSize: " + cardList.size());
                        Log.i("ImageService:", "ImageService_faceSize: " + faceList.size());
                        // If every addition is card-only, no download is needed.
                        if (addList.size() == cardList.size()) {
                            RegisterAndRecognizeActivity.getObj().insertDB(cardList, "allCard", type);
                        } else {
                            //一次性下发不得大于2000张图片
                            if (faceList.size() < 2000) {
                                for (int j = 0; j < faceList.size(); j++) {
                                    saveImgFiles(faceList, j, 0);
                                }
                            } else {
                                for (int j = 0; j < 2000; j++) {
                                    saveImgFiles(faceList, j, 2000);
                                }
                            }
                        }
                    }
                }
            }
        }


    }

    /**
     * Users are treated as unchanged when name, face image, card number and ID card all match.
     * Null and empty values are both normalised to "" first, so a null on one side still equals ""
     * on the other. Name is compared without that step and is called on data's value.
     */
    private boolean areItemSame(UserInfo data, UserInfo loc) {
        String dataImg = "";
        String locImg = "";
        String dataCard = "";
        String locCard = "";
        String dataICard = "";
        String locICard = "";
        if (!TextUtils.isEmpty(data.getFaceImg())) {
            dataImg = data.getFaceImg();
        }
        if (!TextUtils.isEmpty(loc.getFaceImg())) {
            locImg = loc.getFaceImg();
        }
        if (!TextUtils.isEmpty(data.getCardNum())) {
            dataCard = data.getCardNum();
        }
        if (!TextUtils.isEmpty(loc.getCardNum())) {
            locCard = loc.getCardNum();
        }
        if (!TextUtils.isEmpty(data.getIdCard())) {
            dataICard = data.getIdCard();
        }
        if (!TextUtils.isEmpty(loc.getIdCard())) {
            locICard = loc.getIdCard();
        }
        return data.getName().equals(loc.getName())
                && dataImg.equals(locImg)
                && dataCard.equals(locCard)
                && dataICard.equals(locICard);
    }

    /**
     * 查询人脸列表
     */
    private List<FaceEntity> searchByUserName(String name) {
        // Loads every face record and filters it in memory. A null result from the DAO yields an
        // empty list.
        List<FaceEntity> result = new LinkedList<>();
        //查询所有
        List<FaceEntity> faces = FaceDatabase.getInstance(CustomApplication.getApplication()).faceDao().getAllFaces();
        if (faces != null) {
            for (int i = 0; i < faces.size(); i++) {
                if (name.equals(faces.get(i).getUserName())) {
                    result.add(faces.get(i));
                }
            }
        }
        return result;
    }

    /**
     * Downloads one user's image into the register directory, named by the lower-cased ID plus
     * ".jpg". n is the index into users, and saveSizes is the completion target, where 0 means
     * users.size().
     */
    private void saveImgFiles(List<UserInfo> users, final int n, final int saveSizes) {
        final String filePath = Constants.DEFAULT_REGISTER_FACES_DIR;
        final String fileName = users.get(n).getId().toLowerCase() + ".jpg";
        DownloadListener listener = new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Runs in the download library's callback, so these shared fields are
                        // updated outside onHandleIntent's flow.
                        succeedList.add(users.get(n));
                        finishedNum++;
                        // Both branches fire registerFromFile once the resolved count hits the
                        // target, whether that is the full list or the 2000 cap.
                        if (saveSizes == 0) {
                            if (finishedNum == users.size()) {
                                RegisterAndRecognizeActivity.getObj().registerFromFile(type, succeedList, filePath, cardList);
                            }
                        } else {
                            if (finishedNum == saveSizes) {
                                RegisterAndRecognizeActivity.getObj().registerFromFile(type, succeedList, filePath, cardList);
                            }
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.i("ImageService:", "download failure:" + users.get(n).getName() + users.get(n).getFaceImg() + "//" + anError.getErrorDetail());
                        finishedNum++;
                        if (saveSizes == 0) {
                            if (finishedNum == users.size()) {
                                // If some downloads succeeded, they are registered anyway. If none
                                // did, the directory is removed, the IS_LOADING preference is
                                // cleared, and a toast is shown only when type is 1.
                                if (succeedList.size()>0) {
                                    RegisterAndRecognizeActivity.getObj().registerFromFile(type, succeedList, filePath, cardList);
                                }else {
                                    deleteDirWithFile(new File(filePath));
                                    SharedPreferencesUtils.saveBoolean("IS_LOADING", false);
                                    if (type == 1){
                                        RegisterAndRecognizeActivity.getObj().showToastDialog("下发完成", 1900);
                                    }
                                    Log.i("ImageService:", "onFinish: " + filePath);
                                }
                            }
                        } else {
                            if (finishedNum == saveSizes) {
                                if (succeedList.size()>0) {
                                    RegisterAndRecognizeActivity.getObj().registerFromFile(type, succeedList, filePath, cardList);
                                }else {
                                    deleteDirWithFile(new File(filePath));
                                    SharedPreferencesUtils.saveBoolean("IS_LOADING", false);
                                    if (type == 1){
                                        RegisterAndRecognizeActivity.getObj().showToastDialog("下发完成", 1900);
                                    }
                                    Log.i("ImageService:", "onFinish: " + filePath);
                                }
                            }
                        }
                    }
                };
        // A name that resolves outside the directory is reported through onError rather than
        // skipped. Skipping it would leave finishedNum short of its target, and completion would
        // never run.
        if (!isInsideDir(filePath, fileName)) {
            listener.onError(new ANError("invalid file name: " + fileName));
            return;
        }
        // The download runs asynchronously; the progress listener is empty, and only the
        // completion and error callbacks matter.
        AndroidNetworking.download(users.get(n).getFaceImg(), filePath, fileName)
                .setPriority(Priority.HIGH).build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                    }
                })
                .startDownload(listener);
    }

    /**
     * Both paths are canonicalised, so ".." segments and links are resolved before the prefix
     * test. The separator suffix rejects a name that resolves to the base itself or to a sibling
     * whose path merely begins with it. An ID like "../x" gives "../x.jpg", which resolves above
     * base and returns false, as does any IOException.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("ImageService:", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("ImageService:", "onDestroy");
    }

}
