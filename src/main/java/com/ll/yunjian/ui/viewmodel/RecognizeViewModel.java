/*
 * Per frame, onPreviewFrame detects faces in the RGB image, spends a pending register request on
 * the first face and hands each face to recognize, which stores one outcome per track in
 * trackResults; getDrawInfo colours boxes from that map and clearLeftFace prunes it as faces
 * leave. init and onRgbCameraOpened must run before frames give results, and IR liveness also
 * needs onIrCameraOpened and refreshIrPreviewData. Shared state lives in volatile fields or
 * concurrent collections, and result-list changes always run on the main thread via mainHandler.
 */
package com.ll.yunjian.ui.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.FacePixels;
import com.arcsoft.face.FaceSimilar;
import com.ll.yunjian.CustomApplication;
import com.ll.yunjian.facedb.FaceDatabase;
import com.ll.yunjian.facedb.entity.FaceEntity;
import com.ll.yunjian.ui.callback.BatchRegisterCallback;
import com.ll.yunjian.ui.callback.OnRegisterFinishedCallback;
import com.ll.yunjian.ui.model.CompareResult;
import com.ll.yunjian.ui.model.PreviewConfig;
import com.ll.yunjian.util.FaceRectTransformer;
import com.ll.yunjian.util.face.constants.LivenessType;
import com.ll.yunjian.util.face.model.FacePreviewInfo;
import com.ll.yunjian.widget.FaceRectView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Face engines of the recognition screen: finds and tracks faces in the RGB preview frames (camera
 * thread), recognises each track once against the registered faces, and registers faces from the
 * preview or from photo files. The registered faces are kept in memory in step with FaceDatabase.
 */
public class RecognizeViewModel extends ViewModel {
    private static final String TAG = "RecognizeViewModel";
    /** Lowest similarity (0..1) at which a face is taken for a registered one. */
    private static final float SIMILAR_THRESHOLD = 0.9f;
    private static final int RGB_CAMERA_ID = 0;
    private static final int IR_CAMERA_ID = 1;

    /**
     * Posted with postValue, which works from any thread, so init need not run on the main thread.
     */
    private final MutableLiveData<Integer> ftInitCode = new MutableLiveData<>();
    private final MutableLiveData<Integer> frInitCode = new MutableLiveData<>();
    private final MutableLiveData<Integer> flInitCode = new MutableLiveData<>();
    /**
     * Set only on the main thread and always replaced by a new list, never changed in place;
     * initData must give it a value first.
     */
    private final MutableLiveData<List<CompareResult>> compareResultList = new MutableLiveData<>();
    private final MutableLiveData<String> recognizeNotice = new MutableLiveData<>();
    private final MutableLiveData<String> drawRectInfoText = new MutableLiveData<>();
    private final MutableLiveData<RecognizeConfiguration> recognizeConfiguration = new MutableLiveData<>();
    /**
     * One event per recognition, posted from the camera thread; posts made before an observer runs
     * can collapse into the last one.
     */
    private final MutableLiveData<FaceItemEvent> faceItemEvent = new MutableLiveData<>();
    /**
     * Runs result-list updates and register callbacks on the main thread in posting order, so the
     * list's copy-and-set steps never overlap.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** ft tracks faces in the preview, fr extracts and compares features, fl looks for the face in IR. */
    private volatile FaceEngine ftEngine, frEngine, flEngine;
    /**
     * Copy-on-write so recognize can iterate on the camera thread while register adds or
     * deleteFace removes elsewhere; refreshFaceList and clearAllFaces swap in a new list.
     */
    private volatile List<FaceEntity> faceList = new CopyOnWriteArrayList<>();
    /** Track id -> userName it was recognised as, "" when it matched nobody; absent: not tried yet. */
    private final Map<Integer, String> trackResults = new ConcurrentHashMap<>();
    /**
     * Sizes reported by the opened cameras; rgbSize stays null until onRgbCameraOpened, and until
     * then onPreviewFrame returns null.
     */
    private volatile Point rgbSize, irSize;
    private volatile byte[] irNv21;
    private volatile FaceRectTransformer rgbFaceRectTransformer, irFaceRectTransformer;
    private volatile Rect recognizeArea;
    private volatile LivenessType livenessType;
    private volatile boolean registerRequested;
    private volatile OnRegisterFinishedCallback onRegisterFinishedCallback;
    /**
     * Last notice posted, touched only by setNotice, so an identical text is not posted again.
     */
    private String notice;

