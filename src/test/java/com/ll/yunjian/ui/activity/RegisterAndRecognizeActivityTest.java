/*
 * Tests the recognition screen's status bar, face and card clock-in, manual registration, overlay
 * toggle and voice prompts by feeding it synthetic camera frames and card numbers under
 * Robolectric. start() seeds users.db before launching the activity and waits until its private
 * rgbFaceRectTransformer is set. show() then pushes NV21 frames through the shadowed camera's
 * preview callback. Private members are read by reflection through field(), resultRows() rebinds
 * the result list's adapter to read each row, and cached() lists the RequestDao rows that pushUser
 * writes when a clock-in is not delivered.
 */
package com.ll.yunjian.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arcsoft.face.FacePixels;
import com.ll.yunjian.AppTestBase;
import com.ll.yunjian.R;
import com.ll.yunjian.api.vo.RequestInfo;
import com.ll.yunjian.api.vo.UserInfo;
import com.ll.yunjian.common.Constants;
import com.ll.yunjian.databinding.ActivityRegisterAndRecognizeBinding;
import com.ll.yunjian.facedb.FaceDatabase;
import com.ll.yunjian.sql.RequestDao;
import com.ll.yunjian.sql.UserDao;
import com.ll.yunjian.ui.dialog.ShowFailDialog;
import com.ll.yunjian.ui.dialog.ShowStatusDialog;
import com.ll.yunjian.util.DateUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Status, face clock-in, manual register, info overlay and voice prompts on the recognition screen,
 * and pushUser's cache-or-show choice.
 */
public class RegisterAndRecognizeActivityTest extends AppTestBase {
    /**
     * Ids, names, photos and cards match the people the backend serves.
     */
    private static final UserInfo ZHANG = new UserInfo("u1001", "张伟", "photos/u1001.jpg", "A1B2C3D4", "");
    private static final UserInfo LI = new UserInfo("u1002", "李娜", "photos/u1002.jpg", "0F3E5D7C", "");
    private RegisterAndRecognizeActivity activity;

    /**
     * Users go in before the activity starts, so its person count and card lookups include them.
     */
    private void start(UserInfo... users) throws Exception {
        for (UserInfo u : users) {
            new UserDao(app).insert(u);
        }
        activity = startRecognition();
        // Returns only after the activity's private rgbFaceRectTransformer field is non-null.
        idleUntil(() -> field(activity, "rgbFaceRectTransformer") != null);
    }

