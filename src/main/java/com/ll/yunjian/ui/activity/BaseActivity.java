/*
 * Base for the app's activities that adds shared helpers: one background worker thread, loading
 * and timed message dialogs, toasts and snackbars that may be requested off the main thread,
 * permission checks, album image picking and spoken status prompts. onCreate and onDestroy keep a
 * static list of live instances; the first onCreate builds the shared executor and the onDestroy
 * that empties the list shuts it down, so runOnSubThread works only while at least one instance is
 * alive. onStart records the started instance in a weak reference that getTopActivity reads.
 * Subclasses override afterRequestPermission to react to permission results and receive album
 * picks through OnGetImageFromAlbumCallback.
 */
package com.ll.yunjian.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.ll.yunjian.CustomApplication;
import com.ll.yunjian.R;
import com.ll.yunjian.ui.dialog.CustomLoadDialog;
import com.ll.yunjian.util.ActivityManager;
import com.ll.yunjian.util.SharedPreferencesUtils;

import dagger.android.support.DaggerAppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseActivity extends DaggerAppCompatActivity {
    /**
     * Static registry shared by all subclasses; it is rebuilt lazily in onCreate and set back to
     * null when the last instance is destroyed, which also decides the executor's lifetime.
     */
    private static List<Activity> activityList;
    /**
     * One worker thread over an unbounded queue, so tasks passed to runOnSubThread from any
     * activity run one at a time in submission order.
     */
    private static ExecutorService executor;
    /**
     * Request code for subclasses' permission prompts; results arrive through
     * onRequestPermissionsResult and then afterRequestPermission.
     */
    protected static final int ACTION_REQUEST_PERMISSIONS = 0x001;

    /**
     * Lets onActivityResult tell album picks apart from other results.
     */
    private static final int ACTION_CHOOSE_IMAGE = 0x201;
    /**
     * Set by the latest getImageFromAlbum call; a later call replaces it.
     */
    OnGetImageFromAlbumCallback onGetImageFromAlbumCallback;
    private CustomLoadDialog toastDialog;
    private AlertDialog noticeDialog;
    /**
     * Line cap for the snackbar message so long text wraps instead of being cut at the default
     * height.
     */
    private static final int SNACK_BAR_MAX_LINES = 50;
    /**
     * Weak so this static field does not keep a destroyed activity alive; get() returns null once
     * it has been collected.
     */
    private static WeakReference<BaseActivity> sTopActivity;
    private CustomLoadDialog mLoadingDialog;
    /**
     * Returns the most recently started instance, or null if none has started yet or it has been
     * collected.
     */
    public static BaseActivity getTopActivity() {
        if (sTopActivity == null) {
            return null;
        }
        return sTopActivity.get();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lazy creation here, paired with the null reset in onDestroy, lets the list be rebuilt
        // after every instance has gone.
        if (activityList == null) {
            activityList = new ArrayList<>();
        }
        ActivityManager.getInstance().addActivity(this);
        // Created once per activity so the show and dismiss helpers can rely on it after onCreate.
        mLoadingDialog = new CustomLoadDialog(this);
        mLoadingDialog.setMessage("请稍后");
        mLoadingDialog.setLoading("请稍后");

        if (executor == null) {
            // Core and maximum size 1 with no keep-alive; threads are named with their id so they
            // are easy to find in traces.
            executor = new ThreadPoolExecutor(1, 1,
                    0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>(),
                    (Runnable runnable) -> {
                        Thread thread = new Thread(runnable);
                        thread.setName("activity-sub-thread-" + thread.getId());
                        return thread;
                    });
        }
        activityList.add(this);
    }

    /**
     * Needs the shared executor, which is null whenever no instance is between onCreate and
     * onDestroy.
     */
    public void runOnSubThread(Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    protected void onDestroy() {
        activityList.remove(this);
        // When the last instance goes, the list and executor are both dropped; shutdown lets
        // queued tasks finish but accepts no new ones, and the next onCreate builds a fresh pool.
        if (activityList.isEmpty()) {
            activityList = null;
            executor.shutdown();
            executor = null;
        }
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 显示对话框
     */
    public void showLoadingDialog(final String msg) {
        if (mLoadingDialog == null) {
            return;
        }
        // Replaces the text set in onCreate; outside touches are blocked so the user cannot close
        // it while work runs.
        mLoadingDialog.setLoading(msg);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    /**
     * 隐藏对话框
     */
    public void dismissLoadingDialog() {
        if (mLoadingDialog == null) {
            return;
        }
        mLoadingDialog.dismiss();
    }

    protected boolean checkPermissions(String[] neededPermissions) {
        // A null or empty array counts as granted.
        if (neededPermissions == null || neededPermissions.length == 0) {
            return true;
        }
        boolean allGranted = true;
        for (String neededPermission : neededPermissions) {
            // &= keeps checking every entry instead of stopping at the first denial; the result is
            // true only if all are granted.
            allGranted &= ContextCompat.checkSelfPermission(this, neededPermission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return allGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array leaves this true, so afterRequestPermission then reports it
        // as granted.
        boolean isAllGranted = true;
        for (int grantResult : grantResults) {
            isAllGranted &= (grantResult == PackageManager.PERMISSION_GRANTED);
        }
        afterRequestPermission(requestCode, isAllGranted);
    }

    /**
     * Hook that does nothing here; it is called for every request code, so overrides must check
     * requestCode.
     */
    protected void afterRequestPermission(int requestCode, boolean isAllGranted) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Overwritten on every start, so it points at whichever instance started last.
        sTopActivity = new WeakReference<>(this);
    }

    public void showVoiceMsg(String voicePath) {
        // Plays only when the stored WIFI_OR_NOT flag is true; it defaults to false, so nothing
        // plays until it is saved.
        if (SharedPreferencesUtils.getBoolean("WIFI_OR_NOT",false)) {
            CustomApplication.mPlayer.playUri(CustomApplication.getApplication(), voicePath);
        }
    }

    public void showVoiceLocal(String status) {
        // Two steps: the status text picks an index, then the index picks a raw sound. A status
        // not listed leaves num at -1, so the default branch plays R.raw.chenggong; a null status
        // throws, since switching on a null String does.
        int num = -1;
        switch (status) {
            case "未找到":
                num = 0;
                break;
            case "打卡失败":
                num = 1;
                break;
            case "未关联考勤组":
                num = 2;
                break;
            case "已打卡":
                num = 3;
                break;
            case "迟到打卡":
                num = 4;
                break;
            case "该时间打卡无效":
                num = 5;
                break;
            default:
                break;
        }
        int resId;
        switch (num) {
            case 0:
                resId = R.raw.weizhaodao;
                break;
            case 1:
                resId = R.raw.shibai;
                break;
            case 2:
                resId = R.raw.weiguanlian;
                break;
            case 3:
                resId = R.raw.yidaka;
                break;
            case 4:
                resId = R.raw.chidao;
                break;
            case 5:
                resId = R.raw.wuxiao;
                break;
            default:
                resId = R.raw.chenggong;
                break;
        }
        CustomApplication.mPlayer.play(CustomApplication.getApplication(), resId);
    }

    /**
     * 显示对话框
     */
    public void showToastDialog(final String msg, long time) {
        // Created on first use and then reused; a touch outside closes it early.
        if (toastDialog == null) {
            toastDialog = new CustomLoadDialog(this);
            toastDialog.setCanceledOnTouchOutside(true);
        }
        toastDialog.setMessage(msg);
        toastDialog.show();
        //time毫秒后提示框消失
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (toastDialog != null) {
                    toastDialog.dismiss();
                }
            }
        };
        // The dismiss runs time milliseconds later; for example 2200 keeps the message up for 2.2
        // s unless the user touches outside first.
        handler.postDelayed(runnable, time);
    }
    protected void showToast(final String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        // Built on the calling thread but always shown on the main thread; when already there it
        // shows directly instead of posting.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.show();
        } else {
            runOnUiThread(toast::show);
        }
    }
    protected void showLongToast(final String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.show();
        } else {
            runOnUiThread(toast::show);
        }
    }
    protected Snackbar showIndefiniteSnackBar(View view, String info, String action, View.OnClickListener listener) {
        // Indefinite, so it stays until its action is tapped or the caller dismisses the returned
        // instance.
        Snackbar snackbar = Snackbar.make(view, info, Snackbar.LENGTH_INDEFINITE);
        enableSnackBarShowMultiLines(snackbar, SNACK_BAR_MAX_LINES);
        snackbar.setAction(action, listener);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            snackbar.show();
        } else {
            runOnUiThread(snackbar::show);
        }
        return snackbar;
    }
    // 使snack bar可以显示多行
    private void enableSnackBarShowMultiLines(Snackbar snackbar, int maxLines) {
        ViewGroup snackBarView = (ViewGroup) snackbar.getView();
        // Relies on the snackbar view's first child being a SnackbarContentLayout; the cast throws
        // if the layout differs.
        SnackbarContentLayout contentLayout = (SnackbarContentLayout) snackBarView.getChildAt(0);
        TextView message = contentLayout.getMessageView();
        message.setMaxLines(maxLines);
    }

    protected void getImageFromAlbum(OnGetImageFromAlbumCallback onGetImageFromAlbumCallback) {
        // Stored before launching the picker so onActivityResult can hand the chosen Uri back to
        // it.
        this.onGetImageFromAlbumCallback = onGetImageFromAlbumCallback;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, ACTION_CHOOSE_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTION_CHOOSE_IMAGE) {
            // The resultCode is not checked: any returned Uri counts as success, and a result
            // without data, such as a cancelled pick, reports failure.
            if (data != null && data.getData() != null) {
                if (onGetImageFromAlbumCallback != null) {
                    onGetImageFromAlbumCallback.onGetImageFromAlbumSuccess(data.getData());
                }
            } else {
                if (onGetImageFromAlbumCallback != null) {
                    onGetImageFromAlbumCallback.onGetImageFromAlbumFailed();
                }
            }
        }
    }
    public void showNoticeDialog(String title, String message) {
        // Closes an open notice first so only one shows; each call builds a new dialog whose OK
        // button just closes it.
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }
        noticeDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create();
        noticeDialog.show();
    }
    /**
     * For subclasses using getImageFromAlbum; one of the two methods is called per album result,
     * if a callback is set.
     */
    interface OnGetImageFromAlbumCallback {
        void onGetImageFromAlbumSuccess(Uri imageUri);

        void onGetImageFromAlbumFailed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow shown by enableBackIfActionBarExists closes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void enableBackIfActionBarExists() {
        // Does nothing when the theme provides no support action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