    /**
     * Must run before results arrive: the posted updates copy getValue(), and new
     * ArrayList<>(null) would throw.
     */
    public void initData() {
        compareResultList.setValue(new ArrayList<CompareResult>());
    }

    /** IR: a face is recognised only while the IR camera sees a face too; null (disabled) or RGB: no check. */
    public void setLiveType(LivenessType livenessType) {
        this.livenessType = livenessType;
        // Uses setValue, so this must be called on the main thread.
        recognizeConfiguration.setValue(new RecognizeConfiguration(SIMILAR_THRESHOLD, livenessType));
    }

    /** Starts the engines (codes posted to the init-code LiveData) and loads the registered faces. */
    public void init() {
        Context context = CustomApplication.getApplication();
        // Each engine is stored in its field only after its init call returns, whatever the code,
        // so the camera thread never picks up an engine before init; the boolean is the library's
        // own option.
        FaceEngine ft = new FaceEngine(), fr = new FaceEngine(), fl = new FaceEngine();
        ftInitCode.postValue(ft.init(context, true));
        frInitCode.postValue(fr.init(context, false));
        flInitCode.postValue(fl.init(context, false));
        ftEngine = ft;
        frEngine = fr;
        flEngine = fl;
        // Loads the registered faces on the calling thread, which FaceDatabase allows even on the
        // main thread.
        refreshFaceList(context);
    }

    public PreviewConfig getPreviewConfig() {
        return new PreviewConfig(RGB_CAMERA_ID, IR_CAMERA_ID, 0, 0);
    }

    /** The preview size asked of the cameras. */
    public Point loadPreviewSize() {
        // Only requested: the size each camera actually uses is read back when it opens.
        return new Point(640, 480);
    }

    public void onRgbCameraOpened(Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        rgbSize = new Point(size.width, size.height);
    }

    public void onIrCameraOpened(Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        irSize = new Point(size.width, size.height);
    }

    public void setRgbFaceRectTransformer(FaceRectTransformer transformer) {
        rgbFaceRectTransformer = transformer;
    }

    public void setIrFaceRectTransformer(FaceRectTransformer transformer) {
        irFaceRectTransformer = transformer;
    }

    public void refreshIrPreviewData(byte[] nv21) {
        irNv21 = nv21;
    }

    /** In the preview view's coordinates; null: no limit. */
    public void setRecognizeArea(Rect recognizeArea) {
        this.recognizeArea = recognizeArea;
    }

    /** The next face found in the preview is registered (under a generated name). */
    public void prepareRegister() {
        registerRequested = true;
    }

    /** Called on the main thread. */
    public void setOnRegisterFinishedCallback(OnRegisterFinishedCallback callback) {
        onRegisterFinishedCallback = callback;
    }

    /**
     * Finds the faces in an RGB preview frame, registers one when asked, and with doRecognize
     * recognises the tracks not tried yet. Null when the engines or the preview size are missing.
     */
    public List<FacePreviewInfo> onPreviewFrame(byte[] nv21, boolean doRecognize) {
        // Volatile fields are read once, so a concurrent destroy or camera reopen cannot change
        // them between check and use.
        FaceEngine engine = ftEngine;
        Point size = rgbSize;
        List<FaceInfo> faces = new ArrayList<>();
        // A missing engine or size, or failed detection, returns null so the caller skips the
        // frame; clearLeftFace ignores null, so no track is forgotten.
        if (engine == null || size == null || engine.detectFaces(nv21, size.x, size.y, faces) != ErrorInfo.MOK) {
            return null;
        }
        List<FacePreviewInfo> previews = new ArrayList<>();
        for (FaceInfo face : faces) {
            // The face id from the tracking engine is the track id that keys trackResults, the
            // result list and the box colours.
            previews.add(new FacePreviewInfo(face, face.getFaceId()));
        }
        // Cleared before registering, so one request registers at most one face even if it fails;
        // a frame with no face leaves the request for a later frame.
        if (registerRequested && !previews.isEmpty()) {
            registerRequested = false;
            FacePreviewInfo preview = previews.get(0);
            String name = "face_" + System.currentTimeMillis();
            boolean success = register(CustomApplication.getApplication(), nv21, size.x, size.y, preview.getFaceInfo(), name);
            if (success) {
                // just registered: not to be recognised (and clocked in) as well
                trackResults.put(preview.getTrackId(), name);
            }
            OnRegisterFinishedCallback callback = onRegisterFinishedCallback;
            if (callback != null) {
                mainHandler.post(() -> callback.onRegisterFinished(preview, success));
            }
        }
        if (doRecognize) {
            for (FacePreviewInfo preview : previews) {
                recognize(nv21, size, preview);
            }
        }
        return previews;
    }

