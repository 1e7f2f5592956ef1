/*
 * Settings screen that shows the stored user and request counts, the device code and the version,
 * and sends each tapped row to another screen, a system settings panel, an update check or a
 * delayed shell reboot. onCreate inflates the binding, publishes the instance through a static
 * field read by getObj, fills the counts through setNum and wires the click listeners. update
 * observes the newest-version lookup from the injected repo and starts a download while showing a
 * loading dialog, which install later dismisses before launching the package installer. repo must
 * be injected before update runs.
 */
package com.ll.yunjian.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import com.ll.yunjian.CustomApplication;
import com.ll.yunjian.R;
import com.ll.yunjian.api.repo.UserRepo;
import com.ll.yunjian.api.vo.NewestData;
import com.ll.yunjian.api.vo.UserInfo;
import com.ll.yunjian.common.Constants;
import com.ll.yunjian.common.Resource;
import com.ll.yunjian.databinding.ActivitySettingBinding;
import com.ll.yunjian.sql.RequestDao;
import com.ll.yunjian.sql.UserDao;
import com.ll.yunjian.util.DownLoadUtils;
import com.ll.yunjian.util.shell.ShellCommand;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

public class SettingActivity extends BaseActivity {
    private final String TAG = SettingActivity.class.getSimpleName();
    @Inject
    UserRepo repo;
    ActivitySettingBinding binding;

    /**
     * Returns the instance from the latest onCreate, or null if none has run yet; the field is
     * never cleared here, so it can still point at a finished activity.
     */
    public static SettingActivity getObj() {
        return mSettingActivity;
    }

    private static SettingActivity mSettingActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting);
        // Set after setContentView, so callers that reach the instance through getObj already find
        // binding non-null.
        mSettingActivity = this;
        // Runs synchronously on the calling thread, so both DAO reads happen before the listeners
        // below are attached.
        setNum();
        binding.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.dataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, UserSearchActivity.class));
            }
        });
        binding.recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, FailedUsersActivity.class));
            }
        });
        binding.internetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent);
            }
        });
        binding.snText.setText(Constants.getDeviceCode());
        binding.voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_SOUND_SETTINGS);
                startActivity(intent);
            }
        });
        binding.versionText.setText(Constants.VERSION_NAME);
        binding.versionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
        binding.timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
                startActivity(intent);
            }
        });
        binding.setLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
        binding.restartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast lasts 2200 ms and the reboot is posted for 4200 ms, so the message has
                // cleared about two seconds before the command runs.
                showToastDialog("正在重启设备，请稍后", 2200);
                // The no-argument Handler binds to the current thread's looper, here the main
                // thread; the posted reboot is not cancelled if the activity finishes first.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShellCommand.exec("reboot", true);
                    }
                }, 4200);

            }
        });
    }

    /**
     * Each call attaches a new lifecycle-bound observer. SUCCESS starts downloading data.url and
     * shows the loading dialog. ERROR with code 8001 is reported as already up to date; any other
     * error shows errorMessage. Every other status falls through the switch with no UI change.
     */
    private void update() {
        repo.getNewest().observe(this, new Observer<Resource<NewestData>>() {
            @Override
            public void onChanged(Resource<NewestData> newestDataResource) {
                switch (newestDataResource.status) {
                    case SUCCESS:
                        DownLoadUtils.download(newestDataResource.data.url, SettingActivity.this, 2);
                        showLoadingDialog("正在更新最新版本...");
                        break;
                    case ERROR:
                        if (newestDataResource.errorCode == 8001) {
                            showToastDialog("已经是最新版本", 1900);

                        } else {
                            showToastDialog(newestDataResource.errorMessage, 1900);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Dismisses the loading dialog opened by update, then hands the file to an ACTION_VIEW intent
     * typed as an APK archive.
     */
    public void install(File file) {
        dismissLoadingDialog();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apkUri = FileProvider.getUriForFile(this, "com.ll.yunjian.fileProvider", file);
            // Grants read access to the receiving app for this content URI only.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            apkUri = Uri.fromFile(file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }
        // The extra goes unchanged to whichever activity handles the view intent.
        intent.putExtra("IMPLUS_INSTALL", "SILENT_INSTALL");
        startActivity(intent);

    }

    /**
     * Loads every user and request row only to count them, so the cost grows with table size; for
     * example, 3 users and 5 requests show "3人" and "5".
     */
    public void setNum() {
        UserDao dao = new UserDao(CustomApplication.getApplication().getApplicationContext());
        List<UserInfo> users = dao.getAllUsers();
        RequestDao requestDao = new RequestDao(CustomApplication.getApplication().getApplicationContext());
        List<?> requests = requestDao.getAllRequests();
        // runOnUiThread runs the block at once when called from the main thread, as it is from
        // onCreate, and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                binding.userNum.setText(users.size() + "人");
                binding.requestNum.setText(requests.size() + "");
            }
        });

    }

}
