/*
 * A circular progress view. onDraw fills a disc with bgPaint and strokes a rounded arc over it,
 * starting at 12 o'clock and running clockwise for the progress percentage of a full turn. Each
 * setter changes a paint or the progress and calls invalidate to redraw.
 */
package com.briletro.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 阅读红包的圆形进度：底色圆盘上从 12 点钟方向顺时针画进度环
 */
public class CircleAnimalView extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Stays within 0..100 because setProgress clamps it; it starts at 0, which draws an empty arc.
     */
    private int progress;//0~100

    public CircleAnimalView(Context context) {
        this(context, null);
    }

    public CircleAnimalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.LTGRAY);
        circlePaint.setColor(Color.RED);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 3dp in pixels; onDraw insets the oval by half of it so the ring stays
        // inside the padding.
        circlePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = circlePaint.getStrokeWidth() / 2;
        rect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(rect, bgPaint);
        // -90 degrees is 12 o'clock, and the sweep is progress * 3.6: a progress of 25 sweeps 90
        // degrees and ends at 3 o'clock.
        canvas.drawArc(rect, -90, progress * 360f / 100, false, circlePaint);
    }
}