    /**
     * Tries a track at most once: it returns without recording when the face is outside the area,
     * fails the IR check or yields no feature, so that track is retried on a later frame; once
     * compared, the outcome is stored for good.
     */
    private void recognize(byte[] nv21, Point size, FacePreviewInfo preview) {
        if (trackResults.containsKey(preview.getTrackId())) {
            return;
        }
        Rect area = recognizeArea;
        FaceRectTransformer transformer = rgbFaceRectTransformer;
        if (area != null && transformer != null) {
            // The face rect is in frame coordinates; the transformer maps it to preview-view
            // coordinates, those of recognizeArea, and the face counts as inside when its centre
            // is.
            Rect rect = transformer.adjustRect(preview.getFaceInfo().getRect());
            if (!area.contains(rect.centerX(), rect.centerY())) {
                return;
            }
        }
        if (livenessType == LivenessType.IR && !irFaceInView()) {
            return;
        }
        FaceEngine engine = frEngine;
        FaceFeature feature = new FaceFeature();
        if (engine == null || engine.extractFaceFeature(nv21, size.x, size.y, preview.getFaceInfo(), feature) != ErrorInfo.MOK) {
            return;
        }
        FaceEntity best = null;
        // Starts at 0 and needs a strictly higher score, so on equal scores the face listed first
        // is kept.
        float bestScore = 0;
        FaceSimilar similar = new FaceSimilar();
        // Iterates a snapshot of the copy-on-write list; faces registered meanwhile are compared
        // from the next track on.
        for (FaceEntity face : faceList) {
            if (engine.compareFaceFeature(feature, new FaceFeature(face.getFeatureData()), similar) == ErrorInfo.MOK
                    && similar.getScore() > bestScore) {
                best = face;
                bestScore = similar.getScore();
            }
        }
        // Example: a best score of 0.87 is under 0.9, so the track is recorded as "" (red box) and
        // the notice is shown; 0.93 would be recognised.
        if (best == null || bestScore < SIMILAR_THRESHOLD) {
            trackResults.put(preview.getTrackId(), "");
            setNotice("未识别到已注册的人脸");
            return;
        }
        trackResults.put(preview.getTrackId(), best.getUserName());
        setNotice("");
        CompareResult result = new CompareResult(best.getUserName(), bestScore, preview.getTrackId());
        mainHandler.post(() -> {
            // a new list each time: the one on screen is never changed under its adapter
            List<CompareResult> list = new ArrayList<>(compareResultList.getValue());
            list.add(result);
            compareResultList.setValue(list);
        });
        Log.i(TAG, "recognized " + best.getUserName() + " " + bestScore);
        // Locale.US keeps a decimal point whatever the device locale, e.g. 0.9312 becomes "0.93".
        faceItemEvent.postValue(new FaceItemEvent(FaceItemEvent.EventType.INSERTED, best, String.format(Locale.US, "%.2f", bestScore)));
    }

    /** IR liveness: a photo or a screen shows no face to the IR camera. */
    private boolean irFaceInView() {
        FaceEngine engine = flEngine;
        byte[] nv21 = irNv21;
        Point size = irSize;
        List<FaceInfo> faces = new ArrayList<>();
        // Any face in the IR frame passes; its position is not matched to the RGB face. Without an
        // IR engine, frame or size the check fails, so under IR liveness nothing is recognised
        // until IR frames arrive.
        return engine != null && nv21 != null && size != null
                && engine.detectFaces(nv21, size.x, size.y, faces) == ErrorInfo.MOK && !faces.isEmpty();
    }

    private void setNotice(String text) {
        // A face found unknown frame after frame posts the notice only once; an empty text clears
        // it.
        if (!text.equals(notice)) {
            notice = text;
            recognizeNotice.postValue(text);
        }
    }

