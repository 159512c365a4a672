/*
 * A dot indicator for a ViewPager that measures and draws one circle per adapter page and fills
 * the current page's dot. setViewPager registers the view as the pager's page-change listener and
 * reads the current item. onPageSelected then moves the filled dot, and all three callbacks are
 * forwarded to an optional outside listener. Until a pager with an adapter is attached, the count
 * is zero, so the view measures to its padding and draws nothing.
 */
package com.briletro.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的圆点指示器：每页一个圆圈，当前页实心
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 4dp in pixels. Dot centres sit 4 radii apart, which leaves one diameter of gap between dots.
     */
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Index of the filled dot; only setViewPager and onPageSelected change it.
     */
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.WHITE);
        fillPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // The current item is read here because onPageSelected reports only later changes.
        // requestLayout is needed because the measured width depends on the page count.
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    /** 页面切换事件转发给外部 */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getCount() {
        // With no pager or no adapter the count is 0, so onMeasure gives just the padding and
        // onDraw returns early.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //圆点间距为一个直径
        int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(0, getCount() * 4 - 2) * radius + strokePaint.getStrokeWidth());
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + strokePaint.getStrokeWidth());
        // Example: 3 pages, a radius of 8px and a stroke of 2px give (3*4-2)*8+2 = 82px plus
        // padding, and one page gives 2 radii, a single dot. resolveSize lets an exact or smaller
        // size from the parent win.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        // The span from the first dot's left edge to the last dot's right edge; x centres this
        // span and starts at the first dot's centre.
        float total = (count * 4 - 2) * radius;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == currentPage ? fillPaint : strokePaint);
            // Moves to the next centre: one diameter for the dot plus one for the gap.
            x += 4 * radius;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection moves the filled dot; scroll offsets are forwarded but never drawn.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
