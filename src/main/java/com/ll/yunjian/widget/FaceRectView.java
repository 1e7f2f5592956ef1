/*
 * Draws a list of coloured face boxes over the preview, each with an optional label just above its
 * top edge. Callers replace the list from any thread, and postInvalidate schedules a redraw.
 * onDraw walks the current list with one shared paint, with sizes scaled by screen density.
 */
package com.ll.yunjian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 在预览画面上绘制人脸框及其文字
 */
public class FaceRectView extends View {
    /**
     * CopyOnWriteArrayList lets onDraw iterate on the UI thread while another thread replaces the
     * contents, without a ConcurrentModificationException.
     */
    private final List<DrawInfo> drawInfoList = new CopyOnWriteArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public FaceRectView(Context context) {
        this(context, null);
    }

    public FaceRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // The stroke is 3dp and the text 18dp; at density 2 these are 6 and 36 pixels.
        paint.setStrokeWidth(3 * density);
        paint.setTextSize(18 * density);
    }

    public void clearFaceInfo() {
        drawInfoList.clear();
        postInvalidate();
    }

    public void drawRealtimeFaceInfo(List<DrawInfo> drawInfoList) {
        this.drawInfoList.clear();
        this.drawInfoList.addAll(drawInfoList);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DrawInfo drawInfo : drawInfoList) {
            Rect rect = drawInfo.getRect();
            paint.setColor(drawInfo.getColor());
            // The style is set for every box because the paint is shared and each label switches
            // it to FILL.
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rect, paint);
            if (!TextUtils.isEmpty(drawInfo.getName())) {
                paint.setStyle(Paint.Style.FILL);
                // The label's baseline sits 4dp above the box's top edge, so the text appears
                // above the box.
                canvas.drawText(drawInfo.getName(), rect.left, rect.top - 4 * density, paint);
            }
        }
    }

    public static class DrawInfo {
        private final Rect rect;
        private final int color;
        private final String name;

        public DrawInfo(Rect rect, int color, String name) {
            // The Rect is stored as given, not copied.
            this.rect = rect;
            this.color = color;
            this.name = name;
        }

        public Rect getRect() {
            return rect;
        }

        public int getColor() {
            return color;
        }

        public String getName() {
            return name;
        }
    }
}
