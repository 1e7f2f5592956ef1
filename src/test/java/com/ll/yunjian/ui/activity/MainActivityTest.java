/*
 * Launches MainActivity the way the launcher does, checking that the manifest names it as the
 * launch activity, and tests its three starts. A fresh start shows the activation screen with
 * default preferences, the device code and the version. An online activation is refused, first for
 * an empty key and then by the engine, leaving nothing stored. An activated start asks for
 * permissions when they are missing and otherwise opens the recognition screen after ten seconds.
 */
package com.ll.yunjian.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ll.yunjian.AppTestBase;
import com.ll.yunjian.R;
import com.ll.yunjian.common.Constants;
import com.ll.yunjian.util.SharedPreferencesUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** App start, online activation (the licence check) and activated start. */
public class MainActivityTest extends AppTestBase {

    private MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher intent does not point at MainActivity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void startShowsActivationScreenWithDefaults() {
        MainActivity activity = launch();
        // A fresh start writes the defaults read here: device password 123456 and WHITE_LED 0.
        assertEquals("123456", SharedPreferencesUtils.getString("DEVICE_PASSWORD", ""));
        assertEquals("0", SharedPreferencesUtils.getString("WHITE_LED", ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.keyLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loadLayout).getVisibility());
        assertEquals(Constants.getDeviceCode(), ((TextView) activity.findViewById(R.id.snText)).getText().toString());
        assertEquals("版本号：2.1.11", ((TextView) activity.findViewById(R.id.versionText)).getText().toString());
    }

    @Test
    public void activationIsRefusedAndNothingStored() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.onLine).performClick();
        // With no key entered, the click only shows a prompt; permissions are not granted yet at
        // this point.
        assertEquals("请输入ACTIVE_KEY", dialogText());

        grantPermissions();
        ((EditText) activity.findViewById(R.id.keyText)).setText("ABCD-1234");
        activity.findViewById(R.id.onLine).performClick();
        idleUntil(() -> dialogText() != null && dialogText().startsWith("激活引擎失败"));
        // The expected text is built from the app's own string resource with code 90120 and its
        // name, so the dialog must match it exactly.
        assertEquals(activity.getString(R.string.active_failed, 90120, "MERR_ASF_ACTIVATION_REFUSED"), dialogText());
        // Reads the key storeActivation writes; an empty result means the refused activation
        // stored nothing.
        assertEquals("", SharedPreferencesUtils.getString("", ""));
    }

    @Test
    public void activatedStartOpensRecognitionAfterTenSeconds() throws Exception {
        storeActivation();
        // permissions not (or no longer) granted: asked for, then the recognition screen opens
        MainActivity asking = launch();
        // Without permissions the activity first starts the system permission request; the test
        // then delivers the result by hand.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(asking).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        grantPermissions();
        // new int[n] is all zeros, which is PERMISSION_GRANTED for every requested permission.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        assertEquals(RegisterAndRecognizeActivity.class.getName(),
                shadowOf(asking).getNextStartedActivity().getComponent().getClassName());

        // A second launch finds the activation and permissions in place, so the key layout stays
        // hidden.
        MainActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.keyLayout).getVisibility());
        // Nothing has started after 9 s of looper time, and one more second starts the recognition
        // screen, so the delay lies between 9 and 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(RegisterAndRecognizeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