    /**
     * Forgets the tracks that left the view, so a person coming back is recognised again, and
     * drops their recognition results from the list.
     */
    public void clearLeftFace(List<FacePreviewInfo> facePreviewInfoList) {
        // Null arrives when onPreviewFrame skipped a frame; returning keeps every track instead of
        // treating all faces as gone.
        if (facePreviewInfoList == null) {
            return;
        }
        Set<Integer> inView = new HashSet<>();
        for (FacePreviewInfo preview : facePreviewInfoList) {
            inView.add(preview.getTrackId());
        }
        // retainAll drops tracks no longer in view and returns true only if it removed any, so the
        // list is rebuilt only when someone left.
        if (trackResults.keySet().retainAll(inView)) {
            mainHandler.post(() -> {
                List<CompareResult> kept = new ArrayList<>();
                // Keeps results whose track is still in view; inView is not changed afterwards, so
                // the posted task can read it.
                for (CompareResult result : compareResultList.getValue()) {
                    if (inView.contains(result.getTrackId())) {
                        kept.add(result);
                    }
                }
                compareResultList.setValue(kept);
            });
        }
        if (inView.isEmpty()) {
            setNotice("");
        }
    }

    /**
     * The face boxes in the RGB or IR view (the IR camera is taken to be aligned with the RGB one):
     * yellow not tried yet, green recognised, red unknown; with drawInfo, the name or track id.
     */
    public List<FaceRectView.DrawInfo> getDrawInfo(List<FacePreviewInfo> facePreviewInfoList, LivenessType type, boolean drawInfo) {
        // The IR view reuses the RGB face rects through the IR transformer; without that
        // transformer no boxes are drawn.
        FaceRectTransformer transformer = type == LivenessType.IR ? irFaceRectTransformer : rgbFaceRectTransformer;
        List<FaceRectView.DrawInfo> drawInfoList = new ArrayList<>();
        if (transformer == null) {
            return drawInfoList;
        }
        for (FacePreviewInfo preview : facePreviewInfoList) {
            String result = trackResults.get(preview.getTrackId());
            int color = result == null ? Color.YELLOW : result.isEmpty() ? Color.RED : Color.GREEN;
            String name = null;
            if (drawInfo) {
                // Unknown and untried faces are labelled by track id, e.g. "track 3", recognised
                // ones by userName; without drawInfo the label is null.
                name = result == null || result.isEmpty() ? "track " + preview.getTrackId() : result;
            }
            drawInfoList.add(new FaceRectView.DrawInfo(transformer.adjustRect(preview.getFaceInfo().getRect()), color, name));
        }
        return drawInfoList;
    }

    /**
     * Registers each "id.jpg" in dir under its id, on a background thread. count is the number of
     * photos the caller expects; the files found are registered. Reports onProcess(done, failed,
     * total) after each photo, then onFinish(successes, failures, total, message, registered ids).
     */
    public void registerFromFile(int count, Context context, File dir, BatchRegisterCallback callback) {
        new Thread(() -> {
            // The suffix check ignores case, so a.JPG is included; listFiles gives null for a
            // missing or non-directory dir, handled as no files, finishing with 0, 0, 0.
            File[] files = dir.listFiles((d, name) -> name.toLowerCase(Locale.ROOT).endsWith(".jpg"));
            if (files == null) {
                files = new File[0];
            }
            Log.i(TAG, "registerFromFile: " + files.length + " photos, " + count + " expected");
            int success = 0, failed = 0;
            List<String> ids = new ArrayList<>();
            for (File file : files) {
                // Strips the four-character extension, e.g. 1001.jpg registers as 1001.
                String id = file.getName().substring(0, file.getName().length() - 4);
                if (registerPhoto(context, file, id)) {
                    success++;
                    ids.add(id);
                } else {
                    failed++;
                }
                // Callbacks run on this background thread, not the main thread, so the callback
                // must pass UI work over itself.
                callback.onProcess(success + failed, failed, files.length);
            }
            String message = "registered " + success + ", failed " + failed + ", total " + files.length;
            callback.onFinish(success, failed, files.length, message, ids);
        }, "register-from-file").start();
    }

