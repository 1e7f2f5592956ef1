/*
 * Lets the user position a rectangular recognition area on screen. onSizeChanged resets the area
 * to the middle half of the view, and every layout pass reports it. On ACTION_DOWN, touch handling
 * decides whether the gesture moves the whole box or drags one or two edges, then applies clamped
 * deltas on each move. Each change is redrawn and reported as a fresh Rect copy in this view's
 * pixels.
 */
package com.ll.yunjian.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * 识别区域：默认居中的一个框，拖动框内移动它，拖动边缘改变大小；布局完成及每次改变时回调当前区域（本视图坐标）
 */
public class RecognizeAreaView extends View {
    private final Rect area = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 边缘的触摸范围，也是框的最小边长的一半
     */
    private final int touchRange;
    private OnRecognizeAreaChangedListener onRecognizeAreaChangedListener;
    private boolean moving;
    /**
     * Set together on ACTION_DOWN; near a corner two flags are true, so both edges follow the
     * finger.
     */
    private boolean dragLeft, dragTop, dragRight, dragBottom;
    private int lastX, lastY;

    public RecognizeAreaView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // At density 2 this is 48 pixels, which makes the smallest allowed side 96.
        touchRange = (int) (24 * density);
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
    }

    public void setOnRecognizeAreaChangedListener(OnRecognizeAreaChangedListener listener) {
        this.onRecognizeAreaChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change discards any user adjustment; for example, an 800x600 view gets
        // (200,150,600,450).
        area.set(w / 4, h / 4, w * 3 / 4, h * 3 / 4);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // onSizeChanged runs before onLayout in a layout pass, so the first report already carries
        // the centred area. Later passes report again even when nothing changed.
        notifyAreaChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(area, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // An edge counts only when the touch lies within touchRange of it along its
                // length, extended by touchRange past each end, so corners can be grabbed.
                boolean inX = x > area.left - touchRange && x < area.right + touchRange;
                boolean inY = y > area.top - touchRange && y < area.bottom + touchRange;
                dragLeft = inY && Math.abs(x - area.left) < touchRange;
                dragRight = inY && Math.abs(x - area.right) < touchRange;
                dragTop = inX && Math.abs(y - area.top) < touchRange;
                dragBottom = inX && Math.abs(y - area.bottom) < touchRange;
                // A touch near an edge resizes the box rather than moving it, even when the touch
                // is inside the box.
                moving = !(dragLeft || dragRight || dragTop || dragBottom) && area.contains(x, y);
                lastX = x;
                lastY = y;
                // Returning false for a touch outside the area and its margins means this view
                // gets no further events from that gesture.
                return moving || dragLeft || dragRight || dragTop || dragBottom;
            case MotionEvent.ACTION_MOVE:
                int dx = x - lastX;
                int dy = y - lastY;
                // Deltas are measured from the last event, not the first, so clamping errors do
                // not add up.
                lastX = x;
                lastY = y;
                if (moving) {
                    // Clamped so the box stays inside the view; with width 800 and right at 600, a
                    // dx of 300 becomes 200.
                    dx = Math.max(-area.left, Math.min(getWidth() - area.right, dx));
                    dy = Math.max(-area.top, Math.min(getHeight() - area.bottom, dy));
                    area.offset(dx, dy);
                } else {
                    int min = touchRange * 2;
                    if (dragLeft) {
                        // Each edge stays within the view and at least min away from the opposite
                        // edge. For example, left 200, right 300, min 96 and dx 50 give left 204.
                        area.left = Math.max(0, Math.min(area.right - min, area.left + dx));
                    }
                    if (dragRight) {
                        area.right = Math.min(getWidth(), Math.max(area.left + min, area.right + dx));
                    }
                    if (dragTop) {
                        area.top = Math.max(0, Math.min(area.bottom - min, area.top + dy));
                    }
                    if (dragBottom) {
                        area.bottom = Math.min(getHeight(), Math.max(area.top + min, area.bottom + dy));
                    }
                }
                invalidate();
                notifyAreaChanged();
                return true;
            default:
                // Other actions, including UP and CANCEL, are consumed without any change; the
                // flags are recomputed on the next DOWN.
                return true;
        }
    }

    private void notifyAreaChanged() {
        if (onRecognizeAreaChangedListener != null) {
            // A copy is passed so that the listener cannot alter the live area.
            onRecognizeAreaChangedListener.onRecognizeAreaChanged(new Rect(area));
        }
    }

    public interface OnRecognizeAreaChangedListener {
        void onRecognizeAreaChanged(Rect recognizeArea);
    }
}
