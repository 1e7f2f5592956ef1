/*
 * Drives the recognition activity under Robolectric against a local backend and link to check card
 * clock-in, person sync through ImageService, the white LED toggle and the settings password gate.
 * Each test calls start(), and runSync() then runs the ImageService intent the activity queued and
 * waits until loading is over. serve() swaps the backend for one built from a temporary
 * people.json on the same port, so the app's configured URL still reaches it. local() turns
 * users.db and the face database into one sorted string, and counts() reads the latest type-2
 * count report, so each sync can be checked against both stores.
 */
package com.ll.yunjian.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.yunjian.AppTestBase;
import com.ll.yunjian.R;
import com.ll.yunjian.facedb.FaceDatabase;
import com.ll.yunjian.facedb.entity.FaceEntity;
import com.ll.yunjian.sql.UserDao;
import com.ll.yunjian.task.ImageService;
import com.ll.yunjian.util.SharedPreferencesUtils;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


import stubserver.BackendServer;

/**
 * Card clock-in, person sync, the settings password gate and the white light on the recognition
 * screen, and ImageService's diff of server and local people.
 */
public class RecognitionActionsTest extends AppTestBase {
    /**
     * Set by start(); every helper below finds views through it, so start() must run first.
     */
    private RegisterAndRecognizeActivity activity;

    private void start() throws Exception {
        activity = startRecognition();
    }

    /** Runs the ImageService the activity started, as Android does, until the sync is over. */
    private void runSync() throws Exception {
        // The activity starts the service asynchronously, hence the wait; getNextStartedService
        // also takes the intent off the queue, so the next runSync waits for a new start.
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ImageService.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the test builds ImageService
        // with that intent and calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(ImageService.class, intent).create().startCommand(0, 1);
        // IS_LOADING defaults to true here, so a missing key still counts as loading, and the
        // circleBar check also waits for the screen to finish its part.
        idleUntil(() -> !SharedPreferencesUtils.getBoolean("IS_LOADING", true)
                && activity.findViewById(R.id.circleBar).getVisibility() != View.VISIBLE);
    }

    /** Waits for the current backend's n-th final count report (reportType 2); returns faces/people. */
    private String counts(int n) throws Exception {
        // Only reportType 2 entries count, so other reports don't end the wait; n counts on the
        // current backend object, which serve() replaces.
        idleUntil(() -> backend.getTerminalData().stream().filter(m -> "2".equals(m.get("reportType"))).count() == n);
        List<Map<String, String>> all = backend.getTerminalData();
        // The newest entry is read; faceRegisterNum 3 and dbPersonnelNum 3 give "3/3".
        Map<String, String> last = all.get(all.size() - 1);
        return last.get("faceRegisterNum") + "/" + last.get("dbPersonnelNum");
    }

    /** The backend after a change on the server: people.json (photos from stubs/data) on the same port. */
    private void serve(String peopleJson) throws Exception {
        // A new temporary directory per call, so each backend sees only the given people.json.
        File dir = Files.createTempDirectory("people").toFile();
        Files.write(new File(dir, "people.json").toPath(), peopleJson.getBytes(StandardCharsets.UTF_8));
        // The photos are linked, not copied, so any edited people list still finds the shared
        // photo files; this needs a file system with symbolic links.
        Files.createSymbolicLink(new File(dir, "photos").toPath(), new File("stubs/data/photos").getAbsoluteFile().toPath());
        // Stopped first so its port is free for the new server.
        backend.stop();
        backend = new BackendServer(dir, "2.1.11");
        // Same port as the yunjian.backend property, so the app reaches the new server without
        // being reconfigured; it reports version 2.1.11.
        backend.start(new URL(System.getProperty("yunjian.backend")).getPort());
    }

    /**
     * Read as UTF-8 text so tests can edit it with String.replace before passing it to serve().
     */
    private String people() throws Exception {
        return new String(Files.readAllBytes(new File("stubs/data/people.json").toPath()), StandardCharsets.UTF_8);
    }

    /** users.db as id=card, and the registered faces' ids, sorted. */
    private String local() {
        // TreeMaps sort by id, so toString is stable, as in "{u1001=A1B2C3D4} {u1001=1}".
        TreeMap<String, String> users = new TreeMap<>();
        new UserDao(app).getAllUsers().forEach(u -> users.put(u.getId(), u.getCardNum()));
        TreeMap<String, Integer> faces = new TreeMap<>();
        for (FaceEntity f : FaceDatabase.getInstance(app).faceDao().getAllFaces()) {
            // Counts faces per getUserName, which holds the person's id here, so a face registered
            // twice would show as 2.
            faces.merge(f.getUserName(), 1, Integer::sum);
        }
        return users + " " + faces;
    }

    private void tapRefresh() {
        activity.findViewById(R.id.faceRefresh).performClick();
    }

