/*
 * Checks SettingActivity, the people list and the cached-records list it opens, and the update
 * check, by building activities under Robolectric and following the intents they start. open()
 * clicks a settings row, asserts which activity it asks for, then builds that activity from the
 * very intent the row started. Tests seed UserDao or RequestDao and then build a new activity, as
 * the empty-then-filled checks show the lists are read when the screen is built. The update test
 * replaces the backend with one reporting a newer version on the same port.
 */
package com.ll.yunjian.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.ll.yunjian.AppTestBase;
import com.ll.yunjian.R;
import com.ll.yunjian.api.vo.RequestInfo;
import com.ll.yunjian.api.vo.UserInfo;
import com.ll.yunjian.common.Constants;
import com.ll.yunjian.sql.RequestDao;
import com.ll.yunjian.sql.UserDao;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** Settings screen, people list and search, cached records list, and app update. */
public class SettingActivityTest extends AppTestBase {

    private SettingActivity settings() {
        // setup() drives the activity through create, start and resume, so its views and counts
        // are filled on return.
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    /** Opens the screen the given settings row starts, as the app starts it. */
    private <T extends Activity> T open(int row, Class<T> type) {
        SettingActivity s = settings();
        s.findViewById(row).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Built from the started intent itself, so any extras the row adds reach the new screen.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void addUsers() {
        UserDao dao = new UserDao(app);
        // Three users covering the list cases: a photo path, an empty one, and a null id card for
        // u1003.
        dao.insert(new UserInfo("u1001", "张伟", "/f/u1001.jpg", "A1B2C3D4", "110101199003071235"));
        dao.insert(new UserInfo("u1002", "李娜", "", "0F3E5D7C", "310104198512120028"));
        dao.insert(new UserInfo("u1003", "王芳", "/f/u1003.jpg", "9C8B7A60", null));
    }

    @Test
    public void settingsShowCountsOpenSystemScreensAndRestart() throws Exception {
        addUsers();
        RequestDao requests = new RequestDao(app);
        // Two cached records, so requestNum reads 2.
        requests.insert(new RequestInfo("1700000000000", "u1001", "张伟", "2024-05-06 08:01:02", "网络异常", "timeout", "", "0.9"));
        requests.insert(new RequestInfo("1700000000001", "u1002", "李娜", "2024-05-06 08:02:03", "网络异常", "timeout", "", "0.8"));
        SettingActivity s = settings();
        View root = s.getWindow().getDecorView();
        assertEquals("3人", text(root, R.id.userNum));
        assertEquals("2", text(root, R.id.requestNum));
        assertEquals(Constants.getDeviceCode(), text(root, R.id.snText));
        assertEquals("2.1.11", text(root, R.id.versionText));
        // Rows and Settings actions are paired by index; each click must start its matching system
        // screen.
        int[] rows = {R.id.internetLayout, R.id.voiceLayout, R.id.timeLayout, R.id.setLayout};
        String[] actions = {Settings.ACTION_WIRELESS_SETTINGS, Settings.ACTION_SOUND_SETTINGS,
                Settings.ACTION_DATE_SETTINGS, Settings.ACTION_SETTINGS};
        for (int i = 0; i < rows.length; i++) {
            s.findViewById(rows[i]).performClick();
            assertEquals(actions[i], shadowOf(s).getNextStartedActivity().getAction());
        }
        int logged = suCommands().length();
        s.findViewById(R.id.restartLayout).performClick();
        assertEquals("正在重启设备，请稍后", dialogText());
        // No reboot after 4.1 seconds but one by 4.2, so the delay lies in that interval after the
        // message is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertFalse(suCommands().substring(logged).contains("reboot"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(suCommands().substring(logged).contains("\nreboot\n"));
    }

    @Test
    public void peopleListShowsUsersAndFiltersByIdCard() throws Exception {
        // Opened before any user exists, so the empty view is shown.
        UserSearchActivity empty = open(R.id.dataLayout, UserSearchActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noneData).getVisibility());

        addUsers();
        UserSearchActivity a = open(R.id.dataLayout, UserSearchActivity.class);
        assertEquals(View.GONE, a.findViewById(R.id.noneData).getVisibility());
        RecyclerView list = a.findViewById(R.id.searchRecycler);
        // Rows appear only after layout, hence the wait for three children.
        idleUntil(() -> list.getChildCount() == 3);
        assertEquals("李娜", text(list.getChildAt(1), R.id.userName));
        assertEquals("0F3E5D7C", text(list.getChildAt(1), R.id.cardText));
        // LI's photo path is empty, so the face image is hidden but keeps its space: INVISIBLE,
        // not GONE.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.faceImg).getVisibility());
        ((SearchView) a.findViewById(R.id.searchView)).setQuery("1101", false);
        // "1101" is in ZHANG's id card 110101199003071235 only, and u1003's null id card must not
        // break the filter.
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals("张伟", text(list.getChildAt(0), R.id.userName));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.faceImg).getVisibility());
    }

    @Test
    public void cachedRecordsListAndRealReason() throws Exception {
        FailedUsersActivity empty = open(R.id.recordLayout, FailedUsersActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noneData).getVisibility());

        RequestDao dao = new RequestDao(app);
        // The first record's realReason is what a tap shows; the second has an empty realReason.
        dao.insert(new RequestInfo("1700000000001", "u1001", "张伟", "2024-05-06 08:01:02", "网络异常", "连接超时", "", "0.9"));
        dao.insert(new RequestInfo("1700000000002", "u1002", "李娜", "2024-05-06 08:03:04", "打卡失败", "", "", "0.8"));
        FailedUsersActivity a = open(R.id.recordLayout, FailedUsersActivity.class);
        RecyclerView list = a.findViewById(R.id.recycler);
        idleUntil(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        assertEquals("张伟", text(row, R.id.userName));
        assertEquals("2024-05-06 08:01:02", text(row, R.id.timeText));
        assertEquals("网络异常", text(row, R.id.reasonText));
        assertEquals("打卡失败", text(list.getChildAt(1), R.id.reasonText));
        // Tapping a record whose realReason is empty opens no dialog.
        list.getChildAt(1).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        row.performClick();
        // The dialog joins the name and realReason with a comma.
        assertEquals("张伟,连接超时", dialogText());
    }

    @Test
    public void updateSaysLatestOrDownloadsAndInstalls() throws Exception {
        SettingActivity s = settings();
        s.findViewById(R.id.versionLayout).performClick();
        // The check is asynchronous; a backend reporting 2.1.11 means there is nothing newer, so
        // the latest-version message appears.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("已经是最新版本", dialogText());

        backend.stop();
        // A server on the same port now reports 2.2.0, newer than 2.1.11, so the next tap
        // downloads and installs.
        backend = new BackendServer(new File("stubs/data"), "2.2.0");
        backend.start(URI.create(System.getProperty("yunjian.backend")).getPort());
        s.findViewById(R.id.versionLayout).performClick();
        idleUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
        Intent install = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the app's FileProvider rather than a file path.
        assertEquals("content://com.ll.yunjian.fileProvider/apk_external/update.apk", install.getData().toString());
        File apk = new File(app.getExternalCacheDir(), "apkFile/update.apk");
        // The saved file in apkFile/update.apk under the external cache holds exactly the body the
        // backend served.
        assertEquals("stub apk 2.2.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }
}
