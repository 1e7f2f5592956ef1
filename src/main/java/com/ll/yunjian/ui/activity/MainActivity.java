/*
 * Start screen that either collects an activation key or moves on to the recognition screen. When
 * the saved activation value is empty it shows the key form and sets up ActiveViewModel; otherwise
 * it checks four device permissions and opens RegisterAndRecognizeActivity, after a delay or once
 * permissions are granted. The activate button reads the key, ensures permissions and runs
 * activeOnline on the base class's worker thread; the observer in initViewModel shows the result
 * and, on success, saves the key and restarts the app. Permission results for both paths come back
 * through afterRequestPermission, told apart by request code.
 */
package com.ll.yunjian.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;

import com.ll.yunjian.CustomApplication;
import com.ll.yunjian.R;
import com.ll.yunjian.common.Constants;
import com.ll.yunjian.ui.viewmodel.ActiveViewModel;
import com.ll.yunjian.util.ActivityManager;
import com.ll.yunjian.util.ConfigUtil;
import com.ll.yunjian.util.ErrorCodeUtil;
import com.ll.yunjian.util.SharedPreferencesUtils;

public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    private EditText key;
    private LinearLayout loadLayout;
    private ConstraintLayout keyLayout;
    private TextView ipText, goInternet, onLine, snText, versionText;
    String activeKey = "";

    /**
     * Request code for the activate button's permission prompt, distinct from
     * ACTION_REQUEST_PERMISSIONS used on the auto-start path.
     */
    private final static int ACTION_REQUEST_ACTIVE_ONLINE = 170;

    /**
     * checkPermissions is all-or-nothing, so all four must be granted before activation or
     * recognition goes ahead.
     */
    private static final String[] NEEDED_PERMISSIONS_GET_DEVICE_INFO = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private ActiveViewModel activeViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        loadLayout = findViewById(R.id.loadLayout);
        keyLayout = findViewById(R.id.keyLayout);
        key = findViewById(R.id.keyText);
        onLine = findViewById(R.id.onLine);
        goInternet = findViewById(R.id.goInternet);
        snText = findViewById(R.id.snText);
        versionText = findViewById(R.id.versionText);
        snText.setText(Constants.getDeviceCode());
        versionText.setText("版本号：" + Constants.VERSION_NAME);
        // A long press on the version label opens the system uninstall prompt for this package.
        versionText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Uri packageUri = Uri.fromParts("package", "com.ll.yunjian", null);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                startActivity(uninstallIntent);
                return true;
            }
        });
        // Only this branch creates activeViewModel, which the activate button and
        // afterRequestPermission use.
        if ("".equals(SharedPreferencesUtils.getString("", ""))) {
            //没有激活数据
            loadLayout.setVisibility(View.GONE);
            keyLayout.setVisibility(View.VISIBLE);
            initViewModel();
        } else {
            //激活
            if (checkPermissions(NEEDED_PERMISSIONS_GET_DEVICE_INFO)) {
                // Opens the recognition screen after 10000 ms (10 s) when all four permissions are
                // already granted. MainActivity is not finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, RegisterAndRecognizeActivity.class);
                        startActivity(intent);
                    }
                }, 10000);
            } else {
                // The result comes back to afterRequestPermission, which opens the recognition screen.
                ActivityCompat.requestPermissions(this, NEEDED_PERMISSIONS_GET_DEVICE_INFO, ACTION_REQUEST_PERMISSIONS);
            }
        }
        goInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent);
            }
        });
        // Empty input stops with a prompt; otherwise activeOnline is queued on the shared worker
        // thread and the loading dialog stays up until the observer closes it.
        onLine.setOnClickListener(v -> {
            activeKey = key.getText().toString();
            if (TextUtils.isEmpty(activeKey)) {
                showToastDialog("请输入ACTIVE_KEY", 1900);
                return;
            }
            if (checkPermissions(NEEDED_PERMISSIONS_GET_DEVICE_INFO)) {
                Log.i(TAG, "permisson success");
                showLoadingDialog("正在激活SDK...");
                runOnSubThread(() -> {
                    activeViewModel.activeOnline(getApplicationContext(), activeKey, "YOUR_APP_ID", "YOUR_SDK_KEY");
                });
            } else {
                // The key stays in activeKey, and activation resumes in afterRequestPermission
                // once the permissions are granted.
                ActivityCompat.requestPermissions(this, NEEDED_PERMISSIONS_GET_DEVICE_INFO, ACTION_REQUEST_ACTIVE_ONLINE);
            }
        });
    }

    private void initViewModel() {
        activeViewModel = new ViewModelProvider(getViewModelStore(),
                new ViewModelProvider.AndroidViewModelFactory(getApplication()))
                .get(ActiveViewModel.class);
        // LiveData delivers each result code on the main thread; the loading dialog opened before
        // activeOnline is closed first.
        activeViewModel.getActiveResult().observe(this, activeCode -> {
            dismissLoadingDialog();
            switch (activeCode) {
                case 0:
                    showToastDialog(getString(R.string.active_success), 1900);
                    break;
                case 90114:
                    showToastDialog(getString(R.string.already_activated), 1900);
                    break;
                case 98309:
                    showToastDialog(getString(R.string.active_key_activated), 1900);
                    break;
                default:
                    // Any other code shows a failure message with the numeric code and its field
                    // name from ErrorCodeUtil.
                    showToastDialog(getString(R.string.active_failed, activeCode, ErrorCodeUtil.arcFaceErrorCodeToFieldName(activeCode)), 1900);
            }
            // The ids and the entered key are stored for every outcome, not only success.
            ConfigUtil.commitAppId(this, "YOUR_APP_ID");
            ConfigUtil.commitSdkKey(this, "YOUR_SDK_KEY");
            ConfigUtil.commitActiveKey(this, activeKey);
            // Only success saves the key and restarts: after 200 ms it launches the launcher
            // intent in a cleared task, then kills the process so the next start takes the
            // activated branch.
            if (activeCode == 0) {
                SharedPreferencesUtils.saveString("", activeKey);
                new Handler().postDelayed(() -> {
                    Intent mStartActivity = CustomApplication.getApplication().getPackageManager().getLaunchIntentForPackage(CustomApplication.getApplication().getPackageName());
                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    CustomApplication.getApplication().startActivity(mStartActivity);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }, 200);
            }
        });
    }

    @Override
    protected void afterRequestPermission(int requestCode, boolean isAllGranted) {
        // A denial on either path only shows a message; nothing asks again.
        if (!isAllGranted) {
            showToastDialog(getString(R.string.permission_denied), 1900);
            return;
        }
        // Activate-button path: runs the activation that could not start without permissions.
        if (requestCode == ACTION_REQUEST_ACTIVE_ONLINE) {
            Log.i(TAG, "permisson agree");
            showLoadingDialog("正在激活SDK...");
            runOnSubThread(() -> {
                activeViewModel.activeOnline(getApplicationContext(), activeKey, "YOUR_APP_ID", "YOUR_SDK_KEY");
            });
        } else if (requestCode == ACTION_REQUEST_PERMISSIONS) {
            // Auto-start path: opens recognition at once, without the 10 s delay used when
            // permissions were already granted.
            startActivity(new Intent(this, RegisterAndRecognizeActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }
}