    @Test
    public void personSyncFromTapLinkAndOffline() throws Exception {
        // The first server has nobody, so the sync when the link first connects registers no one
        // and the later tap finds three new people.
        serve("[]");
        start();
        runSync(); // the link's REG_BACK sync: nobody on the server yet
        // The full list is served only after that first sync, so the refresh has people to fetch.
        serve(people());
        tapRefresh();
        // The first tap only queues the service and shows the starting message; the service itself
        // runs in runSync below.
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals("开始下发", dialogText());
        // A second tap before the service has run must show the in-progress message.
        tapRefresh();
        assertEquals("正在下发...", dialogText());
        runSync();
        idleUntil(() -> dialogText() != null && dialogText().startsWith("下发成功"));
        // Three new people out of three on the server, and users.db, the faces and the person
        // count all agree.
        assertEquals("下发成功：3人\n总人数：3人", dialogText());
        // serve() made a new backend, so this sync's report is its first.
        assertEquals("3/3", counts(1));
        assertEquals("{u1001=A1B2C3D4, u1002=0F3E5D7C, u1003=9C8B7A60} {u1001=1, u1002=1, u1003=1}", local());
        assertEquals("3人", ((TextView) activity.findViewById(R.id.userNum)).getText().toString());

        // A RefreshFace command over the link also starts a sync; with the server unchanged it
        // ends with the completed message rather than a count of new people.
        link.send("RefreshFace");
        runSync();
        assertEquals("下发完成", dialogText());
        link.stop();
        // WIFI_OR_NOT defaults to true in this wait, so it passes only once the app has recorded
        // the lost link.
        idleUntil(() -> !SharedPreferencesUtils.getBoolean("WIFI_OR_NOT", true));
        tapRefresh();
        // Offline, a tap reports the disconnection instead of queueing a sync.
        assertEquals("设备与服务断开连接", dialogText());
    }

    @Test
    public void syncDiffAddsChangesAndRemovesPeople() throws Exception {
        start();
        runSync();
        // Makes sure the first sync has reported before its backend is replaced.
        counts(1);
        // u1002's card changes, u1003 leaves, u1004 joins (with u1003's photo)
        serve(people().replace("0F3E5D7C", "11223344").replace("u1003\", \"name\": \"王芳", "u1004\", \"name\": \"赵磊"));
        // The first replace rewrites u1002's card; the second renames u1003's id and name, so that
        // photo entry now belongs to u1004.
        tapRefresh();
        runSync();
        // counts(1) again, since serve() made a new backend whose reports start from zero.
        counts(1);
        // After the diff u1002 keeps one face under its new card, u1003 is gone from users.db and
        // the faces, and u1004 has a face of its own.
        assertEquals("{u1001=A1B2C3D4, u1002=11223344, u1004=9C8B7A60} {u1001=1, u1002=1, u1004=1}", local());
    }

    @Test
    public void cardClockIn() throws Exception {
        start();
        runSync();
        swipe("FFFF0000"); // unknown card
        // An unknown card only plays the not-found sound; nothing is posted as a clock-in.
        idleUntil(() -> played(R.raw.weizhaodao));
        assertTrue(backend.getClockIns().isEmpty());
        // Lower-case "a1b2c3d4" still clocks in u1001, whose card is stored as "A1B2C3D4", so card
        // matching ignores case.
        String[] cards = {"a1b2c3d4", "0F3E5D7C"};
        for (int i = 0; i < cards.length; i++) {
            // A final copy of the index, since the lambda below cannot capture the loop variable.
            final int n = i + 1;
            swipe(cards[i]);
            // Waits for both the n-th clock-in and the success dialog, so the next swipe comes
            // only after the previous one has finished.
            idleUntil(() -> backend.getClockIns().size() == n && ((TextView) ShadowDialog.getLatestDialog()
                    .findViewById(R.id.statusText)).getText().toString().startsWith("打卡成功"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the dialog closes
        }
        assertEquals("u1001", backend.getClockIns().get(0).get("userId"));
        assertEquals("u1002", backend.getClockIns().get(1).get("userId"));
        // The latest dialog is the second card's, u1002's.
        assertEquals("打卡成功\n李娜", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.statusText)).getText().toString());
    }

    @Test
    public void lightUpTogglesWhiteLed() throws Exception {
        start();
        ImageView light = activity.findViewById(R.id.lightUp);
        // Offset into the su command log, so only the commands from these two clicks are compared.
        int from = suCommands().length();
        light.performClick();
        // The icon follows the state: the first click turns it on and stores WHITE_LED "1".
        assertEquals(R.drawable.lightbulb_on, shadowOf(light.getDrawable()).getCreatedFromResId());
        assertEquals("1", SharedPreferencesUtils.getString("WHITE_LED", ""));
        light.performClick();
        assertEquals(R.drawable.lightbulb_off, shadowOf(light.getDrawable()).getCreatedFromResId());
        assertEquals("0", SharedPreferencesUtils.getString("WHITE_LED", ""));
        String led = " > /sys/devices/virtual/custom_class/custom_dev/white_led\n";
        // Each click runs su, then echoes the new value into the white_led sysfs file: 1 first,
        // then 0.
        assertEquals("# su\necho 1" + led + "# su\necho 0" + led, suCommands().substring(from));
    }

    /**
     * Opens the password dialog from the settings button and submits pwd; the caller checks
     * whether SettingActivity was started.
     */
    private void enterPassword(String pwd) {
        activity.findViewById(R.id.settingBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pwdEdit)).setText(pwd);
        dialog.findViewById(R.id.sureBtn).performClick();
    }

    @Test
    public void settingsPasswordGate() throws Exception {
        start();
        // Waits until the link's devicePass 888888 has been stored, so the gate is tested against
        // it rather than the default.
        idleUntil(() -> "888888".equals(SharedPreferencesUtils.getString("DEVICE_PASSWORD", "")));
        enterPassword("123456"); // the default, replaced by the link's devicePass
        assertEquals("密码错误", dialogText());
        // A wrong password must not start any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        enterPassword("888888");
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
