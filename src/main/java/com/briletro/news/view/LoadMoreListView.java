/*
 * A ListView with a pull-to-refresh header and a loading footer. The header is hidden by a
 * negative top padding equal to its measured height. onTouchEvent turns a downward drag that
 * starts at the top into half as much padding, and a release with the header fully shown calls
 * startRefresh, which pins the header and calls pullRefresh. Scroll callbacks run checkLoadMore,
 * which shows the footer and calls loadMore once the last data row is visible during a scroll. The
 * owner must call onRefreshComplete and onLoadComplete, because the refreshing and loading flags
 * block further requests until then.
 */
package com.briletro.news.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部加载更多的 ListView。
 * 只有一个头（下拉刷新），所以列表项的 position 要减 1 才是数据下标
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    /** 底部“正在加载”，加载时显示 */
    public View footer;

    private LinearLayout header;
    private TextView headerText;
    /**
     * The header's natural height; a top padding of minus this value hides it completely.
     */
    private int headerHeight;

    private OnLoadMore onLoadMore;
    private View task;
    /**
     * Set by startRefresh and cleared only by onRefreshComplete; while true, moves are not treated
     * as pulls.
     */
    private boolean refreshing;
    /**
     * Set by checkLoadMore and cleared only by onLoadComplete, so loadMore is called once per
     * load.
     */
    private boolean loading;
    /**
     * True while a drag is moving the header, so the end of that gesture is handled here and not
     * as a tap.
     */
    private boolean pulling;
    /**
     * Y where the pull began, or -1 while the gesture has not touched the top of the list.
     */
    private float downY = -1;
    private int scrollState = SCROLL_STATE_IDLE;

    public interface OnLoadMore {
        /** 下拉刷新 */
        void pullRefresh();

        /** 加载更多 */
        void loadMore();
    }

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);

        headerText = createText(context, "下拉刷新", padding);
        header = new LinearLayout(context);
        header.addView(headerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measured before any layout so the header can be hidden before its first draw.
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = header.getMeasuredHeight();
        setHeaderPadding(-headerHeight);
        // Added as unselectable. As the only header it makes list position 1 the first data row.
        addHeaderView(header, null, false);

        //footer 隐藏时外层 FrameLayout 高度为 0
        footer = createText(context, "正在加载...", padding);
        footer.setVisibility(GONE);
        FrameLayout footerLayout = new FrameLayout(context);
        footerLayout.addView(footer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The wrapper stays in the list while the footer inside it is GONE, so footer positions do
        // not change when it shows.
        addFooterView(footerLayout, null, false);

        // The list is its own scroll listener. Setting another scroll listener from outside would
        // replace it and stop load-more and the task view toggling.
        setOnScrollListener(this);
    }

    private static TextView createText(Context context, String text, int padding) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }

    public void setLoadMoreListener(OnLoadMore onLoadMore) {
        this.onLoadMore = onLoadMore;
    }

    /**
     * 滚动时隐藏、停止时显示的悬浮 View，可为 null
     */
    public void setTask(View task) {
        this.task = task;
    }

    /**
     * 显示刷新中的头部并开始刷新
     */
    public void startRefresh() {
        // A second call during a refresh does nothing, so pullRefresh is not called twice.
        if (refreshing) {
            return;
        }
        refreshing = true;
        setHeaderPadding(0);
        headerText.setText("正在刷新...");
        if (onLoadMore != null) {
            onLoadMore.pullRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        setHeaderPadding(-headerHeight);
        headerText.setText("下拉刷新");
    }

    public void onLoadComplete() {
        loading = false;
        footer.setVisibility(GONE);
    }

    private void setHeaderPadding(int top) {
        // Clamped so the header is never hidden by more than its height.
        header.setPadding(0, Math.max(top, -headerHeight), 0, 0);
    }

    private boolean isAtTop() {
        // At the top when position 0, the header, is first and its top is not above the top
        // padding; an empty list also counts.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A pull counts only if it starts at the top; otherwise a later move can set the
                // start once the list reaches the top.
                downY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshing) {
                    break;
                }
                if (downY < 0 && isAtTop()) {
                    downY = ev.getY();
                }
                // The header moves by half the finger distance. With a 50px header, a 120px drag
                // gives dy 60 and padding 10, and the text switches to release-to-refresh.
                int dy = downY < 0 ? 0 : (int) (ev.getY() - downY) / 2;
                if (dy > 0 && isAtTop()) {
                    pulling = true;
                    setHeaderPadding(dy - headerHeight);
                    headerText.setText(dy >= headerHeight ? "松开刷新" : "下拉刷新");
                    // Consumed so ListView does not also scroll while the header is being pulled.
                    return true;
                } else if (pulling) {
                    // Dragging back above the start point, or leaving the top, hides the header
                    // and ends the pull.
                    pulling = false;
                    setHeaderPadding(-headerHeight);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (pulling) {
                    pulling = false;
                    // A refresh starts only if the header was fully shown (padding at least 0) and
                    // the gesture ended with UP; a CANCEL or a short pull just hides the header.
                    if (header.getPaddingTop() >= 0 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        onRefreshComplete();
                    }
                    //拉动过程没有交给 ListView，结束时取消，避免当成点击
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (task != null) {
            // The task view is hidden while the list moves and shown again when it is idle.
            task.setVisibility(scrollState == SCROLL_STATE_IDLE ? VISIBLE : INVISIBLE);
        }
        checkLoadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        checkLoadMore();
    }

    /** 用户滑动中最后一条数据露出来时加载更多 */
    private void checkLoadMore() {
        int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        // No request while one is running, without a listener, while the scroll state is idle, or
        // when there are no data rows.
        if (loading || onLoadMore == null || scrollState == SCROLL_STATE_IDLE || dataCount <= 0) {
            return;
        }
        // getCount()-1-footers is the last data row's position. For example, 1 header, 10 rows and
        // 1 footer give a count of 12 and a threshold of 10.
        if (getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
            loading = true;
            footer.setVisibility(VISIBLE);
            onLoadMore.loadMore();
        }
    }
}
