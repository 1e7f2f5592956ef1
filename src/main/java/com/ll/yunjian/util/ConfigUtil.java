/*
 * Reads face recognition options and writes SDK activation values, all through one private
 * preferences file that is looked up on each call. The getters only read, and each falls back to a
 * default when its key is absent. The three commit methods write synchronously and return whether
 * the write reached storage.
 */
package com.ll.yunjian.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ll.yunjian.R;

/**
 * Face recognition settings, kept in one preferences file. Defaults: RGB liveness, no mirroring,
 * no recognition area.
 */
public class ConfigUtil {
    private static final String PREFS = "face_config";

    /**
     * Context.getSharedPreferences returns the same cached instance for the same name within a
     * process, so calling it on every access does not reopen the file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** One of R.string.value_liveness_type_rgb, _ir or _disable. */
    public static String getLivenessDetectType(Context context) {
        // The default comes from a string resource rather than a literal. A stored value is
        // returned as it is, without checking that it is one of the three allowed values.
        return prefs(context).getString("liveness_detect_type", context.getString(R.string.value_liveness_type_rgb));
    }

    /**
     * Each mirror flag defaults to false when never stored. The rect flags come in horizontal and
     * vertical pairs, while the preview flags exist only for horizontal mirroring.
     */
    public static boolean isDrawRgbRectHorizontalMirror(Context context) {
        return prefs(context).getBoolean("draw_rgb_rect_horizontal_mirror", false);
    }

    public static boolean isDrawRgbRectVerticalMirror(Context context) {
        return prefs(context).getBoolean("draw_rgb_rect_vertical_mirror", false);
    }

    public static boolean isDrawIrRectHorizontalMirror(Context context) {
        return prefs(context).getBoolean("draw_ir_rect_horizontal_mirror", false);
    }

    public static boolean isDrawIrRectVerticalMirror(Context context) {
        return prefs(context).getBoolean("draw_ir_rect_vertical_mirror", false);
    }

    public static boolean isDrawRgbPreviewHorizontalMirror(Context context) {
        return prefs(context).getBoolean("draw_rgb_preview_horizontal_mirror", false);
    }

    public static boolean isDrawIrPreviewHorizontalMirror(Context context) {
        return prefs(context).getBoolean("draw_ir_preview_horizontal_mirror", false);
    }

    /** When true, only faces inside the area drawn on the preview are recognised. */
    public static boolean isRecognizeAreaLimited(Context context) {
        return prefs(context).getBoolean("recognize_area_limited", false);
    }

    public static boolean commitAppId(Context context, String appId) {
        // commit blocks until the value is written and returns false on failure. The key name here
        // must match the key used by any code that later reads the app id.
        return prefs(context).edit().putString("app_id", appId).commit();
    }

    public static boolean commitSdkKey(Context context, String sdkKey) {
        return prefs(context).edit().putString("sdk_key", sdkKey).commit();
    }

    public static boolean commitActiveKey(Context context, String activeKey) {
        return prefs(context).edit().putString("active_key", activeKey).commit();
    }
}
