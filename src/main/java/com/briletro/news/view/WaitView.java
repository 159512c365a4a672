/*
 * A spinner. onDraw strokes a 270-degree arc whose start angle follows the uptime clock and then
 * schedules the next frame, so it keeps turning without an animator. Its preferred size is 36dp
 * square, which the parent can override.
 */
package com.briletro.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中：显示时不停旋转的圆弧
 */
public class WaitView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public WaitView(Context context) {
        this(context, null);
    }

    public WaitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#f85959"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        // resolveSize keeps 36dp unless the parent gives an exact size or a smaller limit.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The side of the square is the shorter dimension minus one stroke width, so half a stroke
        // on each side stays inside the view.
        float size = Math.min(getWidth(), getHeight()) - paint.getStrokeWidth();
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        rect.set(left, top, left + size, top + size);
        //一秒转一圈；不可见时不再重绘，动画自然停止
        float start = SystemClock.uptimeMillis() % 1000 * 360f / 1000;
        // Example: at an uptime ending in 250 ms the start is 90 degrees and the arc runs to 360,
        // leaving a gap of 90 degrees.
        canvas.drawArc(rect, start, 270, false, paint);
        postInvalidateOnAnimation();
    }
}
