/*
 * Drives MainActivity's home tab against the stub server's feed. The helpers find a channel's page
 * among HomeFragment's child fragments by its "data" argument, read the rows back from the list
 * adapter without the header and footer, and simulate taps, drags and network states. Each test
 * opens a new activity. Native ads are cleared before each test, so the rows come only from the
 * feed unless a test loads ads itself.
 */
package com.briletro.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.briletro.news.adapter.NewsAdapter;
import com.briletro.news.entity.NewsEntity;
import com.briletro.news.fragment.HomeFragment;
import com.briletro.news.utils.AdUtil;
import com.briletro.news.view.LoadMoreListView;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's news channels and their feed (stubs/data/feed.json). */
public class HomeFeedTest extends AppTestCase {
    private MainActivity activity;

    @Before
    public void noNativeAds() {
        // AdUtil.adList is static and survives between tests; emptying it keeps earlier ads out of
        // this test's rows.
        AdUtil.adList.clear();
    }

    /** Opens the app's main screen (home tab) and the list of the channel with this code. */
    private LoadMoreListView open(String code) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return list(code);
    }

    private LoadMoreListView list(String code) {
        return (LoadMoreListView) view(code, R.id.layout_recycleView_newsListView);
    }

    /** A view of the channel's page. */
    private View view(String code, int id) {
        // The home tab's fragment has the tag "tab0"; each channel is a child fragment whose
        // "data" argument holds the channel code.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("tab0");
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (code.equals(page.getArguments().getString("data"))) {
                return page.getView().findViewById(id);
            }
        }
        throw new AssertionError("no channel " + code);
    }

    /** The delete mark of the row (index in the list's data). */
    private static View deleteMark(LoadMoreListView list, int row) {
        // Data index to child index: add the header and subtract the first visible position,
        // because only visible rows are children. Row 1 with the list at the top is child 2.
        View child = list.getChildAt(row + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        View mark = child.findViewById(R.id.item_news_large_del);
        // Large-image rows and multi-image rows give the mark different ids.
        return mark != null ? mark : child.findViewById(R.id.item_news_more_del);
    }

    private static List<NewsEntity> rows(LoadMoreListView list) {
        List<NewsEntity> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Adapter positions from the header count up to before the footers are the data rows; with
        // no adapter yet the result is empty.
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add((NewsEntity) adapter.getItem(i));
        }
        return rows;
    }

    private static List<String> titles(LoadMoreListView list) {
        List<String> titles = new ArrayList<>();
        for (NewsEntity row : rows(list)) {
            titles.add(row.getTitle());
        }
        return titles;
    }

    /**
     * Opens the first channel and waits for the first page and for the refresh that it starts 2 s
     * later (the items after the first page's last one).
     */
    private LoadMoreListView openLoaded() throws Exception {
        final LoadMoreListView list = open("top");
        waitFor(() -> {
            // Each pass also advances app time by 100 ms so the delayed refresh can fire; the wait
            // ends when this title is first.
            idle(100);
            return titles(list).indexOf("社区食堂让老人吃上热乎饭") == 0;
        });
        return list;
    }

    /** A finger drag on the view from y0 to y1. */
    private void drag(View view, float y0, float y1) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, y0, 0));
        // Ten moves 10 ms apart split the distance evenly, so the list sees a steady drag before
        // the UP.
        for (int step = 1; step <= 10; step++) {
            idle(10);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, y1, 0));
        // Lets the work posted on release settle before the test checks the list.
        idle(500);
    }

    @Test
    public void homeTabShowsFirstChannelWithoutAdsAndVideos() throws Exception {
        LoadMoreListView list = open("top");
        // Rows appear only after the feed answer arrives from the network thread.
        waitFor(() -> !rows(list).isEmpty());

        // The wait view is hidden once the first page is shown.
        assertEquals(View.GONE, view("top", R.id.layout_recycleView_waitView).getVisibility());
        List<String> types = new ArrayList<>();
        for (NewsEntity row : rows(list)) {
            types.add(row.getType());
        }
        assertTrue(types.contains("大图") && types.contains("组图"));
        types.removeAll(Arrays.asList("大图", "组图"));
        // Every type except large and multi image has been removed, so an empty list means no
        // other row types were shown.
        assertEquals("[]", types.toString());
        List<String> titles = titles(list);
        assertTrue(titles.contains("城市地铁新线路今日开通运营"));
        assertFalse(titles.contains("一分钟看懂今年的天气变化")); // is_video
        assertFalse(titles.contains("探访百年老街的手艺人")); // is_video
        assertFalse(titles.contains("家电焕新季，以旧换新补贴")); // is_ad
        idle(100);
        // After a layout pass the list has more children than the header alone.
        assertTrue(list.getChildCount() > 1);
    }

    @Test
    public void switchingTabLoadsThatChannel() throws Exception {
        open("top");
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.home_tabLayout);
        tabs.getTabAt(1).select();
        // Lets the pager create the selected channel's page before it is looked up.
        idle(100);
        LoadMoreListView list = list("shehui");
        waitFor(() -> !rows(list).isEmpty());
        assertTrue(titles(list).contains("志愿者为山区孩子送去冬衣"));
        // A title this channel's list must not contain.
        assertFalse(titles(list).contains("各地丰收节活动精彩纷呈"));
    }

    @Test
    public void pullRefreshReplacesAndScrollingToEndAppends() throws Exception {
        LoadMoreListView list = openLoaded();
        List<String> before = titles(list);
        // The header moves by half of this 380px drag, which passes its height, so the release
        // starts a refresh.
        drag(list, 20, 400);
        // Advances app time by 2 s before polling for a new first title.
        idle(2000);
        waitFor(() -> !titles(list).get(0).equals(before.get(0)));
        List<String> refreshed = titles(list);
        assertEquals("图书馆延长夜间开放时间", refreshed.get(1));

        // Upward drags scroll toward the end, at most 8 times, until the footer shows, which means
        // loadMore was called.
        for (int i = 0; i < 8 && list.footer.getVisibility() != View.VISIBLE; i++) {
            drag(list, 400, 20);
        }
        waitFor(() -> titles(list).size() > refreshed.size());
        // Loading more only appends: the refreshed rows stay first and in the same order.
        assertEquals(refreshed, titles(list).subList(0, refreshed.size()));
    }

    @Test
    public void deleteMarkRemovesRowUntilFiveAreLeft() throws Exception {
        LoadMoreListView list = openLoaded();
        List<String> before = titles(list);
        // openLoaded leaves six rows, one above the limit at which deleting stops.
        assertEquals(6, before.size());
        deleteMark(list, 1).performClick();
        // The delete mark opens a popup in its own window; the first child of the last added
        // window is clicked to confirm.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ((ViewGroup) windows.get(windows.size() - 1)).getChildAt(0).performClick();
        before.remove(1);
        assertEquals(before, titles(list));
        idle(100);

        // With five rows left, the mark only shows a toast and the list stays the same.
        deleteMark(list, 1).performClick();
        assertEquals("不能再删喽~", ShadowToast.getTextOfLatestToast());
        assertEquals(before, titles(list));
    }

    @Test
    public void rowOpensArticleAndAdRowOpensWebPage() throws Exception {
        AdUtil.getNativeAD();
        // Two native ads must be loaded before the list opens, so the refresh can place one among
        // the rows.
        waitFor(() -> AdUtil.adList.size() == 2);
        LoadMoreListView list = openLoaded();
        NewsEntity news = rows(list).get(0);
        // Position 1 is the first data row because the header is position 0.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(news.getUrl(), article.getStringExtra("url"));
        assertEquals(news.getTitle(), article.getStringExtra("title"));

        // the refresh puts the next native ad (order 2) after every third row
        NewsEntity ad = rows(list).get(3);
        assertEquals("大图广告", ad.getType());
        // Data row 3 is list position 4 because of the header; no child view is passed.
        list.performItemClick(null, 4, 4);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The ad row opens WebActivity with the ad page's address in the "ad" extra.
        assertEquals(server.url() + "/files/ad/shop.html", web.getStringExtra("ad"));
    }

    @Test
    public void tappingHomeAgainScrollsUpAndRefreshes() throws Exception {
        LoadMoreListView list = openLoaded();
        String first = titles(list).get(0);
        list.scrollListBy(list.getHeight());
        idle(100);
        // The list must be scrolled away from the top for the check below to mean anything.
        assertTrue(list.getFirstVisiblePosition() > 0);
        View home = ((ViewGroup) activity.findViewById(R.id.llBottom)).getChildAt(0);
        home.performClick();
        // Two taps on the home entry of the bottom bar; the wait then needs both a new first title
        // and the list back at the top.
        home.performClick();
        waitFor(() -> {
            idle(100);
            return !titles(list).get(0).equals(first) && list.getFirstVisiblePosition() == 0;
        });
    }

    @Test
    public void offlineShowsErrorAndAsksForNetwork() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        open("top");
        // Checked without waiting, because the offline path runs while the activity is set up.
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view("top", R.id.layout_recycleView_error).getVisibility());
        assertEquals(View.GONE, view("top", R.id.layout_recycleView_waitView).getVisibility());
    }

    @Test
    public void feedWithoutTheChannelWithNoItemsOrWithAnErrorPageShowsError() throws Exception {
        // Removes the channel from the stub's feed data; server.reset in the base class restores
        // it for the next test.
        server.state().data("feed").getAsJsonObject().remove("top");
        open("top");
        View error = view("top", R.id.layout_recycleView_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("请求数据为空", ShadowToast.getTextOfLatestToast());

        server.state().data("feed").getAsJsonObject().add("top", new JsonArray());
        open("top");
        View error2 = view("top", R.id.layout_recycleView_error);
        waitFor(() -> error2.getVisibility() == View.VISIBLE);
        // An empty array gives a different toast from a missing channel.
        assertEquals("返回数据为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view("top", R.id.layout_recycleView_waitView).getVisibility());

        // a channel that is no list makes the stub answer an error page (HTTP 500)
        server.state().data("feed").getAsJsonObject().addProperty("top", "-");
        // The same channel opened again in a new activity reads the changed stub data.
        open("top");
        View error3 = view("top", R.id.layout_recycleView_error);
        waitFor(() -> error3.getVisibility() == View.VISIBLE);
        assertEquals("请求数据无返回", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view("top", R.id.layout_recycleView_waitView).getVisibility());
    }

    @Test
    public void aSingleImageRowShowsItsOwnSource() {
        List<NewsEntity> news = new ArrayList<>();
        for (String src : new String[] {"城市晚报", "旅游频道"}) {
            NewsEntity item = new NewsEntity();
            item.setType("图文");
            item.setTitle(src);
            item.setSrc(src);
            item.setImageUrls(new String[] {server.url() + "/files/n2.png"});
            news.add(item);
        }
        // The adapter is bound directly with no list, so getView runs with a null parent.
        NewsAdapter adapter = new NewsAdapter(Robolectric.buildActivity(Activity.class).setup().get(), news);
        // the second item is bound to the first one's row, as the list recycles it
        View row = adapter.getView(0, null, null);
        assertEquals("城市晚报", ((TextView) row.findViewById(R.id.item_news_single_src)).getText().toString());
        row = adapter.getView(1, row, null);
        // Fails if the recycled row still shows the first item's source.
        assertEquals("旅游频道", ((TextView) row.findViewById(R.id.item_news_single_src)).getText().toString());
    }
}
