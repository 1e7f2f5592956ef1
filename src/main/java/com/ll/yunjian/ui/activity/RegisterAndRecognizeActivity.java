/*
 * Runs an attendance terminal screen. Camera preview frames go to RecognizeViewModel for face
 * detection and recognition, and a recognized face, or a card number from the serial reader, is
 * looked up in UserDao and punched to the server through UserRepo; failed punches are queued in
 * RequestDao for RequestService to resend. A KomlinClient TCP connection relays server commands
 * that mostly just set flags, and a one-second clock tick on the main thread acts on them: it
 * downloads face lists, reboots daily, reconnects and refreshes the online indicator. getNewList
 * starts ImageService, and the public methods registerFromFile, insertDB and setDownLoadFinish,
 * reachable through the static getObj(), continue that download; putNums then reconciles the face
 * database with the user table. Camera setup waits for the first layout pass and for permissions,
 * and isEnable lets only one punch dialog be active at a time.
 */
package com.ll.yunjian.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ll.yunjian.CustomApplication;
import com.ll.yunjian.R;
import com.ll.yunjian.api.repo.UserRepo;
import com.ll.yunjian.api.vo.NewestData;
import com.ll.yunjian.api.vo.PushData;
import com.ll.yunjian.api.vo.RequestInfo;
import com.ll.yunjian.api.vo.UserInfo;
import com.ll.yunjian.common.Constants;
import com.ll.yunjian.common.Resource;
import com.ll.yunjian.databinding.ActivityRegisterAndRecognizeBinding;
import com.ll.yunjian.facedb.FaceDatabase;
import com.ll.yunjian.facedb.entity.FaceEntity;
import com.ll.yunjian.sql.RequestDao;
import com.ll.yunjian.sql.UserDao;
import com.ll.yunjian.task.ImageService;
import com.ll.yunjian.task.RequestService;
import com.ll.yunjian.ui.callback.BatchRegisterCallback;
import com.ll.yunjian.ui.dialog.ShowFailDialog;
import com.ll.yunjian.ui.dialog.ShowPwdDialog;
import com.ll.yunjian.ui.dialog.ShowStatusDialog;
import com.ll.yunjian.ui.model.PreviewConfig;
import com.ll.yunjian.ui.viewmodel.RecognizeViewModel;
import com.ll.yunjian.util.ConfigUtil;
import com.ll.yunjian.util.DateUtil;
import com.ll.yunjian.util.DownLoadUtils;
import com.ll.yunjian.util.ErrorCodeUtil;
import com.ll.yunjian.util.FaceRectTransformer;
import com.ll.yunjian.util.RxTimer;
import com.ll.yunjian.util.SerialReadCard;
import com.ll.yunjian.util.SharedPreferencesUtils;
import com.ll.yunjian.util.camera.CameraListener;
import com.ll.yunjian.util.camera.DualCameraHelper;
import com.ll.yunjian.util.face.constants.LivenessType;
import com.ll.yunjian.util.face.model.FacePreviewInfo;
import com.ll.yunjian.util.shell.ShellCommand;
import com.ll.yunjian.util.tcp.KomlinClient;
import com.ll.yunjian.util.tcp.KomlinSocketCallBack;
import com.ll.yunjian.widget.FaceRectView;
import com.ll.yunjian.widget.RecognizeAreaView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnGlobalLayoutListener so camera setup can wait until the RGB preview view has been
 * measured, and SerialCallBack so card numbers from the serial reader arrive in getMessage.
 */
public class RegisterAndRecognizeActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener, SerialReadCard.SerialCallBack {
    /**
     * Filled in by dependency injection and used for every server call; onCreate calls ifNetwork
     * and update straight away, so it must already be set by then.
     */
    @Inject
    UserRepo repo;

    /**
     * Non-null only while an online punch result dialog is showing; closing it through its
     * negative button is what sets isEnable back to true.
     */
    private ShowStatusDialog mShowStatusDialog;

    private static final String TAG = "RegisterAndRecognize";
    /**
     * 所需的所有权限信息
     */
    private static final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * Request code passed to requestPermissions in onGlobalLayout and matched again in
     * afterRequestPermission.
     */
    private static final int ACTION_REQUEST_PERMISSIONS = 0x001;
    /**
     * Stays null until permissions are granted and layout has run; pauseCamera, resumeCamera and
     * onDestroy all check for null before using either helper.
     */
    private DualCameraHelper rgbCameraHelper;
    /**
     * Created only when the device has two cameras and IR liveness is configured, so it is often
     * null for the whole life of the activity.
     */
    private DualCameraHelper irCameraHelper;
    private RecognizeViewModel recognizeViewModel;
    /**
     * Maps face rectangles from camera preview coordinates to view coordinates; drawPreviewInfo
     * skips drawing until onCameraOpened has set it.
     */
    private FaceRectTransformer rgbFaceRectTransformer;
    private FaceRectTransformer irFaceRectTransformer;
    private TextView textViewRgb, textViewIr;
    private RecognizeAreaView recognizeAreaView;
    private ActivityRegisterAndRecognizeBinding binding;
    private ShowFailDialog mShowFailDialog;
    private KomlinClient mTcpClient;
    /**
     * Set by a REG_BACK 200 message from the TCP callback and consumed by the next clock tick,
     * which then downloads the face list and replays queued punches.
     */
    private boolean canGetList = false;
    /**
     * Set by a RESTART command; the next clock tick clears it, shows a notice and reboots the
     * device.
     */
    private boolean toRestart = false;
    /**
     * Set by a RefreshFace command; the next clock tick downloads the face list without replaying
     * queued punches.
     */
    private boolean onlyFace = false;
    ShowPwdDialog showPwdDialog;
    /**
     * Local flag for drawing extra text beside face rectangles; passed to getDrawInfo on every
     * frame and toggled by openRectInfoDraw(View).
     */
    private boolean openRectInfoDraw;
    private LivenessType livenessType;
    RequestDao mRequestDao;
    UserDao mUserDao;
    RxTimer mRxTimer;
    RxTimer mRxTimerNet;
    /**
     * Gate for starting a punch: face events and card reads are ignored while it is false. Cleared
     * when a punch starts and in onPause; set again when a result dialog is closed and in
     * onResume.
     */
    boolean isEnable = true;
    /**
     * Holds "0" for off and anything else for on, mirrored to the WHITE_LED preference each time
     * the light button is pressed.
     */
    String lightStatus = "0";
    /**
     * Assigned in onCreate, so getObj returns whichever instance ran onCreate last.
     */
    private static RegisterAndRecognizeActivity mRegisterAndRecognizeActivity;
    private String deviceCode = Constants.getDeviceCode();
    /**
     * Lets only one registerFromFile batch run at a time; set back to true at the end of onFinish.
     */
    private boolean registerFinish = true;
    /**
     * Result of the most recent httpOpen probe. The device counts as online only when this and the
     * WIFI_OR_NOT preference are both true.
     */
    private boolean network = false;
    /**
     * Latest face index from the server, replaced as a whole on each successful getFaceIndex;
     * registerFromFile's onFinish picks the succeeded users out of it by id.
     */
    public static List<UserInfo> allList;
    SerialReadCard serialPortUtils;
    /**
     * Subscription for the one-second clock in initTime; disposing it in onDestroy also cancels
     * the periodic worker.
     */
    Disposable timeDisposable;

    /**
     * Static access to the running activity for code outside it; returns null before the first
     * onCreate.
     */
    public static RegisterAndRecognizeActivity getObj() {
        return mRegisterAndRecognizeActivity;
    }

