/*
 * A WebView that passes every change of scroll position to one optional listener, giving the new
 * and previous horizontal and vertical offsets.
 */
package com.briletro.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 滚动时回调滚动位置的 WebView
 */
public class ScrollListenerWebView extends WebView {
    private OnScrollChangeListener onScrollChangeListener;

    public interface OnScrollChangeListener {
        void OnChange(int l, int t, int oldl, int oldt);
    }

    public ScrollListenerWebView(Context context) {
        super(context);
    }

    public ScrollListenerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base handling runs first; with no listener set, scrolling behaves as in a plain
        // WebView.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener != null) {
            onScrollChangeListener.OnChange(l, t, oldl, oldt);
        }
    }
}
