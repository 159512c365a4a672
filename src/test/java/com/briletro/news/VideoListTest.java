/*
 * Checks VideoFragment's list against the test server's feed. show() first reshapes the server's
 * "feed" data into one "video" channel (onlyVideos), then reads the first page to get the expected
 * videos (feedVideos). It then adds a new fragment to a plain FragmentActivity and waits for rows;
 * the fields it sets are what rows() and row() read, so every test calls show() first. rows()
 * turns the adapter into strings and withAds builds the same strings from videos, so whole lists
 * compare in one assertion; edits to server.state() change what the next request returns.
 */
package com.briletro.news;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.briletro.news.base.BaseApplication;
import com.briletro.news.entity.VideosEntity;
import com.briletro.news.fragment.VideoFragment;
import com.briletro.news.view.LoadMoreListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VideoFragment, hosted by a plain activity: the feed's videos with ad rows, refresh, the share sheet, an ad row's delete. */
public class VideoListTest extends AppTestCase {
    private LoadMoreListView listView;
    private VideoFragment fragment;

    @Test
    public void listsTheFeedVideosWithAnAdRowAfterEveryThirdVideo() throws Exception {
        List<String> expected = withAds(show());
        assertTrue(expected.contains("广告"));
        assertEquals(expected, rows());
    }

    @Test
    public void aRefreshAfterMorePagesShowsTheFirstPageAgainAndARemovedListStopsListening() throws Exception {
        show();
        // seven videos: a later page starts elsewhere than the first
        server.state().data("feed").getAsJsonObject().getAsJsonArray("video").remove(0);
        List<String> first = withAds(feedVideos());
        Runnable pull = listView::startRefresh;
        Runnable videoTabTappedAgain = () -> fragment.getActivity().sendBroadcast(new Intent("bb"));
        // Both ways of refreshing get the same check: a loaded further page must lengthen the
        // list, and the refresh must bring back exactly the first page's rows instead of adding to
        // them.
        for (Runnable refresh : new Runnable[] {pull, videoTabTappedAgain}) {
            fragment.loadMore();
            idle(2000);
            waitFor(() -> rows().size() > first.size());
            refresh.run();
            idle(2000);
            waitFor(() -> rows().equals(first));
        }

        fragment.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Once the fragment is removed, no registered receiver may match "bb", so the fragment
        // must unregister when it is removed.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("bb")).isEmpty());
    }

    @Test
    public void aServerErrorOnRefreshTellsOfNoDataAndKeepsTheList() throws Exception {
        show();
        List<String> before = rows();
        server.state().data("feed").getAsJsonObject().addProperty("video", "none"); // the feed answers an error
        listView.startRefresh();
        idle(2000);
        waitForToast("返回数据为空");
        assertEquals(before, rows());
    }

    @Test
    public void shareSheetOpensFromAVideoRowAndCancels() throws Exception {
        show();
        row(0).findViewById(R.id.item_video_more).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        sheet.findViewById(R.id.new_share_cancel).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void anAdRowsDeleteRemovesIt() throws Exception {
        show();
        List<String> before = rows();
        // Data row 3 is the first ad row, after three videos; List.remove(int) drops that index
        // from the expected list.
        row(3).findViewById(R.id.item_video_ad_del).performClick();
        shadowOf(getMainLooper()).idle();
        before.remove(3);
        assertEquals(before, rows());
    }

    /** Shows the fragment in a host activity until its list has come; returns the feed's videos. */
    private List<String> show() throws Exception {
        // The feed is reshaped and the expected videos are read before the fragment exists, so the
        // fragment's first request and this read see the same data.
        onlyVideos();
        List<String> videos = feedVideos();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new VideoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        listView = fragment.getView().findViewById(R.id.fragment_video_listView);
        waitFor(() -> rows().size() > 0);
        return videos;
    }

    /** The rows the list shows for these videos: an ad row after every third. */
    private static List<String> withAds(List<String> videos) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            // An ad row goes before videos 3, 6, 9 and so on, never first or last: five videos a
            // to e give a, b, c, ad, d, e, and three videos give no ad row.
            if (i > 0 && i % 3 == 0) {
                rows.add("广告");
            }
            rows.add("视频 " + videos.get(i));
        }
        return rows;
    }

    /** Each data row of the list: "广告", or "视频 " and its video address. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            // Items that are not VideosEntity are left out, and an ad row keeps only its type, so
            // ads compare without their addresses.
            if (item instanceof VideosEntity) {
                VideosEntity entity = (VideosEntity) item;
                rows.add("广告".equals(entity.getType()) ? "广告" : entity.getType() + " " + entity.getVideoUrl());
            }
        }
        return rows;
    }

    /** The view of a data row, scrolled into sight (the list's header comes first). */
    private View row(int position) {
        // ListView positions count header views and its children are only the visible rows, so the
        // position is shifted by the header count, scrolled into view with a looper idle for
        // layout, then taken relative to the first visible position.
        int index = position + listView.getHeaderViewsCount();
        listView.setSelection(index);
        shadowOf(getMainLooper()).idle();
        return listView.getChildAt(index - listView.getFirstVisiblePosition());
    }

    /** The feed as the video list's source: only the data file's video items, in one channel. */
    private void onlyVideos() throws Exception {
        JsonObject feed = server.state().data("feed").getAsJsonObject();
        JsonArray videos = new JsonArray();
        // The key set is copied because removing channels from the live set while iterating it
        // would fail; afterwards "video" is the only key. Items count by having "is_video" at all,
        // whatever its value.
        for (String channel : new ArrayList<>(feed.keySet())) {
            for (JsonElement item : feed.remove(channel).getAsJsonArray()) {
                if (item.getAsJsonObject().has("is_video")) {
                    videos.add(item);
                }
            }
        }
        feed.add("video", videos);
    }

    /** The addresses of the videos (not ads) in the first page of the feed the fragment asks for. */
    private List<String> feedVideos() throws Exception {
        String page = BaseApplication.FeedURL + "/bd/news/list?media=MEDIA_ID&submedia=SUBMEDIA_ID&page=1&offset=";
        List<String> videos = new ArrayList<>();
        for (JsonElement element : new JsonParser().parse(read(page)).getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            // An item counts if it has no "is_ad" field and "is_video" is true; its clk_url is the
            // address the rows show.
            if (!item.has("is_ad") && item.has("is_video") && item.get("is_video").getAsBoolean()) {
                videos.add(item.get("clk_url").getAsString());
            }
        }
        return videos;
    }

    private static String read(String address) throws Exception {
        try (InputStream in = new URL(address).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // \A matches only at the start of the input, so the single token is the whole body; an
            // empty body throws NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
