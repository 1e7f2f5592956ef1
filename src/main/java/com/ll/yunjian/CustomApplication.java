/*
 * Acts as the Dagger-enabled application object. onCreate publishes a static instance and one
 * shared AudioPlayer, initialises the preferences helper before any read or write, seeds startup
 * values, initialises networking, checks for an su binary, then starts crash reporting.
 * applicationInjector supplies the component that performs injection.
 */
package com.ll.yunjian;

import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.ll.yunjian.di.DaggerAppComponent;
import com.ll.yunjian.player.AudioPlayer;
import com.ll.yunjian.util.SharedPreferencesUtils;
import com.tencent.bugly.crashreport.CrashReport;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;

import java.io.File;

public class CustomApplication extends DaggerApplication {
    private static CustomApplication application;
    public static AudioPlayer mPlayer;

    public static CustomApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static reference is set before any other setup, and onTerminate clears it.
        application = this;
        mPlayer = new AudioPlayer();
        // The preferences helper must be initialised here, before any save or get call below.
        SharedPreferencesUtils.init(this);
        // Both flags are reset to false on every process start, so no value survives from a
        // previous run.
        SharedPreferencesUtils.saveBoolean("WIFI_OR_NOT", false);
        SharedPreferencesUtils.saveBoolean("IS_LOADING", false);
        // A default password is written only when the stored value is empty or absent, since the
        // fallback is "".
        if (SharedPreferencesUtils.getString("DEVICE_PASSWORD", "").equals("")) {
            SharedPreferencesUtils.saveString("DEVICE_PASSWORD", "123456");
        }
        if (SharedPreferencesUtils.getString("WHITE_LED", "0").equals("0")) {
            SharedPreferencesUtils.saveString("WHITE_LED", "0");
        }
        AndroidNetworking.initialize(this);
        // Root is judged only by whether an su file exists at one of two system paths. Otherwise
        // the code tries to launch su, and the log line appears only when exec throws.
        if (ifRoot()) {
            Log.i("root权限", "有Root权限");
        } else {
            try {
                Runtime.getRuntime().exec("su");
            } catch (Exception e) {
                Log.i("root权限", "没有Root权限");
            }
        }
        initLogs();
        initBugly();
    }

    private boolean ifRoot() {
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        return DaggerAppComponent.builder().application(this).build();
    }

    void initLogs() {
    }

    private void initBugly() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    public void onTerminate() {
        // After termination, getApplication returns null.
        application = null;
        super.onTerminate();
    }
}
