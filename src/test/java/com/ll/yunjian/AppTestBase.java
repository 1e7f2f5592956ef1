/*
 * Shared fixture for the app tests. Before each test it clears three static singleton fields by
 * reflection, starts the local backend and link servers on free ports, and points the app at them
 * through yunjian.* system properties, with the card reader's port on a temp file. Helpers then
 * build the recognition screen, feed card swipes, pump the main looper alongside real time until a
 * condition holds, and read back dialogs, played sounds and the recorded su commands. After each
 * test the screen is torn down, an open KomlinClient is closed and both servers are stopped.
 */
package com.ll.yunjian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.ll.yunjian.ui.activity.RegisterAndRecognizeActivity;
import com.ll.yunjian.util.SharedPreferencesUtils;
import com.ll.yunjian.util.tcp.KomlinClient;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.BackendServer;
import stubserver.LinkServer;

/**
 * Runs the app on its host with the stub backend and device-link server from stubs/ started on
 * this machine, the settings pointing at them, the card reader's port on a temp file, the device's
 * sounds playable and the app's static singletons reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected BackendServer backend;
    protected LinkServer link;
    protected File cardReader;
    /**
     * SU_LOG must be set in the environment: File's constructor throws NullPointerException on a
     * null path, so without it no test class can be instantiated.
     */
    protected File suLog = new File(System.getenv("SU_LOG"));
    /** Every MediaPlayer the app created, in order (its sounds). */
    protected final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    /**
     * Holds the controller startRecognition built, so tearDownHost can take that screen through
     * pause, stop and destroy; it stays null when a test never calls startRecognition.
     */
    private ActivityController<RegisterAndRecognizeActivity> screen;

    @Before
    public void setUpHost() throws Exception {
        // Each pair is a class name and a static field, reached reflectively so private fields
        // work too; setting them to null makes every test create fresh instances instead of
        // reusing a connection, reader or database left by an earlier test.
        for (String[] s : new String[][]{{"com.ll.yunjian.util.tcp.KomlinClient", "singleton"},
                {"com.ll.yunjian.util.SerialReadCard", "instance"}, {"com.ll.yunjian.facedb.FaceDatabase", "instance"}}) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // The backend serves from stubs/data and is given version 2.1.11, the value the tests
        // later expect in beats and in the version text.
        backend = new BackendServer(new File("stubs/data"), "2.1.11");
        // start(0) binds a free port and returns it; that port goes into the properties below, so
        // repeated runs do not collide.
        int http = backend.start(0);
        link = new LinkServer("888888");
        int port = link.start(0);
        cardReader = File.createTempFile("card", ".tty");
        // These properties must be set before the app reads its settings, that is, before a test
        // builds any activity or service.
        System.setProperty("yunjian.backend", "http://127.0.0.1:" + http + "/");
        System.setProperty("yunjian.sync.url", "http://127.0.0.1:" + http + "/");
        System.setProperty("yunjian.sync.host", "127.0.0.1");
        System.setProperty("yunjian.sync.port", String.valueOf(port));
        System.setProperty("yunjian.serial", cardReader.getPath());
        app = RuntimeEnvironment.getApplication();
        for (Field raw : R.raw.class.getFields()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.ll.yunjian/" + raw.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        // Records each player as it is created, for played() to search; the copy-on-write list can
        // be read while other threads add to it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDownHost() throws Exception {
        if (screen != null) {
            // Taking the activity through its remaining lifecycle lets it release what it opened
            // before the servers are stopped below.
            screen.pause().stop().destroy();
        }
        // singleton is checked for null because a test may never have opened the link.
        if (KomlinClient.singleton != null && KomlinClient.singleton.isOpen()) {
            KomlinClient.singleton.close();
        }
        link.stop();
        backend.stop();
    }

    /** Grants every permission the manifest asks for, as a provisioned terminal has them. */
    protected void grantPermissions() throws Exception {
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** Tests begin behind the licence check: the app's own stored activation, as MainActivity keeps it. */
    protected void storeActivation() {
        // MainActivityTest reads this same key back to confirm that a refused activation stores
        // nothing.
        SharedPreferencesUtils.saveString("", "stored-activation");
    }

    /** The recognition screen started from its intent behind the licence check, as MainActivity opens it. */
    protected RegisterAndRecognizeActivity startRecognition() throws Exception {
        storeActivation();
        grantPermissions();
        // setup() runs create, start and resume, so the activation and permissions above must
        // already be in place when onCreate runs.
        screen = Robolectric.buildActivity(RegisterAndRecognizeActivity.class,
                new Intent(app, RegisterAndRecognizeActivity.class)).setup();
        return screen.get();
    }

    /** Appends one line to the card reader's port, as a swiped card does. */
    protected void swipe(String card) throws Exception {
        // APPEND keeps earlier swipes; each card reaches the reader as one CRLF-terminated line.
        Files.write(cardReader.toPath(), (card + "\r\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
    }

    /** Runs the main looper (and real time, for threads and sockets) until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any idling, so one that already holds returns at once;
        // otherwise each round advances the looper clock 50 ms and sleeps 50 ms until 20 s of real
        // time have passed.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 20 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The text of the showing message dialog (the app's toast and loading dialogs), null when none shows. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it is showing; a dialog without an
        // R.id.message view also yields null.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Whether the app played the raw sound. */
    protected boolean played(int raw) {
        for (ShadowMediaPlayer player : players) {
            // Matches on the resource id the player's source was set from; players set from other
            // sources never match.
            if (player.getSourceResId() == raw) {
                return true;
            }
        }
        return false;
    }

    protected String suCommands() throws Exception {
        // A missing log reads as empty, so a length taken before an action is 0 and later
        // substrings still work.
        return suLog.exists() ? new String(Files.readAllBytes(suLog.toPath()), StandardCharsets.UTF_8) : "";
    }
}