    private void startOnline(UserInfo... users) throws Exception {
        start(users);
        // Also waits for the connected icon, for tests whose clock-ins need the link up.
        idleUntil(() -> visible(R.id.wifiStatusOK));
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getDeclaredField finds only fields declared on the object's own class, not inherited ones; a
     * missing field fails the test with an AssertionError.
     */
    private static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The photo (null: no face) at twice its size in a 640x480 preview frame on its own background colour. */
    private void show(String photo) {
        // Photos are read from stubs/data/photos; null leaves face null, so every pixel is white.
        Bitmap face = photo == null ? null : BitmapFactory.decodeFile("stubs/data/photos/" + photo);
        int[] argb = new int[640 * 480];
        for (int i = 0; i < argb.length; i++) {
            // Each preview pixel maps to the photo at half scale, placed from x 160 and y 80:
            // pixel (500, 300) gives x = (500-160)/2 = 170, outside 0..159, so column 0 is used,
            // and y = 110; a 160x160 photo thus fills x 160..479 and y 80..399, and the rest
            // repeats the photo's edge pixels as background.
            int x = (i % 640 - 160) / 2, y = (i / 640 - 80) / 2;
            argb[i] = face == null ? Color.WHITE : face.getPixel(x >= 0 && x < 160 ? x : 0, y >= 0 && y < 160 ? y : 0);
        }
        // Reaches the android.hardware.Camera inside the private rgbCameraHelper, so frames enter
        // through the same preview callback as camera data.
        Camera camera = (Camera) field(field(activity, "rgbCameraHelper"), "camera");
        // NV21 is the default Camera preview format; idle() then runs what the callback posted to
        // the main thread.
        shadowOf(camera).invokePreviewCallback(FacePixels.argbToNv21(argb, 640, 480));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityRegisterAndRecognizeBinding binding() {
        return (ActivityRegisterAndRecognizeBinding) field(activity, "binding");
    }

    /** The rows of the result list under the preview, each "name similarity", as its adapter binds them. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private List<String> resultRows() {
        RecyclerView list = activity.findViewById(R.id.dual_camera_recycler_view_person);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        // A fresh view holder is created and bound for each position instead of reading laid-out
        // children, so every item is read whether or not the list has been laid out.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            rows.add(((TextView) row.itemView.findViewById(R.id.tv_item_name)).getText() + " "
                    + ((TextView) row.itemView.findViewById(R.id.tv_item_similar)).getText());
        }
        return rows;
    }

    private List<RequestInfo> cached() {
        return new RequestDao(app).getAllRequests();
    }

    @Test
    public void statusShowsClockCountVersionAndFollowsTheLink() throws Exception {
        // Two seeded users, so the count reads 2人.
        start(ZHANG, LI);
        assertEquals("2人", text(R.id.userNum));
        assertEquals("版本号：2.1.11", text(R.id.version));
        assertEquals(DateUtil.getDateAndWeek(), text(R.id.date));
        String first = text(R.id.time);
        // Waits for the time text to change, proving the clock ticks, and for the connected icon.
        idleUntil(() -> visible(R.id.wifiStatusOK) && !text(R.id.time).equals(first));
        assertTrue(text(R.id.time).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertFalse(visible(R.id.noNetText) || visible(R.id.wifiStatusFail));

        link.stop();
        // Losing the link must switch to the failed icon and show the no-network text.
        idleUntil(() -> visible(R.id.wifiStatusFail) && visible(R.id.noNetText));
        assertFalse(visible(R.id.wifiStatusOK));
    }

    @Test
    public void faceOfRegisteredPersonClocksIn() throws Exception {
        startOnline(ZHANG, LI);
        // as ImageService does once REG_BACK's person sync has the list: photos saved, then registered
        idleUntil(() -> RegisterAndRecognizeActivity.allList.size() == 3);
        // Photos are copied under each id's name into the default register folder that
        // registerFromFile is given.
        File dir = new File(Constants.DEFAULT_REGISTER_FACES_DIR);
        dir.mkdirs();
        for (String id : new String[]{"u1001", "u1002"}) {
            Files.copy(new File("stubs/data/photos/" + id + ".jpg").toPath(), new File(dir, id + ".jpg").toPath());
        }
        // Registers ZHANG and LI from that folder; the dialog's total of 3 matches allList, while
        // only two were registered.
        activity.registerFromFile(0, Arrays.asList(ZHANG, LI), dir.getPath(), new ArrayList<>());
        idleUntil(() -> ("下发成功：2人\n总人数：3人").equals(dialogText()));
        assertEquals(2, FaceDatabase.getInstance(app).faceDao().getAllFaces().size());

        // u1003 has no registered face, so only the not-recognised notice appears and nothing is
        // posted.
        show("u1003.jpg");
        assertEquals("未识别到已注册的人脸", binding().getRecognizeNotice());
        show("u1001.jpg");
        // A face clock-in posts a capture log as well as the clock-in, and the two share one
        // saveLogId.
        idleUntil(() -> backend.getCaptureLogs().size() == 1);
        List<Map<String, String>> clockIns = backend.getClockIns();
        assertEquals(1, clockIns.size());
        assertEquals("u1001", clockIns.get(0).get("userId"));
        assertEquals(clockIns.get(0).get("saveLogId"), backend.getCaptureLogs().get(0).get("saveLogId"));
        TextView status = ShadowDialog.getLatestDialog().findViewById(R.id.statusText);
        assertEquals("打卡成功\n张伟", status.getText().toString());
        idleUntil(() -> played(R.raw.chenggong));

        // the result list shows the faces in view: one row, none once the face has left, one again
        assertEquals(1, resultRows().size());
        // A row reads the id and a two-decimal similarity, such as "u1001 0.87"; the row itself is
        // the failure message.
        assertTrue(resultRows().get(0), resultRows().get(0).matches("u1001 \\d\\.\\d\\d"));
        // A white frame takes the face out of view and empties the list; the next frame with the
        // face fills it again.
        show(null);
        assertEquals(0, resultRows().size());
        show("u1001.jpg");
        assertEquals(1, resultRows().size());
    }

    @Test
    public void pushUserCachesServerErrorsAndOfflineButShowsUnknownPerson() throws Exception {
        // u9999 exists in users.db with no photo, but the backend's people are u1001 to u1003, so
        // its card meets the unknown-person answer.
        startOnline(ZHANG, new UserInfo("u9999", "赵六", "", "EEEE0000", ""));
        // the status dialog closed before the server's answer comes
        activity.getMessage("a1b2c3d4");
        ((ShowStatusDialog) ShadowDialog.getLatestDialog()).onClickBottomListener.onNegtiveClick();
        // Closing the status dialog before the reply must not stop the clock-in: the success sound
        // still plays.
        idleUntil(() -> played(R.raw.chenggong));
        activity.getMessage("eeee0000");
        // An unknown-person answer is shown, not cached, so RequestDao stays empty.
        idleUntil(() -> "未找到该人员".equals(dialogText()));
        assertEquals(0, cached().size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // With the backend gone but the link up, the failed request is cached with reason "net
        // error" and a realReason other than the offline text.
        backend.stop();
        activity.getMessage("a1b2c3d4");
        idleUntil(() -> cached().size() == 1);
        assertEquals("u1001 张伟 net error", cached().get(0).getId() + " " + cached().get(0).getUserName() + " " + cached().get(0).getReason());
        assertFalse("网络异常".equals(cached().get(0).getRealReason()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // With the link down too, one idle() is enough for the record to be cached with realReason
        // 网络异常 and for the fail dialog to be shown.
        link.stop();
        idleUntil(() -> visible(R.id.noNetText));
        activity.getMessage("a1b2c3d4");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, cached().size());
        assertEquals("net error 网络异常", cached().get(1).getReason() + " " + cached().get(1).getRealReason());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShowFailDialog && ShadowDialog.getLatestDialog().isShowing());

        // the fail dialog's countdown closes it each time it is shown
        ShowFailDialog fail = new ShowFailDialog(activity);
        // An array, so the lambda can change the count.
        int[] closed = {0};
        fail.setOnClickBottomListener(() -> closed[0]++);
        // Each show starts its countdown, which calls the bottom listener within 4 seconds, so two
        // shows give 2.
        fail.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        fail.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, closed[0]);
    }

    @Test
    public void registerButtonRegistersNextFaceAndInfoButtonTogglesText() throws Exception {
        startOnline(ZHANG);
        // The register and info buttons are found by position, as the third and fourth children of
        // the version label's parent.
        ViewGroup buttons = (ViewGroup) activity.findViewById(R.id.version).getParent();
        buttons.getChildAt(2).performClick();
        // A frame without a face registers nothing and raises no toast.
        show(null);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        show("u1002.jpg");
        assertEquals("register success", ShadowToast.getTextOfLatestToast());
        // The face is now in the face database, though no user in users.db owns it.
        assertEquals(1, FaceDatabase.getInstance(app).faceDao().getAllFaces().size());
        // recognised again, but nobody in users.db has that face: cards still clock in
        show(null);
        show("u1002.jpg");
        activity.getMessage("a1b2c3d4");
        idleUntil(() -> backend.getClockIns().size() == 1);

        // Each click flips the overlay text between shown and hidden; idle() lets the binding
        // update.
        buttons.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("人脸框信息：显示", binding().getDrawRectInfoText());
        buttons.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("人脸框信息：隐藏", binding().getDrawRectInfoText());
    }

    @Test
    public void voicePromptPlaysTheSoundOfEachStatus() throws Exception {
        start();
        String[] statuses = {"未找到", "已打卡", "打卡失败", "打卡成功"};
        // Statuses and sounds are paired by index; after each call the newest player must use the
        // matching sound.
        int[] sounds = {R.raw.weizhaodao, R.raw.yidaka, R.raw.shibai, R.raw.chenggong};
        for (int i = 0; i < statuses.length; i++) {
            activity.showVoiceLocal(statuses[i]);
            assertEquals(sounds[i], players.get(players.size() - 1).getSourceResId());
        }
    }
}