    /**
     * Deletes depth first, because File.delete does not remove a directory that still has entries.
     * A null, missing or non-directory argument returns without doing anything.
     */
    public static void deleteDirWithFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteDirWithFile(file);
        }
        dir.delete();
    }

    /**
     * Encodes a bitmap as JPEG at quality 100, then lowers the quality by 10 and encodes again
     * until the result is no more than 150 KB. For example, 400 KB at 100, 220 KB at 90 and 140 KB
     * at 80 stops at quality 80. The bytes are returned as Base64 with the DEFAULT flag, which
     * wraps lines.
     */
    public static String compressImage(Bitmap image) {
        Log.i(TAG, "bitmapSize" + image.getByteCount() / 1024);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Integer KB comparison, so anything below 151 × 1024 bytes passes: 153,599 bytes counts
        // as 149 KB and ends the loop.
        while (baos.toByteArray().length / 1024 > 150) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            Log.e("compressImage_bitmap", "11\u5faa\u73af\u538b\u7f29:" + baos.toByteArray().length + "//" + options);
        }
        Log.i("RequestService:", "test_time2:压缩完成");
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Returns an empty string instead of throwing when the key is missing, so the callers below
     * save an empty password rather than dropping the whole message.
     */
    private String getJson(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            Log.w(TAG, "getJson: error key = " + key);
            return "";
        }
    }

    /**
     * Handles server messages that have a "ctrl" command and a "code". Most branches only update
     * preferences or set flags that the clock tick reads later. If a required field is missing,
     * the JSONException is caught and the message is dropped.
     */
    KomlinSocketCallBack mTcpCallBack = new KomlinSocketCallBack() {
        @Override
        public void onMessage(String data) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                Log.i(TAG, "tcp_json: " + jsonObject.optString("ctrl"));
                String code = jsonObject.getString("code");
                String ctrl = jsonObject.getString("ctrl");
                // Registration reply. Only code 200 stores the device password, marks the device
                // connected, clears IS_LOADING and requests a face download; any other code is
                // ignored.
                if ("REG_BACK".equals(ctrl)) {
                    if ("200".equals(code)) {
                        jsonObject = jsonObject.getJSONObject("data");
                        SharedPreferencesUtils.saveString("DEVICE_PASSWORD", getJson(jsonObject, "devicePass"));
                        SharedPreferencesUtils.saveBoolean("WIFI_OR_NOT", true);
                        SharedPreferencesUtils.saveBoolean("IS_LOADING", false);
                        canGetList = true;
                    }
                } else if ("BEAT_BACK".equals(ctrl)) {
                    jsonObject = jsonObject.getJSONObject("data");
                    if (!SharedPreferencesUtils.getBoolean("WIFI_OR_NOT", false)) {
                        SharedPreferencesUtils.saveBoolean("WIFI_OR_NOT", true);
                    }
                    String pwdBack = getJson(jsonObject, "devicePass");
                    if (!SharedPreferencesUtils.getString("DEVICE_PASSWORD", "").equals(pwdBack)) {
                        SharedPreferencesUtils.saveString("DEVICE_PASSWORD", pwdBack);
                    }
                } else if ("BEAT_FAIL".equals(ctrl)) {
                    Log.i(TAG, "tcp_json_Fail: " + data);
                    if (SharedPreferencesUtils.getBoolean("WIFI_OR_NOT", false)) {
                        SharedPreferencesUtils.saveBoolean("WIFI_OR_NOT", false);
                    }
                    binding.circleBar.setVisibility(View.INVISIBLE);
                    SharedPreferencesUtils.saveBoolean("IS_LOADING", false);
                } else if ("RefreshFace".equals(ctrl)) {
                    onlyFace = true;
                } else if ("RESTART".equals(ctrl)) {
                    toRestart = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Exception ex) {
            // Errors are only logged, and that happens on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("RegisterAndRecognizeActivity", "mTcpCallBack==" + ex.toString());
                }
            });
        }

        @Override
        public void onOpen() {

        }

        @Override
        public void onClose() {

        }
    };

    /**
     * Order matters here: the DAOs and allList must exist before the clock and timers can use
     * them, initData sets livenessType before initViewModel passes it on, and initView registers
     * the layout listener that later starts the cameras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_register_and_recognize);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //锁定当前屏幕方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        //隐藏下方虚拟按键
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Hides the navigation bar; with IMMERSIVE_STICKY it hides itself again after the user
            // swipes it into view.
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().setAttributes(params);
        }

        binding.settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password dialog; reaching settings depends on jumpForResult.
                jumpOrNot();
            }
        });
        binding.version.setText("版本号：" + Constants.VERSION_NAME);
        // A long press on the offline icon opens the system uninstall screen for this package.
        binding.wifiStatusFail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Uri packageURI = Uri.fromParts("package", "com.ll.yunjian", null);
                Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
                startActivity(intent);
                return true;
            }
        });

        mRegisterAndRecognizeActivity = this;
        mUserDao = new UserDao(this);
        mRequestDao = new RequestDao(this);
        allList = new ArrayList<>();
        // Starts the one-second clock, which drives most of the periodic behaviour below.
        initTime();
        initData();
        initViewModel();
        initView();
        // The local draw flag starts false while the view model's text flag starts true;
        // openRectInfoDraw(View) later sets both to the same value.
        openRectInfoDraw = false;
        recognizeViewModel.setDrawRectInfoTextValue(true);
        // First network probe; the timer below repeats it every 30,000 ms.
        ifNetwork();

        mRxTimerNet = new RxTimer();
        mRxTimerNet.interval(30000, (number) -> ifNetwork());
        binding.circleBar.setText("下发");
        // Progress runs from 0 to 100: setDownLoad starts it at 6, and onProcess maps batch
        // progress onto the remaining 94.
        binding.circleBar.setMax(100);
        binding.faceRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Manual refresh is refused when offline, and also while the progress bar is
                // visible because a download is already running; otherwise getNewList(1) runs,
                // which shows start and finish toasts.
                if (!SharedPreferencesUtils.getBoolean("WIFI_OR_NOT", false) || !network) {
                    showToastDialog("设备与服务断开连接", 1900);
                } else {
                    if (binding.circleBar.getVisibility() == View.VISIBLE) {
                        showToastDialog("正在下发...", 1900);
                    } else {
                        getNewList(1);
                    }
                }
            }
        });
        // Shows how many users are stored locally; setDownLoadFinish refreshes this count after
        // downloads.
        binding.userNum.setText(mUserDao.getAllUsers().size() + "人");
        // Removes the registration image folder left from an earlier run before any new download
        // starts.
        deleteDirWithFile(new File(Constants.DEFAULT_REGISTER_FACES_DIR));
        // Connects to the server as "REG" with this device's code; the callback above receives
        // every message.
        mTcpClient = KomlinClient.getInstance("REG", deviceCode);

        mTcpClient.registerSocketListener(mTcpCallBack);
        // Version check at startup. With "create", an ERROR result matches neither branch in
        // update, so no toast is shown and no download starts.
        update("create");
        mRxTimer = new RxTimer();
        // Every 1,200,000 ms (20 minutes), while online, runs a silent face download (type 2, no
        // progress bar) and replays queued punches.
        mRxTimer.interval(1200000, (number) -> {
            Log.i(TAG, "定时刷新时间: " + binding.time.getText().toString());
            if (SharedPreferencesUtils.getBoolean("WIFI_OR_NOT", false) && network) {
                getNewList(2);
            }
            if (SharedPreferencesUtils.getBoolean("WIFI_OR_NOT", false) && network) {
                getRequestList();
            }
        });

        //check white Led
        checkLed();
        binding.lightUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes 1 or 0 to the white_led device node through a root shell and saves the
                // new state. If the stored value is empty, the first press switches the light off.
                if (lightStatus.equals("0")) {
                    lightStatus = "1";
                    ShellCommand.exec(new String[]{"echo 1 > /sys/devices/virtual/custom_class/custom_dev/white_led"}, true);
                    binding.lightUp.setImageResource(R.drawable.lightbulb_on);
                    SharedPreferencesUtils.saveString("WHITE_LED", lightStatus);
                } else {
                    lightStatus = "0";
                    ShellCommand.exec(new String[]{"echo 0 > /sys/devices/virtual/custom_class/custom_dev/white_led"}, true);
                    binding.lightUp.setImageResource(R.drawable.lightbulb_off);
                    SharedPreferencesUtils.saveString("WHITE_LED", lightStatus);
                }
            }
        });
        // The serial card reader is not set up when the device code equals this fixed value, so
        // card punches are unavailable on that device.
        if(!Constants.getDeviceCode().equals("2Y72313004946189")){
            // 实例化串口数据解析对象并设置回调函数
            serialPortUtils = SerialReadCard.getInstance();
            serialPortUtils.setSerialCallBack(this);
        }
    }

    /**
     * Serial reader callback. isEnable is checked before posting, so a card read while a punch
     * dialog is open is dropped. The number is upper-cased and handled on the UI thread, because
     * normCard may open dialogs.
     */
    @Override
    public void getMessage(final String msg) {
        if (isEnable) {
            //串口读卡回调
            runOnUiThread(new Runnable() {
                public void run() {
                    if (!TextUtils.isEmpty(msg)) {
                        normCard(msg.toUpperCase());
                    }
                }
            });
        }
    }

    /**
     * A missing preference reads as an empty string and takes the else branch, so on first run the
     * LED is switched on while lightStatus stays empty.
     */
    private void checkLed() {
        lightStatus = SharedPreferencesUtils.getString("WHITE_LED", "");
        if (lightStatus.equals("0")) {
            binding.lightUp.setImageResource(R.drawable.lightbulb_off);
            ShellCommand.exec(new String[]{"echo 0 > /sys/devices/virtual/custom_class/custom_dev/white_led"}, true);
        } else {
            binding.lightUp.setImageResource(R.drawable.lightbulb_on);
            ShellCommand.exec(new String[]{"echo 1 > /sys/devices/virtual/custom_class/custom_dev/white_led"}, true);
        }
    }

    /**
     * Opens at most one password dialog and pauses the cameras while it is shown. Cancel resumes
     * them; confirm only dismisses the dialog, and the password path goes through jumpForResult,
     * which resumes the cameras only when the password is wrong.
     */
    private void jumpOrNot() {
        if (showPwdDialog == null) {
            pauseCamera();
            showPwdDialog = new ShowPwdDialog(this);
            showPwdDialog.setOnClickBottomListener(new ShowPwdDialog.OnClickBottomListener() {

                @Override
                public void onPositiveClick() {
                    if (showPwdDialog != null) {
                        showPwdDialog.dismiss();
                        showPwdDialog = null;
                    }
                }

                @Override
                public void onNegtiveClick() {
                    resumeCamera();
                    if (showPwdDialog != null) {
                        showPwdDialog.dismiss();
                        showPwdDialog = null;
                    }
                }
            }).show();
        }
    }

    /**
     * Each call observes a new LiveData from httpOpen. Only SUCCESS and ERROR change network; any
     * other status leaves the last value in place.
     */
    private void ifNetwork() {
        repo.httpOpen().observe(this, new Observer<Resource<Object>>() {
            @Override
            public void onChanged(Resource<Object> resource) {
                switch (resource.status) {
                    case SUCCESS:
                        network = true;
                        break;
                    case ERROR:
                        network = false;
                        break;
                }
            }
        });
    }

    /**
     * Opens settings only when pwd exactly matches the DEVICE_PASSWORD saved from TCP messages. On
     * success the cameras stay paused until onResume restarts them when the user comes back.
     */
    public void jumpForResult(String pwd) {
        if (showPwdDialog != null) {
            showPwdDialog.dismiss();
            showPwdDialog = null;
        }
        if (SharedPreferencesUtils.getString("DEVICE_PASSWORD", "").equals(pwd)) {
            startActivity(new Intent(RegisterAndRecognizeActivity.this, SettingActivity.class));
        } else {
            resumeCamera();
            showToastDialog("密码错误", 1900);
        }
    }

    /**
     * An IO worker emits DateUtil.getTime every 1,000 ms from time zero, and observeOn moves
     * handling to the main thread. All time-based actions compare the string exactly, so an action
     * is missed if the tick for that second is skipped.
     */
    private void initTime() {
        binding.date.setText(DateUtil.getDateAndWeek());
        timeDisposable = Observable.create(new ObservableOnSubscribe<String>() {
            private String time;

            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Scheduler.Worker worker = Schedulers.io().createWorker();
                // Ties the worker to the emitter, so disposing timeDisposable cancels the periodic
                // task.
                emitter.setDisposable(worker);
                worker.schedulePeriodically(new Runnable() {
                    @Override
                    public void run() {
                        time = DateUtil.getTime();
                        emitter.onNext(time);
                    }
                }, 0, 1000, TimeUnit.MILLISECONDS);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String time) throws Exception {
                        binding.time.setText(time);
                        // At midnight the date label is refreshed and, when online, update("time")
                        // runs; if that reports no new version, it downloads faces and replays
                        // punches instead.
                        if (time.equals("00:00:00")) {
                            binding.date.setText(DateUtil.getDateAndWeek());
                            if (SharedPreferencesUtils.getBoolean("WIFI_OR_NOT", false) && network) {
                                update("time");
                            }

                        }
                        // At 02:00:00, or on a pending RESTART command, a notice is shown and a
                        // root shell runs reboot 4,200 ms later, which leaves the toast time to
                        // display.
                        if (time.equals("02:00:00") || toRestart) {
                            //设备重启合理提示语
                            toRestart = false;
                            showToastDialog("设备每日自检中，请稍后", 2200);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ShellCommand.exec("reboot", true);
                                }
                            }, 4200);

                        }
                        // Uses the seconds field of the hh:mm:ss string: while the WIFI_OR_NOT
                        // preference says disconnected, the TCP client is torn down and rebuilt
                        // every 30 s (at :00 and :30), and the callback is registered again on the
                        // new instance.
                        if ((time.substring(6).equals("00") || time.substring(6).equals("30")) && !SharedPreferencesUtils.getBoolean("WIFI_OR_NOT", false)) {
                            mTcpClient.setEvent();
                            mTcpClient.close();
                            mTcpClient.cleanConnect();
                            mTcpClient = KomlinClient.getInstance("REG", deviceCode);
                            mTcpClient.registerSocketListener(mTcpCallBack);
                        }
                        // canGetList is checked first. If both flags are set on the same tick,
                        // onlyFace stays set and triggers a second getNewList(0) on the next tick.
                        if (canGetList) {
                            canGetList = false;
                            getNewList(0);
                            getRequestList();
                        } else if (onlyFace) {
                            onlyFace = false;
                            getNewList(0);
                        }
                        // Updates the online/offline indicators every second. The offline path
                        // also hides the progress bar and clears IS_LOADING, so a download cut off
                        // by disconnection does not block the next one.
                        if (SharedPreferencesUtils.getBoolean("WIFI_OR_NOT", false) && network) {
                            binding.wifiStatusOK.setVisibility(View.VISIBLE);
                            binding.wifiStatusFail.setVisibility(View.GONE);
                            binding.noNetText.setVisibility(View.GONE);
                            binding.faceMain.setBackgroundResource(R.color.transparent);
                        } else {
                            binding.wifiStatusOK.setVisibility(View.GONE);
                            binding.wifiStatusFail.setVisibility(View.VISIBLE);
                            binding.noNetText.setVisibility(View.VISIBLE);
                            binding.faceMain.setBackgroundResource(R.drawable.bg_with_line);
                            binding.circleBar.setVisibility(View.INVISIBLE);
                            SharedPreferencesUtils.saveBoolean("IS_LOADING", false);
                        }

                    }
                });

    }

    /**
     * Inserts users by id or, for an existing id, updates only the face image and card number.
     * Only with listType "allCard" is the finish step run, after the last element: type 2 finishes
     * silently with 3, anything else with 1, which shows a toast. An empty list never reaches the
     * finish step.
     */
    public void insertDB(List<UserInfo> lists, String listType, int type) {
        for (int i = 0; i < lists.size(); i++) {
            UserInfo user = mUserDao.getUserById(lists.get(i).getId());
            if (user == null) {
                mUserDao.insert(lists.get(i));
            } else {
                Log.e("TAG", " updateDB: " + lists.get(i).getName());
                mUserDao.updateImgById(lists.get(i).getId(), lists.get(i).getFaceImg(), lists.get(i).getCardNum());
            }
            if (listType.equals("allCard") && i + 1 == lists.size()) {
                if (type == 2) {
                    setDownLoadFinish(3);
                } else {
                    setDownLoadFinish(1);
                }
            }
        }
    }

    /**
     * Looks the card up twice, once for the name and once for the id. An unknown card only plays a
     * voice prompt on a new thread. A known card blocks further reads and punches with an empty
     * percent, so no photo record is uploaded.
     */
    private void normCard(String id) {
        String name = userNameByCard(id);
        if (!name.equals("")) {
            Log.i("RequestService:", "takephoto_user:" + id + "/////" + name);
            isEnable = false;
            String uid = userIdByCard(id);
            pushUser(null, name, uid, "");
        } else {
            Log.i("RequestService:", "takephoto_user:" + id + "/////not-found");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    showVoiceLocal("未找到");
                }
            }).start();
        }
    }

    /**
     * On API 24 and above the APK must be shared as a FileProvider content URI with a read grant;
     * older versions use a plain file URI. Also dismisses the loading dialog that update opened.
     */
    public void install(File file) {
        dismissLoadingDialog();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(RegisterAndRecognizeActivity.this, "com.ll.yunjian.fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        intent.putExtra("IMPLUS_INSTALL", "SILENT_INSTALL");
        startActivity(intent);
    }

    /**
     * whichFrom is 0 for clock or TCP triggers, 1 for the manual button and 2 for the 20-minute
     * timer. Counts are reported first with pushNums(0). On SUCCESS allList is always replaced,
     * but ImageService starts only when IS_LOADING is false; the flag is set first so overlapping
     * calls only refresh the list.
     */
    public void getNewList(int whichFrom) {
        Log.i(TAG, "allList.getNewList: " + whichFrom);
        pushNums(0);
        repo.getFaceIndex().observe(this, new Observer<Resource<List<UserInfo>>>() {
            @Override
            public void onChanged(Resource<List<UserInfo>> listResource) {
                switch (listResource.status) {
                    case SUCCESS:
                        List<UserInfo> list = new ArrayList<>();
                        Log.i(TAG, "allList.size_load: " + listResource.data);
                        list.addAll(listResource.data);
                        allList = list;
                        if (!SharedPreferencesUtils.getBoolean("IS_LOADING", false)) {
                            SharedPreferencesUtils.saveBoolean("IS_LOADING", true);
                            // The silent timer download (2) does not show the progress bar; only
                            // the manual download (1) announces its start.
                            if (whichFrom != 2) {
                                setDownLoad();
                            }
                            if (whichFrom == 1) {
                                showToastDialog("开始下发", 1900);
                            }
                            Bundle bundle = new Bundle();
                            // ImageService receives whichFrom under "type".
                            bundle.putInt("type", whichFrom);
                            Intent intent = new Intent(RegisterAndRecognizeActivity.this, ImageService.class);
                            intent.putExtras(bundle);
                            startService(intent);
                        } else {
                            Log.i(TAG, "allList.size_last_unfinish: " + allList.size());
                        }
                        break;
                    case ERROR:
                        showToastDialog(listResource.errorMessage, 1900);
                        break;
                }
            }
        });
    }

    /**
     * Starts at 6 to match the +6 offset that onProcess adds to batch progress.
     */
    public void setDownLoad() {
        binding.circleBar.setVisibility(View.VISIBLE);
        binding.circleBar.setProgress(6);
    }

    /**
     * show values 2 and 4 only hide the progress bar. Any other value also refreshes the user
     * count, and 1 additionally shows the completion toast. Value 4 just clears IS_LOADING; every
     * other value runs putNums. For example, insertDB with type 2 sends 3: the count is refreshed,
     * no toast is shown, and reconciliation runs.
     */
    public void setDownLoadFinish(int show) {
        if (show == 2 || show == 4) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    binding.circleBar.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show == 1) {
                        showToastDialog("下发完成", 1900);
                    }
                    binding.userNum.setText(mUserDao.getAllUsers().size() + "人");
                    binding.circleBar.setVisibility(View.INVISIBLE);
                }
            });
        }
        if (show == 4) {
            SharedPreferencesUtils.saveBoolean("IS_LOADING", false);
        } else {
            putNums();
        }
    }

    /**
     * Reports counts, then reconciles on a worker thread. A user with a face image but no face
     * entry has the image cleared. A user with several entries keeps only the newest. A user
     * without a face image loses all entries. Entries whose user id is no longer in the table are
     * deleted. Finally the engine list is reloaded and counts are reported again. IS_LOADING is
     * cleared on the calling thread without waiting for this work.
     */
    private void putNums() {
        pushNums(1);
        runOnSubThread(new Runnable() {
            @Override
            public void run() {
                List<FaceEntity> face = FaceDatabase.getInstance(CustomApplication.getApplication()).faceDao().getAllFaces();
                Log.i(TAG, "pushNum_all: " + face.size());
                List<UserInfo> userInfo = mUserDao.getAllUsers();
                for (int i = 0; i < userInfo.size(); i++) {
                    String uid = userInfo.get(i).getId();
                    // Face entities keep the user id in their userName field, which is why they
                    // are matched against getId here and further down.
                    List<FaceEntity> userFaces = searchByUserName(face, uid);
                    if (!TextUtils.isEmpty(userInfo.get(i).getFaceImg())) {
                        if (userFaces.size() == 0) {
                            mUserDao.updateImgById(userInfo.get(i).getId(), "", userInfo.get(i).getCardNum());
                        } else if (userFaces.size() > 1) {
                            // 只保留注册时间最新的人脸
                            Long newestTime = userFaces.get(0).getRegisterTime();
                            int keep = 0;
                            for (int j = 1; j < userFaces.size(); j++) {
                                Long registerTime = userFaces.get(j).getRegisterTime();
                                if (registerTime >= newestTime) {
                                    newestTime = registerTime;
                                    getObj().deleteOneFace(userFaces.get(keep));
                                    keep = j;
                                } else {
                                    getObj().deleteOneFace(userFaces.get(j));
                                }
                            }
                        }
                    } else {
                        Log.i("RequestService:", "takephoto_getFaceImg:" + userInfo.get(i).getFaceImg());
                        if (userFaces.size() > 0) {
                            getObj().deleteFace(userFaces);
                        }
                    }
                }
                List<FaceEntity> remainingFaces = FaceDatabase.getInstance(CustomApplication.getApplication()).faceDao().getAllFaces();
                List<UserInfo> remainingUsers = mUserDao.getAllUsers();
                List<String> userIds = new ArrayList<>();
                List<FaceEntity> clearFace = new ArrayList<>();
                for (int i = 0; i < remainingUsers.size(); i++) {
                    userIds.add(remainingUsers.get(i).getId());
                }
                for (int j = 0; j < remainingFaces.size(); j++) {
                    if (!userIds.contains(remainingFaces.get(j).getUserName())) {
                        clearFace.add(remainingFaces.get(j));
                    }
                }
                if (clearFace.size() > 0) {
                    getObj().deleteFace(clearFace);
                }
                // Reloads the recognition engine's face list so deleted faces stop matching, then
                // reports the counts after reconciliation.
                reload();
                pushNums(2);
            }
        });
        SharedPreferencesUtils.saveBoolean("IS_LOADING", false);
    }

    /**
     * from marks the stage: 0 before a download, 1 before reconciliation, 2 after it. The face and
     * user counts are read on a worker thread, the request count on the UI thread, and the
     * server's answer is ignored.
     */
    private void pushNums(int from) {
        runOnSubThread(new Runnable() {
            @Override
            public void run() {
                int faceSize = recognizeViewModel.getFaceTotal();
                int userSize = mUserDao.getAllUsers().size();
                Log.i(TAG, "pushNum_request: " + from + "======" + faceSize + " /  " + userSize);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int requestSize = getRequestListSize();
                        repo.pushNum(faceSize, userSize, requestSize, from).observe(RegisterAndRecognizeActivity.this, new Observer<Resource<String>>() {
                            @Override
                            public void onChanged(Resource<String> stringResource) {

                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Returns 0 when the request DAO has not been created yet.
     */
    public int getRequestListSize() {
        if (mRequestDao != null) {
            return mRequestDao.getAllRequests().size();
        }
        return 0;
    }

    /**
     * Returns a new list with the entries whose userName equals the given id exactly; the source
     * list is not changed.
     */
    private List<FaceEntity> searchByUserName(List<FaceEntity> originList, String userName) {
        List<FaceEntity> tempFaceList = new LinkedList<>();
        for (int i = 0; i < originList.size(); i++) {
            if (userName.equals(originList.get(i).getUserName())) {
                tempFaceList.add(originList.get(i));
            }
        }
        return tempFaceList;
    }

    /**
     * Starts RequestService only when punches are queued. Locally saved shoot images are deleted
     * here without being uploaded.
     */
    private void getRequestList() {
        List<RequestInfo> lists = mRequestDao.getAllRequests();
        Log.i("RequestService:", "RequestService_run:" + lists.size());
        if (lists.size() > 0) {
            startService(new Intent(RegisterAndRecognizeActivity.this, RequestService.class));
        }
        List imgs = mRequestDao.getAllShootImgs();
        Log.i("ShootImgService:", "ShootImgService_run:" + imgs.size());
        if (imgs.size() > 0) {
            mRequestDao.deleteAllImgs();
        }
    }

    /**
     * where is "create", "time" or "click". A newer version sets IS_LOADING, which blocks face
     * downloads, pauses the cameras and starts the APK download with a loading dialog. An ERROR
     * leads to a face download and punch replay only for "time" while TCP is open, and to a toast
     * only for "click" when the code is not 8001.
     */
    private void update(String where) {
        Log.i("update_" + where, Constants.getDeviceCode());
        repo.getNewest().observe(this, new Observer<Resource<NewestData>>() {
            @Override
            public void onChanged(Resource<NewestData> stringResource) {
                switch (stringResource.status) {
                    case SUCCESS:
                        SharedPreferencesUtils.saveBoolean("IS_LOADING", true);
                        pauseCamera();
                        DownLoadUtils.download(stringResource.data.url, RegisterAndRecognizeActivity.this, 1);
                        showLoadingDialog("正在更新最新版本...");
                        break;
                    case ERROR:
                        if (mTcpClient.isOpen() && where.equals("time")) {
                            getNewList(0);
                            getRequestList();
                        }
                        if (stringResource.errorCode != 8001 && where.equals("click")) {
                            showToastDialog(stringResource.errorMessage, 1900);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Runs one batch at a time; a call made while another batch is running is dropped. cardList is
     * added to the users inserted on success.
     */
    public void registerFromFile(int type, List<UserInfo> list, String path, List<UserInfo> cardList) {
        if (registerFinish) {
            registerFinish = false;
            recognizeViewModel.registerFromFile(list.size(), RegisterAndRecognizeActivity.this, new File(path), new BatchRegisterCallback() {
                @Override
                public void onProcess(int count, int errorCount, int allCount) {
                    runOnUiThread(() -> {
                        // Maps batch progress onto 6 to 100. For 50 of 200, integer math gives 50
                        // × 94 / 200 = 23, so the bar shows 29; the floor has no effect because
                        // the division is already integer.
                        double progress = Math.floor(count * 94 / allCount);
                        Log.e("RegisterAndRecognize", "onProcess: " + progress + "%,进行：" + count + ";失败:" + errorCount + ";总数:" + allCount);
                        binding.circleBar.setProgress((int) progress + 6);
                    });
                }

                @Override
                public void onFinish(int successCount, int errorCount, int allCount, String showMessage, List<String> succeedIds) {
                    // Collects the allList entries whose ids succeeded. The insert and toast
                    // happen only when the number collected reaches succeedIds.size(), so if
                    // allList has been replaced and lacks some ids, nothing is inserted. insertDB
                    // gets an empty listType so it does not run its own finish step.
                    Log.e(TAG, "succeed:" + succeedIds.size());
                    if (succeedIds.size() > 0) {
                        List<UserInfo> users = new ArrayList<>();
                        for (int j = 0; j < allList.size(); j++) {
                            if (succeedIds.contains(allList.get(j).getId())) {
                                users.add(allList.get(j));
                                if (users.size() == succeedIds.size()) {
                                    Log.e(TAG, "onProcess: 卡号size：" + cardList.size());
                                    if (cardList.size() > 0) {
                                        users.addAll(cardList);
                                    }
                                    insertDB(users, "", 0);
                                    if (type != 2) {
                                        runOnUiThread(() -> {
                                            List<UserInfo> userInfo = mUserDao.getAllUsers();
                                            showToastDialog("下发成功：" + userInfo.size() + "人\n总人数：" + allList.size() + "人", 2200);
                                        });
                                    }
                                }
                            }
                        }
                    } else {
                        Log.e(TAG, list + "fail");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToastDialog("下发失败", 2200);
                            }
                        });
                    }
                    // Runs for success and failure alike: refreshes the count, reconciles through
                    // putNums, allows the next batch and deletes the batch's image folder.
                    setDownLoadFinish(0);
                    registerFinish = true;
                    deleteDirWithFile(new File(path));
                    Log.e("wenjianjia", "onFinish: " + path);
                }
            });
        }
    }

    /**
     * Any configured value other than RGB or IR leaves livenessType null. enableLivenessDetect is
     * false only for the explicit "disable" value.
     */
    private void initData() {
        String livenessDetectType = ConfigUtil.getLivenessDetectType(this);
        if (livenessDetectType.equals(getString(R.string.value_liveness_type_rgb))) {
            livenessType = LivenessType.RGB;
        } else if (livenessDetectType.equals(getString(R.string.value_liveness_type_ir))) {
            livenessType = LivenessType.IR;
        } else {
            livenessType = null;
        }
        enableLivenessDetect = !ConfigUtil.getLivenessDetectType(this).equals(getString(R.string.value_liveness_type_disable));
    }

    /**
     * 初始化ViewModel
     */
    private void initViewModel() {
        // The factory builds only RecognizeViewModel and throws for any other class; the provider
        // keeps one instance per ViewModelStore.
        recognizeViewModel = new ViewModelProvider(getViewModelStore(), new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                if (modelClass != RecognizeViewModel.class) {
                    throw new IllegalArgumentException(modelClass.getName() + " is not " + RecognizeViewModel.class.getName());
                }
                return (T) new RecognizeViewModel();
            }
        }).get(RecognizeViewModel.class);
        recognizeViewModel.initData();
        recognizeViewModel.setLiveType(livenessType);

        // A non-zero init code from any of the three engines is shown as a toast with its numeric
        // code and mapped field name.
        recognizeViewModel.getFtInitCode().observe(this, integer -> {
            if (integer != 0) {
                String message = getString(R.string.specific_engine_init_failed, "ftEngine", integer, ErrorCodeUtil.arcFaceErrorCodeToFieldName(integer));
                Log.i(TAG, "initEngine: " + message);
                showToast(message);
            }
        });
        recognizeViewModel.getFrInitCode().observe(this, integer -> {
            if (integer != 0) {
                String message = getString(R.string.specific_engine_init_failed, "frEngine", integer, ErrorCodeUtil.arcFaceErrorCodeToFieldName(integer));
                Log.i(TAG, "initEngine: " + message);
                showToast(message);
            }
        });
        recognizeViewModel.getFlInitCode().observe(this, integer -> {
            if (integer != 0) {
                String message = getString(R.string.specific_engine_init_failed, "flEngine", integer, ErrorCodeUtil.arcFaceErrorCodeToFieldName(integer));
                Log.i(TAG, "initEngine: " + message);
                showToast(message);
            }
        });

        // An INSERTED event means a recognition hit; the entity's userName is the user id. It is
        // ignored while isEnable is false or when the id is not in the user table. The similarity
        // becomes the percent, and a non-empty percent is what triggers the shoot-image upload
        // after a successful punch.
        recognizeViewModel.getFaceItemEventMutableLiveData().observe(this, faceItemEvent -> {
            switch (faceItemEvent.getEventType()) {
                case INSERTED: {
                    if (isEnable) {
                        String uidByFace = faceItemEvent.getFaceEntity().getUserName();
                        UserInfo user = userInfoById(uidByFace);
                        if (user != null) {
                            isEnable = false;
                            String name = user.getName();
                            Log.i(TAG, "HPDB_isEnable_similar==" + faceItemEvent.getSimilar());
                            pushUser(null, name, uidByFace, TextUtils.isEmpty(faceItemEvent.getSimilar()) ? "" : faceItemEvent.getSimilar());
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        });

        recognizeViewModel.getRecognizeConfiguration().observe(this, configuration -> Log.i(TAG, "initViewModel recognizeConfiguration: " + configuration.toString()));
        // The registration callback shows only a success or failure toast.
        recognizeViewModel.setOnRegisterFinishedCallback((faceImage, success) -> showToast(success ? "register success" : "register failed"));
        recognizeViewModel.getRecognizeNotice().observe(this, s -> binding.setRecognizeNotice(s));
        recognizeViewModel.getCompareResultList().observe(this, list -> binding.setCompareResultList(list));
        recognizeViewModel.getDrawRectInfoText().observe(this, s -> binding.setDrawRectInfoText(s));
    }

    private UserInfo userInfoById(String id) {
        Log.i(TAG, "HPDB_userId==" + id);
        return mUserDao.getUserById(id);
    }

    /**
     * Returns an empty string, never null, for an unknown card; normCard relies on this to tell
     * found from not found.
     */
    private String userNameByCard(String id) {
        UserInfo user = mUserDao.getUserByCard(id);
        if (user != null) {
            return user.getName();
        } else {
            return "";
        }
    }

    private String userIdByCard(String id) {
        UserInfo user = mUserDao.getUserByCard(id);
        if (user != null) {
            return user.getId();
        } else {
            return "";
        }
    }

    /**
     * Assumes a 1024×768 NV21 frame, so data must hold 1024 × 768 × 1.5 = 1,179,648 bytes. The
     * frame is encoded to a JPEG at quality 100, decoded to a bitmap and rotated 270 degrees.
     * Returns null if closing the stream throws before the return value is set.
     */
    public Bitmap faceShoot(byte[] data) {
        Bitmap originalBitmap = null;
        try {
            int w = 1024;
            int h = 768;
            YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 100, stream);
            originalBitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            originalBitmap = rotateImage(270, originalBitmap);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return originalBitmap;
    }

    /**
     * Returns a new bitmap rotated about its origin with filtering on; the input bitmap is left as
     * it is.
     */
    public Bitmap rotateImage(int angle, Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    /**
     * When online, opens a status dialog and sends the punch; when offline, queues the punch as
     * "net error" and opens a fail dialog. In both cases isEnable goes back to true only when the
     * user closes the dialog.
     */
    private void pushUser(byte[] data, String name, String id, String percent) {
        String time = DateUtil.getNowTime();
        if (SharedPreferencesUtils.getBoolean("WIFI_OR_NOT", false) && network) {
            mShowStatusDialog = new ShowStatusDialog(this);
            mShowStatusDialog.setName(name).setTime(time)
                    .setOnClickBottomListener(new ShowStatusDialog.OnClickBottomListener() {

                        @Override
                        public void onNegtiveClick() {
                            if (mShowStatusDialog != null) {
                                mShowStatusDialog.dismiss();
                                mShowStatusDialog.cancel();
                                mShowStatusDialog = null;
                                isEnable = true;
                            }
                        }
                    }).show();
            repo.pushData(id, time).observe(this, new Observer<Resource<PushData>>() {
                @Override
                public void onChanged(Resource<PushData> pushDataResource) {
                    switch (pushDataResource.status) {
                        case SUCCESS:
                            Log.i(TAG, "HPDB_back==" + pushDataResource.data);

                            String msg = pushDataResource.data.msg;
                            // The server message is split at the first "@": only the text before
                            // it is spoken, and the dialog shows both halves on two lines. For
                            // example "A@B" speaks "A" and shows "A\nB".
                            if (msg.contains("@")) {
                                String firstText = msg.substring(0, msg.indexOf("@"));
                                String endText = msg.substring(msg.indexOf("@") + 1);
                                msg = firstText + "\n" + endText;
                                Log.i(TAG, "HPDB_back_first1==" + firstText);
                                Log.i(TAG, "HPDB_back_end1==" + endText);

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showVoiceLocal(firstText);
                                    }
                                }).start();

                            } else {
                                Log.i(TAG, "HPDB_back_first2==" + msg);
                                String finalMsg = msg;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A message that contains the "already punched" phrase is
                                        // spoken as that phrase alone, not as the whole text.
                                        if (finalMsg.contains("已打卡")) {
                                            showVoiceLocal("已打卡");
                                        } else {
                                            showVoiceLocal(finalMsg);
                                        }
                                    }
                                }).start();
                            }
                            if (mShowStatusDialog != null) {
                                mShowStatusDialog.showResult(1, msg, "");
                            }
                            // An empty percent means a card punch, so only face punches link a
                            // shoot-image record to the server's saveLogId.
                            if (!percent.equals("")) {
                                saveShootImg(pushDataResource.data.saveLogId, null, percent);
                            }
                            break;
                        case ERROR:
                            // Transport-type codes (1, 500 and 10000 to 10003) queue the punch for
                            // RequestService with a readable reason. Any other code is treated as
                            // a server refusal: it gets a toast and is not queued. Both cases show
                            // the failure result and play the failure voice.
                            if (pushDataResource.errorCode == 1 || pushDataResource.errorCode == 500 || pushDataResource.errorCode == 10003
                                    || pushDataResource.errorCode == 10001 || pushDataResource.errorCode == 10002 || pushDataResource.errorCode == 10000) {
                                addRequest(null, time, name, id, getReasonBack(pushDataResource.errorCode), pushDataResource.errorMessage, percent);
                            } else {
                                showToastDialog(pushDataResource.errorMessage, 1900);
                            }
                            if (mShowStatusDialog != null) {
                                mShowStatusDialog.showResult(0, "打卡失败", pushDataResource.errorMessage);
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    showVoiceLocal("打卡失败");
                                }
                            }).start();
                            break;
                    }
                }
            });
        } else {
            // With no connection the punch is always queued for a later resend.
            addRequest(null, time, name, id, "net error", "网络异常", percent);
            mShowFailDialog = new ShowFailDialog(this);
            mShowFailDialog.setName(name).setTime(time)
                    .setOnClickBottomListener(new ShowFailDialog.OnClickBottomListener() {

                        @Override
                        public void onNegtiveClick() {
                            if (mShowFailDialog != null) {
                                mShowFailDialog.dismiss();
                                mShowFailDialog.cancel();
                                mShowFailDialog = null;
                                isEnable = true;
                            }
                        }
                    }).show();
        }
    }

    /**
     * Stores a retry record with the current epoch milliseconds as punchTime and an empty shoot
     * image; the data argument is not used.
     */
    private void addRequest(byte[] data, String time, String name, String id, String reason, String realReason, String percent) {
        long punchTime = new Date().getTime();

        RequestInfo request = new RequestInfo();
        request.setId(id);
        request.setPunchTime(punchTime + "");
        request.setUserName(name);
        request.setTime(time);
        request.setShootImg("");
        request.setReason(reason);
        request.setRealReason(realReason);
        request.setPercent(percent);
        mRequestDao.insert(request);
        List<RequestInfo> lists = mRequestDao.getAllRequests();
        Log.i("RequestService:", "RequestService_run2:" + lists.size());
    }

    /**
     * Uploads a shoot-image record with an empty image string; errors are ignored.
     */
    private void saveShootImg(String id, byte[] data, String percent) {
        repo.addImg(id, "", percent).observe(this, new Observer<Resource<Object>>() {
            @Override
            public void onChanged(Resource<Object> resource) {
                switch (resource.status) {
                    case SUCCESS:
                        Log.i("RequestService:", "shootImage_succeed");
                        break;
                    case ERROR:
                        break;
                }
            }
        });
    }

    /**
     * Turns the six queueable error codes into reason text for the request record; any other code
     * returns an empty string.
     */
    private String getReasonBack(int code) {
        String reason = "";
        switch (code) {
            case 1:
                reason = "server not found";
                break;
            case 500:
                reason = "server error";
                break;
            case 10000:
                reason = "unknown error";
                break;
            case 10001:
                reason = "timeout";
                break;
            case 10002:
                reason = "json error";
                break;
            case 10003:
                reason = "net error";
                break;
            default:
                break;
        }
        return reason;
    }

    /**
     * Re-reads the face list into the recognition engine; putNums calls it after deleting faces.
     */
    public void reload() {
        recognizeViewModel.refreshFaceList(this);
    }

    /**
     * Gives outside callers the activity's DAO; it is closed in onDestroy, so it must not be used
     * after that.
     */
    public UserDao openUserDB() {
        return mUserDao;
    }

    public RequestDao openRequestDB() {
        return mRequestDao;
    }

    /**
     * 初始化相关view
     */
    private void initView() {
        // The IR preview frame is shown only on dual-camera devices with IR liveness, the same
        // condition that starts the IR camera.
        if (!DualCameraHelper.hasDualCamera() || livenessType != LivenessType.IR) {
            binding.flRecognizeIr.setVisibility(View.GONE);
        }
        // Waits for layout because the camera builders and adjustPreviewViewSize need the preview
        // view's measured size, which is still 0 at this point.
        binding.dualCameraTexturePreviewRgb.getViewTreeObserver().addOnGlobalLayoutListener(this);
        binding.setCompareResultList(recognizeViewModel.getCompareResultList().getValue());
    }

    /**
     * Releases the cameras before the view model, detaches the TCP callback, closes both DAOs and
     * cancels both timers and the clock, so no tick touches closed resources.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (irCameraHelper != null) {
            irCameraHelper.release();
            irCameraHelper = null;
        }
        if (rgbCameraHelper != null) {
            rgbCameraHelper.release();
            rgbCameraHelper = null;
        }
        recognizeViewModel.destroy();
        if (mTcpClient != null) {
            mTcpClient.unRegisterSocketListener(mTcpCallBack);
        }
        mUserDao.closeDB();
        mRequestDao.closeDB();
        if (mRxTimer != null) {
            mRxTimer.cancel();
        }
        if (mRxTimerNet != null) {
            mRxTimerNet.cancel();
        }
        if (timeDisposable != null) {
            timeDisposable.dispose();
        }
    }

    /**
     * Uses the preview's short-to-long side ratio: the height fills the view's measured height and
     * the width follows. A ratio below 1 instead scales showView's current size. The result is
     * then shrunk, keeping its aspect, to fit the screen. For 640×480 at height 800 the view is
     * 600×800; on a 480-px-wide screen it becomes 480×640. Both views share the same LayoutParams
     * object.
     */
    private ViewGroup.LayoutParams adjustPreviewViewSize(View showView, View previewView, FaceRectView faceRectView, Camera.Size previewSize, int cameraDisplayOrientation, float ratio) {
        ViewGroup.LayoutParams layoutParams;

        layoutParams = previewView.getLayoutParams();
        int maxWidth = previewView.getMeasuredWidth();
        int maxHeight = previewView.getMeasuredHeight();

        float imgSize = (float) previewSize.height / previewSize.width;
        float prvSize = (imgSize > 1 ? 1 / imgSize : imgSize);
        layoutParams.height = maxHeight;
        layoutParams.width = (int) (layoutParams.height * prvSize);
        if (ratio < 1) {
            ViewGroup.LayoutParams layoutParams1 = showView.getLayoutParams();
            layoutParams.width = (int) (layoutParams1.width * ratio);
            layoutParams.height = (int) (layoutParams1.height * ratio);
        } else {
            layoutParams.width = (int) (layoutParams.width * ratio);
            layoutParams.height = (int) (layoutParams.height * ratio);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (layoutParams.width >= metrics.widthPixels) {
            float size = (float) layoutParams.width / metrics.widthPixels;
            layoutParams.width = (int) (layoutParams.width / size);
            layoutParams.height = (int) (layoutParams.height / size);
        }
        if (layoutParams.height >= metrics.heightPixels) {
            float size = (float) layoutParams.height / metrics.heightPixels;
            layoutParams.width = (int) (layoutParams.width / size);
            layoutParams.height = (int) (layoutParams.height / size);
        }
        previewView.setLayoutParams(layoutParams);
        faceRectView.setLayoutParams(layoutParams);
        return layoutParams;
    }

    /**
     * 初始化彩色摄像头
     */
    private void initRgbCamera() {
        // onCameraOpened posts to the UI thread because it resizes and adds views.
        CameraListener rgbCameraListener = new CameraListener() {
            @Override
            public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {
                runOnUiThread(() -> {
                    // Reads the preview size the camera actually applied, which may differ from
                    // the size requested from loadPreviewSize.
                    Camera.Size lastPreviewSize = camera.getParameters().getPreviewSize();
                    ViewGroup.LayoutParams layoutParams = adjustPreviewViewSize(binding.dualCameraTexturePreviewRgb, binding.dualCameraTexturePreviewRgb,
                            binding.dualCameraFaceRectView, lastPreviewSize, displayOrientation, 1.0f);
                    rgbFaceRectTransformer = new FaceRectTransformer(lastPreviewSize.width, lastPreviewSize.height, layoutParams.width, layoutParams.height,
                            displayOrientation, cameraId, isMirror, ConfigUtil.isDrawRgbRectHorizontalMirror(RegisterAndRecognizeActivity.this),
                            ConfigUtil.isDrawRgbRectVerticalMirror(RegisterAndRecognizeActivity.this));
                    // Vertical mirroring is forced off here, whatever the configuration passed to
                    // the constructor.
                    rgbFaceRectTransformer.setMirrorVertical(false);

                    FrameLayout parent = (FrameLayout) binding.dualCameraTexturePreviewRgb.getParent();
                    // Created once and detached from its parent when the camera opens again.
                    if (textViewRgb == null) {
                        textViewRgb = new TextView(RegisterAndRecognizeActivity.this, null);
                    } else {
                        parent.removeView(textViewRgb);
                    }
                    textViewRgb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textViewRgb.setText(getString(R.string.camera_rgb_preview_size, lastPreviewSize.width, lastPreviewSize.height));
                    textViewRgb.setTextColor(Color.WHITE);
                    textViewRgb.setBackgroundColor(getResources().getColor(R.color.black));

                    ViewGroup.LayoutParams cameraFrameLayoutParams = parent.getLayoutParams();
                    // Narrows the parent frame to the preview width, so overlays in it line up
                    // with the image.
                    cameraFrameLayoutParams.width = layoutParams.width;
                    parent.setLayoutParams(cameraFrameLayoutParams);

                    // The recognize-area overlay is created once and removed before it is added
                    // again, so reopening the camera does not stack copies. Area changes go
                    // straight to the view model.
                    if (ConfigUtil.isRecognizeAreaLimited(RegisterAndRecognizeActivity.this)) {
                        if (recognizeAreaView == null) {
                            recognizeAreaView = new RecognizeAreaView(RegisterAndRecognizeActivity.this);
                            recognizeAreaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        } else {
                            parent.removeView(recognizeAreaView);
                        }
                        recognizeAreaView.setOnRecognizeAreaChangedListener(recognizeArea -> recognizeViewModel.setRecognizeArea(recognizeArea));
                        parent.addView(recognizeAreaView);
                    }

                    // Hands the open camera and the transformer to the view model, which needs
                    // both before frames can be recognized and drawn.
                    recognizeViewModel.onRgbCameraOpened(camera);
                    recognizeViewModel.setRgbFaceRectTransformer(rgbFaceRectTransformer);
                });
            }

            @Override
            public void onPreview(final byte[] nv21, Camera camera) {
                // Clears the previous frame's rectangles on every frame. Rectangles are drawn only
                // after the transformer exists; clearLeftFace runs even when the list is null.
                binding.dualCameraFaceRectView.clearFaceInfo();
                List<FacePreviewInfo> facePreviewInfoList = recognizeViewModel.onPreviewFrame(nv21, true);

                if (facePreviewInfoList != null && rgbFaceRectTransformer != null) {
                    drawPreviewInfo(facePreviewInfoList);
                }

                recognizeViewModel.clearLeftFace(facePreviewInfoList);
            }

            @Override
            public void onCameraClosed() {
                Log.i(TAG, "onCameraClosed: ");
            }

            @Override
            public void onCameraError(Exception e) {
                Log.i(TAG, "onCameraError: " + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onCameraConfigurationChanged(int cameraID, int displayOrientation) {
                Log.i(TAG, "onCameraConfigurationChanged:" + Thread.currentThread().getName());
                if (rgbFaceRectTransformer != null) {
                    rgbFaceRectTransformer.setCameraDisplayOrientation(displayOrientation);
                }
                Log.i(TAG, "onCameraConfigurationChanged: " + cameraID + "  " + displayOrientation);
            }
        };

        // Built from the measured view size, which is available because this runs only after
        // onGlobalLayout.
        PreviewConfig currentConfig = recognizeViewModel.getPreviewConfig();
        rgbCameraHelper = new DualCameraHelper.Builder()
                .previewViewSize(new Point(binding.dualCameraTexturePreviewRgb.getMeasuredWidth(), binding.dualCameraTexturePreviewRgb.getMeasuredHeight()))
                .rotation(getWindowManager().getDefaultDisplay().getRotation())
                .additionalRotation(currentConfig.getRgbAdditionalDisplayOrientation())
                .previewSize(recognizeViewModel.loadPreviewSize())
                .specificCameraId(currentConfig.getRgbCameraId())
                .isMirror(ConfigUtil.isDrawRgbPreviewHorizontalMirror(this))
                .previewOn(binding.dualCameraTexturePreviewRgb)
                .cameraListener(rgbCameraListener)
                .build();
        rgbCameraHelper.init();
        rgbCameraHelper.start();
    }

    /**
     * Set in initData; initIrCamera checks it together with livenessType.
     */
    private boolean enableLivenessDetect = false;

    /**
     * 初始化红外摄像头
     */
    private void initIrCamera() {
        // No IR camera for RGB liveness or when liveness is disabled.
        if (livenessType == LivenessType.RGB || !enableLivenessDetect) {
            return;
        }
        CameraListener irCameraListener = new CameraListener() {
            @Override
            public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {
                Camera.Size lastPreviewSize = camera.getParameters().getPreviewSize();
                // The IR preview is sized to a quarter (0.25) of the RGB preview view's layout
                // size.
                ViewGroup.LayoutParams layoutParams = adjustPreviewViewSize(binding.dualCameraTexturePreviewRgb, binding.dualCameraTexturePreviewIr, binding.dualCameraFaceRectViewIr,
                        lastPreviewSize, displayOrientation, 0.25f);
                //设置显示IR宽高
                irFaceRectTransformer = new FaceRectTransformer(lastPreviewSize.width, lastPreviewSize.height, layoutParams.width, layoutParams.height,
                        displayOrientation, cameraId, isMirror, ConfigUtil.isDrawIrRectHorizontalMirror(RegisterAndRecognizeActivity.this), ConfigUtil.isDrawIrRectVerticalMirror(RegisterAndRecognizeActivity.this));
                FrameLayout parent = (FrameLayout) binding.dualCameraTexturePreviewIr.getParent();
                if (textViewIr == null) {
                    textViewIr = new TextView(RegisterAndRecognizeActivity.this, null);
                } else {
                    parent.removeView(textViewIr);
                }
                textViewIr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textViewIr.setText(getString(R.string.camera_ir_preview_size, lastPreviewSize.width, lastPreviewSize.height));
                textViewIr.setTextColor(Color.WHITE);
                textViewIr.setBackgroundColor(getResources().getColor(R.color.black));
                //IR预览宽高
                parent.addView(textViewIr);
                recognizeViewModel.onIrCameraOpened(camera);
                recognizeViewModel.setIrFaceRectTransformer(irFaceRectTransformer);
            }

            @Override
            public void onPreview(byte[] nv21, Camera camera) {
                recognizeViewModel.refreshIrPreviewData(nv21);
            }

            @Override
            public void onCameraClosed() {
                Log.i(TAG, "onCameraClosed: ");
            }

            @Override
            public void onCameraError(Exception e) {
                Log.i(TAG, "onCameraError: " + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onCameraConfigurationChanged(int cameraID, int displayOrientation) {
                if (irFaceRectTransformer != null) {
                    irFaceRectTransformer.setCameraDisplayOrientation(displayOrientation);
                }
                Log.i(TAG, "onCameraConfigurationChanged: " + cameraID + "  " + displayOrientation);
            }
        };
        PreviewConfig currentConfig = recognizeViewModel.getPreviewConfig();
        irCameraHelper = new DualCameraHelper.Builder()
                .previewViewSize(new Point(binding.dualCameraTexturePreviewIr.getMeasuredWidth(), binding.dualCameraTexturePreviewIr.getMeasuredHeight()))
                .rotation(getWindowManager().getDefaultDisplay().getRotation())
                .specificCameraId(currentConfig.getIrCameraId())
                .previewOn(binding.dualCameraTexturePreviewIr)
                .cameraListener(irCameraListener)
                .isMirror(ConfigUtil.isDrawIrPreviewHorizontalMirror(this))
                .previewSize(recognizeViewModel.loadPreviewSize())
                .additionalRotation(currentConfig.getIrAdditionalDisplayOrientation())
                .build();
        irCameraHelper.init();
        // A failing IR start only shows a toast, so the RGB camera keeps running on its own.
        try {
            irCameraHelper.start();
        } catch (RuntimeException e) {
            showToast(e.getMessage() + getString(R.string.camera_error_notice));
        }
    }

    /**
     * Draws the same face list on the RGB overlay and, when the IR camera is open, on the IR
     * overlay, each with its own liveness type.
     */
    private void drawPreviewInfo(List<FacePreviewInfo> facePreviewInfoList) {
        if (rgbFaceRectTransformer != null) {
            List<FaceRectView.DrawInfo> drawInfoList = recognizeViewModel.getDrawInfo(facePreviewInfoList, LivenessType.RGB, openRectInfoDraw);
            binding.dualCameraFaceRectView.drawRealtimeFaceInfo(drawInfoList);
        }
        if (irFaceRectTransformer != null) {
            List<FaceRectView.DrawInfo> drawInfoList = recognizeViewModel.getDrawInfo(facePreviewInfoList, LivenessType.IR, openRectInfoDraw);
            binding.dualCameraFaceRectViewIr.drawRealtimeFaceInfo(drawInfoList);
        }
    }

    /**
     * Same start-up sequence as onGlobalLayout, used when permissions had to be requested first.
     * The view model is initialised before the cameras start.
     */
    @Override
    protected void afterRequestPermission(int requestCode, boolean isAllGranted) {
        if (requestCode == ACTION_REQUEST_PERMISSIONS) {
            if (isAllGranted) {
                recognizeViewModel.init();
                initRgbCamera();
                if (DualCameraHelper.hasDualCamera() && livenessType == LivenessType.IR) {
                    initIrCamera();
                }
            } else {
                showToast(getString(R.string.permission_denied));
            }
        }
    }

    /**
     * Flips the local draw flag and the view model's text flag together.
     */
    public void openRectInfoDraw(View view) {
        openRectInfoDraw = !openRectInfoDraw;
        recognizeViewModel.setDrawRectInfoTextValue(openRectInfoDraw);
    }

    public void register(View view) {
        recognizeViewModel.prepareRegister();
    }

    /**
     * Removes itself first so cameras are set up only once, even though global layout fires many
     * times.
     */
    @Override
    public void onGlobalLayout() {
        binding.dualCameraTexturePreviewRgb.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (!checkPermissions(NEEDED_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, NEEDED_PERMISSIONS, ACTION_REQUEST_PERMISSIONS);
        } else {
            recognizeViewModel.init();
            initRgbCamera();
            if (DualCameraHelper.hasDualCamera() && livenessType == LivenessType.IR) {
                initIrCamera();
            }
        }
    }


    /**
     * Forwards to the view model; putNums calls these through getObj() from its worker thread.
     */
    public void deleteOneFace(FaceEntity face) {
        recognizeViewModel.deleteOneFace(face);
    }

    public void deleteFace(List<FaceEntity> faces) {
        recognizeViewModel.deleteFace(faces);
    }

    public void clearAll() {
        recognizeViewModel.clearAllFaces();
    }


    /**
     * Re-allows punches and restarts the cameras; on the first resume both helpers are still null,
     * so nothing starts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isEnable = true;
        resumeCamera();
    }

    private void resumeCamera() {
        if (rgbCameraHelper != null) {
            rgbCameraHelper.start();
        }
        if (irCameraHelper != null) {
            irCameraHelper.start();
        }
    }

    /**
     * Stops the cameras and blocks punches before the activity loses focus, for example while
     * SettingActivity is open.
     */
    @Override
    protected void onPause() {
        pauseCamera();
        isEnable = false;
        super.onPause();

    }

    /**
     * Stops both camera helpers without releasing them, so resumeCamera can start them again;
     * release happens only in onDestroy.
     */
    private void pauseCamera() {
        if (rgbCameraHelper != null) {
            rgbCameraHelper.stop();
        }
        if (irCameraHelper != null) {
            irCameraHelper.stop();
        }
    }

}