    private boolean registerPhoto(Context context, File file, String userName) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return false;
        }
        // NV21 needs even width and height, so odd sizes are rounded down, dropping the last
        // column or row, e.g. 641x479 becomes 640x478.
        int width = bitmap.getWidth() & ~1, height = bitmap.getHeight() & ~1;
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        bitmap.recycle();
        byte[] nv21 = FacePixels.argbToNv21(argb, width, height);
        FaceEngine engine = frEngine;
        List<FaceInfo> faces = new ArrayList<>();
        // Detection on the still image uses the feature engine, not the tracking one; the first
        // face found is registered, and a photo with no face fails.
        return engine != null && engine.detectFaces(nv21, width, height, faces) == ErrorInfo.MOK && !faces.isEmpty()
                && register(context, nv21, width, height, faces.get(0), userName);
    }

    /** Extracts the face's feature and saves it under userName, in the database and in memory. */
    private boolean register(Context context, byte[] nv21, int width, int height, FaceInfo face, String userName) {
        FaceEngine engine = frEngine;
        FaceFeature feature = new FaceFeature();
        if (engine == null || engine.extractFaceFeature(nv21, width, height, face, feature) != ErrorInfo.MOK) {
            return false;
        }
        FaceEntity entity = new FaceEntity(userName, System.currentTimeMillis(), feature.getFeatureData());
        // The key from the insert is set on the entity so deleteFaces can match it by faceId; the
        // insert runs on the calling thread, camera or file thread.
        entity.setFaceId(FaceDatabase.getInstance(context).faceDao().insert(entity));
        // Added in memory too, so the next recognition sees the face without a reload.
        faceList.add(entity);
        return true;
    }

    public void deleteOneFace(FaceEntity face) {
        deleteFace(Collections.singletonList(face));
    }

    /**
     * Deletes the rows by faceId, then drops entries with the same ids from memory; removing
     * inside the loop works because the copy-on-write iterator walks a snapshot.
     */
    public void deleteFace(List<FaceEntity> faces) {
        FaceDatabase.getInstance(CustomApplication.getApplication()).faceDao().deleteFaces(faces);
        List<FaceEntity> kept = faceList;
        for (FaceEntity face : faces) {
            for (FaceEntity registered : kept) {
                if (registered.getFaceId() == face.getFaceId()) {
                    kept.remove(registered);
                }
            }
        }
    }

    public void clearAllFaces() {
        FaceDatabase.getInstance(CustomApplication.getApplication()).faceDao().deleteAll();
        // A new empty list is swapped in rather than clearing the old one; a recognize already
        // iterating keeps its snapshot.
        faceList = new CopyOnWriteArrayList<>();
    }

    /** Reloads the registered faces from the database. */
    public void refreshFaceList(Context context) {
        faceList = new CopyOnWriteArrayList<>(FaceDatabase.getInstance(context).faceDao().getAllFaces());
    }

    public int getFaceTotal() {
        return faceList.size();
    }

    public void destroy() {
        // Fields are cleared before the engines are released, so frames arriving afterwards see
        // null and return early.
        FaceEngine[] engines = {ftEngine, frEngine, flEngine};
        ftEngine = null;
        frEngine = null;
        flEngine = null;
        for (FaceEngine engine : engines) {
            if (engine != null) {
                engine.unInit();
            }
        }
    }

    public MutableLiveData<Integer> getFtInitCode() {
        return ftInitCode;
    }

    public MutableLiveData<Integer> getFrInitCode() {
        return frInitCode;
    }

    public MutableLiveData<Integer> getFlInitCode() {
        return flInitCode;
    }

    public MutableLiveData<List<CompareResult>> getCompareResultList() {
        return compareResultList;
    }

    public LiveData<String> getRecognizeNotice() {
        return recognizeNotice;
    }

    public LiveData<String> getDrawRectInfoText() {
        return drawRectInfoText;
    }

    public void setDrawRectInfoTextValue(boolean drawRectInfo) {
        drawRectInfoText.postValue(drawRectInfo ? "人脸框信息：显示" : "人脸框信息：隐藏");
    }

    public LiveData<RecognizeConfiguration> getRecognizeConfiguration() {
        return recognizeConfiguration;
    }

    public MutableLiveData<FaceItemEvent> getFaceItemEventMutableLiveData() {
        return faceItemEvent;
    }

    /** A registered face was recognised (INSERTED), with the similarity as text. */
    public static class FaceItemEvent {
        public enum EventType {
            INSERTED
        }

        private final EventType eventType;
        private final FaceEntity faceEntity;
        private final String similar;

        FaceItemEvent(EventType eventType, FaceEntity faceEntity, String similar) {
            this.eventType = eventType;
            this.faceEntity = faceEntity;
            this.similar = similar;
        }

        public EventType getEventType() {
            return eventType;
        }

        public FaceEntity getFaceEntity() {
            return faceEntity;
        }

        public String getSimilar() {
            return similar;
        }
    }

    public static class RecognizeConfiguration {
        private final float similarThreshold;
        private final LivenessType livenessType;

        RecognizeConfiguration(float similarThreshold, LivenessType livenessType) {
            this.similarThreshold = similarThreshold;
            this.livenessType = livenessType;
        }

        @Override
        public String toString() {
            return "RecognizeConfiguration{similarThreshold=" + similarThreshold + ", livenessType=" + livenessType + "}";
        }
    }
}
