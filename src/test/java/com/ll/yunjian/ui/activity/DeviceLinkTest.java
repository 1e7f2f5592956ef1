/*
 * Covers the device link and the recognition screen's timed jobs. The first test follows a live
 * session with the local LinkServer: REG, the stored device password, the started ImageService, a
 * BEAT carrying version and pending count, and a RESTART that shows a dialog and then writes
 * reboot to the su log. The second swaps RxJava's io and computation schedulers for TestSchedulers
 * and moves the wall clock through the default TimeZone, so ticks at chosen times trigger syncs,
 * the date text, the 2:00 reboot and a reconnect. The third frames messages by hand against a raw
 * ServerSocket to check NettyMessageBuffer and KomlinClient's replies.
 */
package com.ll.yunjian.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ll.yunjian.AppTestBase;
import com.ll.yunjian.R;
import com.ll.yunjian.common.Constants;
import com.ll.yunjian.task.ImageService;
import com.ll.yunjian.util.DateUtil;
import com.ll.yunjian.util.SharedPreferencesUtils;
import com.ll.yunjian.util.tcp.HeAES;
import com.ll.yunjian.util.tcp.KomlinClient;
import com.ll.yunjian.util.tcp.KomlinSocketCallBack;
import com.ll.yunjian.util.tcp.MyAES;
import com.ll.yunjian.util.tcp.NettyMessageBuffer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import stubserver.LinkServer;

/** The device link, the timed jobs, and KomlinClient's frames and replies. */
public class DeviceLinkTest extends AppTestBase {
    /**
     * Stands in for the io scheduler in two tests; tickAt advances it one second at a time to run
     * one tick of the screen's timer.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Saved so restore() can put back the default zone that tickAt overwrites.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        // Clears the scheduler handlers so later tests get RxJava's real schedulers back.
        RxJavaPlugins.reset();
        TimeZone.setDefault(zone);
    }


    /**
     * The app keeps its link state in the WIFI_OR_NOT preference; an unset value counts as
     * offline.
     */
    private static boolean online() {
        return SharedPreferencesUtils.getBoolean("WIFI_OR_NOT", false);
    }

    /**
     * Only the part of the su log written after offset from is searched, so reboots earlier in the
     * test do not count.
     */
    private String reboots(int from) throws Exception {
        return suCommands().substring(from).contains("reboot") ? "reboot" : "";
    }

    @Test
    public void linkRegistersBeatsAndRestarts() throws Exception {
        startRecognition();
        // online() turns true once the link has registered; the REG message must be the very first
        // one the server received.
        idleUntil(DeviceLinkTest::online);
        assertEquals("{\"event\":\"REG\",\"device\":\"" + Constants.getDeviceCode() + "\"}", link.getReceived().get(0));
        assertEquals("888888", SharedPreferencesUtils.getString("DEVICE_PASSWORD", ""));
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(ImageService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());

        idleUntil(() -> link.getReceived().stream().anyMatch(m -> m.contains("BEAT")));
        JSONObject beat = new JSONObject(link.getReceived().stream().filter(m -> m.contains("BEAT")).findFirst().get());
        // data holds JSON inside a string, so it is compared as text; 2.1.11 is the version the
        // backend was started with.
        assertEquals("{\"versionName\":\"2.1.11\",\"unPushNum\":0}", beat.getString("data"));

        // The log length before RESTART, so reboots() only looks at what follows it.
        int log = suCommands().length();
        link.send("RESTART");
        idleUntil(() -> "设备每日自检中，请稍后".equals(dialogText()));
        // No reboot 4000 ms after the dialog shows, but one after a further 300 ms, so the app
        // waits between 4.0 and 4.3 s before rebooting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals("", reboots(log));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("reboot", reboots(log));
    }

    /** Sets the default TimeZone so that the clock's next tick reads hh:mm:ss, and runs that tick. */
    private void tickAt(int h, int m, int s) {
        // offset = (target ms + 100 − now) mod one day, so now + offset reads the target time of
        // day plus 100 ms; the 100 ms margin keeps the tick's reading inside the same second. For
        // example, with 09:30:00.000 as now's time of day and 12:00:10 as target, offset is
        // 9010100 ms, about +2.5 h.
        long offset = Math.floorMod(((h * 60 + m) * 60 + s) * 1000L + 100 - System.currentTimeMillis(), 86400000L);
        // Offsets above 12 h are folded to negative ones with the same time of day, keeping the
        // zone within ±12 h; for example, +20 h becomes −4 h.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43200000 ? offset - 86400000 : offset), "T"));
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        // Runs the main-looper work the tick posted before the test checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long syncs() {
        // Counts the terminal-data reports whose reportType is 0, the kind these ticks and timers
        // send.
        return backend.getTerminalData().stream().filter(d -> "0".equals(d.get("reportType"))).count();
    }

