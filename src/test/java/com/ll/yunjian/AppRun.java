/*
 * Drives the app under Robolectric as a long-running session rather than as an assertion. It
 * grants the manifest's requested permissions and registers every raw sound with the media player
 * shadow. It then starts the launcher activity and, in an inner loop, advances the main looper and
 * real time in 250 ms steps, printing the visible texts of the activity, any showing dialog and
 * the latest toast. When the app starts another activity of its own package, the outer loop builds
 * that one from its intent and watches it instead; the run returns once the time limit passes.
 */
package com.ll.yunjian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Not a test: starts the app on its host, Robolectric, the way Android does (the manifest's launcher
 * activity from the launcher intent, then each activity the app starts), keeps it running for
 * -Drun.seconds (default 60) of real time and prints what the screen shows whenever it changes.
 * The device is provisioned as a terminal is: the manifest's permissions granted, its sounds playable.
 * Run: mvn test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false (settings: see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        // requestedPermissions comes from the package info fetched with GET_PERMISSIONS; without
        // granting them, the app's permission checks fail as on an unprovisioned device.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Each R.raw field holds a resource id; registering a 100 ms media info for its
        // android.resource URI lets MediaPlayer prepare and play that sound instead of failing on
        // an unknown data source.
        for (Field raw : R.raw.class.getFields()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + pkg + "/" + raw.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(pkg);
        // run.seconds is read as a Long system property; for example, -Drun.seconds=5 gives end =
        // now + 5000 ms.
        long end = System.currentTimeMillis() + Long.getLong("run.seconds", 60) * 1000;
        String last = "";
        while (true) {
            Activity activity = start(intent);
            // Keeps polling until an activity start appears whose component belongs to this app;
            // starts with a null component or for other packages are consumed and ignored, so the
            // current activity stays on screen.
            while ((intent = shadowOf(app).getNextStartedActivity()) == null || intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(pkg)) {
                // The time limit is only checked inside the inner loop, so the run ends while
                // watching an activity, never while one is being started.
                if (System.currentTimeMillis() > end) {
                    return;
                }
                // Idling the looper moves Robolectric's clock and runs posted work, while the
                // sleep gives background threads and sockets real time to progress.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                Thread.sleep(250);
                StringBuilder screen = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
                texts(activity.getWindow().getDecorView(), screen);
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    screen.append("-- dialog --\n");
                    texts(dialog.getWindow().getDecorView(), screen);
                }
                if (ShadowToast.getTextOfLatestToast() != null) {
                    screen.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
                }
                // Prints only when the snapshot differs from the previous one, so a still screen
                // produces no output.
                if (!screen.toString().equals(last)) {
                    System.out.print(last = screen.toString());
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must carry a component; its class is loaded and setup() takes the activity
        // through create, start, resume and visible.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void texts(View view, StringBuilder out) {
        // A non-visible view is skipped with its whole subtree, so hidden layouts contribute no
        // text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; every non-empty TextView, including subclasses such as buttons
        // and edit texts, adds one line, depth first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
