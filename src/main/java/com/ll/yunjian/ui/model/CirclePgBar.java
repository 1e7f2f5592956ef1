/*
 * Custom view that draws a light grey full ring, a green arc over it for the progress share and
 * centred white text; each setter stores its value and calls invalidate so the next onDraw uses
 * it, and sizes are dp scaled by screen density.
 */
package com.ll.yunjian.ui.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：圆弧随 progress/max 增长，中间显示文字
 */
public class CirclePgBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private final float ringWidth;
    private String text = "";
    private int max = 100;
    private int progress;

    public CirclePgBar(Context context) {
        this(context, null);
    }

    public CirclePgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // A 4 dp stroke, e.g. 8 px at density 2; also taken off the radius so the stroke stays
        // inside the view.
        ringWidth = 4 * density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 200x100 view at density 2 gives radius 50 - 8 = 42, centred at (100, 50).
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawOval(ringRect, ringPaint);
        ringPaint.setColor(Color.GREEN);
        // Starts at 12 o'clock (-90 degrees) and sweeps clockwise; progress 30 of 100 gives 108
        // degrees, and progress above max is capped to a full circle.
        canvas.drawArc(ringRect, -90, 360f * Math.min(progress, max) / max, false, ringPaint);
        // ascent is negative, so subtracting half of descent + ascent lowers the baseline and
        // centres the text vertically on cy.
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