    @Test
    public void timedJobs() throws Exception {
        TestScheduler timers = new TestScheduler();
        // The handlers must be installed before the screen starts so its intervals are created on
        // these schedulers.
        RxJavaPlugins.setIoSchedulerHandler(s -> clock);
        RxJavaPlugins.setComputationSchedulerHandler(s -> timers);
        RegisterAndRecognizeActivity activity = startRecognition();
        // Runs the work queued at time zero on clock without advancing time.
        clock.triggerActions();
        idleUntil(DeviceLinkTest::online);
        // 12:00:10 sends one report; the next tick then lets the screen show its online state.
        tickAt(12, 0, 10);
        idleUntil(() -> syncs() == 1);
        tickAt(12, 0, 11);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wifiStatusOK).getVisibility());

        TextView date = activity.findViewById(R.id.date);
        // Cleared so the assertion proves that midnight's tick rewrote the date.
        date.setText("");
        tickAt(0, 0, 0);
        assertEquals(DateUtil.getDateAndWeek(), date.getText().toString());
        idleUntil(() -> syncs() == 2);
        // Twenty minutes on the computation scheduler brings a third report, apart from the
        // per-second ticks.
        timers.advanceTimeBy(20, TimeUnit.MINUTES);
        idleUntil(() -> syncs() == 3);

        int log = suCommands().length();
        // One second before 2:00 no dialog shows; at 2:00:00 it shows, and within 4.3 s the reboot
        // is logged.
        tickAt(1, 59, 59);
        assertNull(dialogText());
        tickAt(2, 0, 0);
        assertEquals("设备每日自检中，请稍后", dialogText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4300));
        assertEquals("reboot", reboots(log));

        // The link is stopped and a new server started on the same sync port; at 2:00:15 nothing
        // connects within 500 ms and at 2:00:30 the client registers again, so reconnecting
        // follows these ticks rather than happening at once.
        link.stop();
        idleUntil(() -> !online());
        link = new LinkServer("888888");
        link.start(Constants.getSyncPort());
        tickAt(2, 0, 15);
        Thread.sleep(500);
        assertTrue(link.getReceived().isEmpty());
        tickAt(2, 0, 30);
        idleUntil(() -> link.getReceived().size() == 1 && online());
    }

    /**
     * Builds one frame as the server sends it: the JSON encrypted with MyAES and terminated by
     * '@', the delimiter NettyMessageBuffer splits on.
     */
    private static String frame(String ctrl, String code, String pass) {
        return MyAES.encrypt("{\"ctrl\":\"" + ctrl + "\",\"code\":\"" + code + "\",\"msg\":\"\",\"data\":{\"devicePass\":\"" + pass + "\"}}") + "@";
    }

    @Test
    public void linkFramesAndReplies() throws Exception {
        NettyMessageBuffer buffer = new NettyMessageBuffer();
        // Partial input is buffered: AB yields nothing, C@D@@E completes ABC and D, drops the
        // empty frame between the two @, and keeps E until the next @.
        assertArrayEquals(new String[0], buffer.parse("AB".getBytes()));
        assertArrayEquals(new String[]{"ABC", "D"}, buffer.parse("C@D@@E".getBytes()));
        assertArrayEquals(new String[]{"E"}, buffer.parse("@".getBytes()));

        RxJavaPlugins.setIoSchedulerHandler(s -> clock);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Set before startRecognition so the client connects to this socket instead of the
            // LinkServer; the 10 s timeouts keep accept and read from blocking forever.
            System.setProperty("yunjian.sync.port", String.valueOf(server.getLocalPort()));
            server.setSoTimeout(10000);
            RegisterAndRecognizeActivity activity = startRecognition();
            Socket device = server.accept();
            device.setSoTimeout(10000);
            InputStream in = device.getInputStream();
            StringBuilder reg = new StringBuilder();
            // Reads byte by byte up to the '@' delimiter or end of stream; the app's own frame is
            // decrypted with HeAES, not MyAES.
            for (int c; (c = in.read()) != '@' && c >= 0; ) {
                reg.append((char) c);
            }
            assertTrue(HeAES.decrypt(reg.toString()).contains("\"REG\""));
            List<String> seen = new CopyOnWriteArrayList<>();
            KomlinClient.getInstance().registerSocketListener(new KomlinSocketCallBack() {
                public void onOpen() { }
                public void onClose() { }
                public void onMessage(String text) {
                    seen.add(text);
                }
                public void onError(Exception e) { }
            });
            // a refused REG_BACK and a RefreshFace in one write, the last one split over two
            OutputStream out = device.getOutputStream();
            // Both frames go in one write, with the last 9 characters held back for 300 ms so the
            // second frame arrives split across reads.
            String two = frame("REG_BACK", "500", "999999") + frame("RefreshFace", "200", "");
            out.write(two.substring(0, two.length() - 9).getBytes());
            out.flush();
            Thread.sleep(300);
            out.write(two.substring(two.length() - 9).getBytes());
            idleUntil(() -> seen.size() == 2 && seen.get(1).contains("RefreshFace"));
            // The REG_BACK with code 500 leaves the device offline and the password at 123456
            // rather than the 999999 it carried.
            assertFalse(online());
            assertEquals("123456", SharedPreferencesUtils.getString("DEVICE_PASSWORD", ""));
            Thread.sleep(1500);
            // After 1.5 s nothing has come back from the client in answer to these two frames.
            assertEquals(0, in.available());

            // A BEAT_BACK with code 200 sets the link online and stores the password it carries.
            out.write(frame("BEAT_BACK", "200", "777777").getBytes());
            idleUntil(() -> online() && SharedPreferencesUtils.getString("DEVICE_PASSWORD", "").equals("777777"));
            View ring = activity.findViewById(R.id.circleBar);
            // Made visible by the test so that closing the socket can be seen hiding it.
            ring.setVisibility(View.VISIBLE);
            device.close();
            idleUntil(() -> !online() && ring.getVisibility() == View.INVISIBLE);
        }
    }
}
