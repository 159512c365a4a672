/*
 * Exercises the news detail page. A reading timer drawn as a ring (CircleAnimalView) starts once
 * the web view reports the page finished and pauses until the reader scrolls. At its end it either
 * asks a logged-out reader to log in or reports the read to the server, and the tenth read pays
 * gold. Tests drive time with idle, read the ring's pixels to see its progress, and compare the
 * app's static User fields with the server's StubUser. Sharing rewards, the comment box and
 * WebActivity's back handling are covered too.
 */
package com.briletro.news;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briletro.news.base.BaseApplication;
import com.briletro.news.entity.User;
import com.briletro.news.fragment.NewCommentaryFragment;
import com.briletro.news.view.CircleAnimalView;
import com.briletro.stub.StubUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news detail page (reading reward, share, comment box) and the ad web page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsDetailTest extends AppTestCase {
    /**
     * Never fetched. Robolectric's web view only records the load, and onPageFinished is called by
     * hand.
     */
    private static final String PAGE = "http://news.example/a/1.html";

    /** Logs the stub's user in the way the app does after a login answer. */
    private StubUser login(int id, int newTime) throws Exception {
        // newTime is the number of reads so far. Setting it before User.init puts the same count
        // on both sides.
        StubUser user = server.state().userById(String.valueOf(id));
        user.newTime = newTime;
        User.init(new JSONObject(user.toResult().toString()));
        BaseApplication.login = true;
        return user;
    }

    /** Opens the page as a news row does (NewsListFragment's item click). */
    private static NewActivity start() {
        Intent row = new Intent(BaseApplication.getContext(), NewActivity.class)
                .putExtra("url", PAGE).putExtra("title", "标题");
        return Robolectric.buildActivity(NewActivity.class, row).setup().get();
    }

    /** Opens the page and lets the web view report it finished. */
    private static NewActivity open() {
        NewActivity page = start();
        finishLoading(page);
        return page;
    }

    private static void finishLoading(NewActivity page) {
        // The web view never finishes on its own, so the client's callback is invoked directly,
        // and that starts the timer.
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, PAGE);
    }

    /** Reads through the 15 s timer, scrolling on every second: it pauses after 3, 7 and 11 s until the page is scrolled. */
    private void readThrough(NewActivity page) {
        // 19 seconds outlasts the 15 s timer with room to spare. Each scroll goes to a new offset
        // (100, 200, and so on), so every one counts as movement and no pause lasts.
        for (int second = 1; second <= 19; second++) {
            page.webView.scrollTo(0, second * 100);
            idle(1000);
        }
    }

    /** Whether the circle's ring is drawn in its progress colour at the given angle from 12 o'clock. */
    private static boolean filled(CircleAnimalView circle, double degrees) {
        // Drawing into an off-screen 100x100 bitmap needs native graphics, hence the class's
        // GraphicsMode.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        circle.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        circle.layout(0, 0, 100, 100);
        circle.draw(new Canvas(bitmap));
        // The sample point sits on the middle of the ring, taking its stroke as 3 dp. At density 1
        // the radius is 48.5, so 45 degrees samples pixel (84, 15): 50 + 48.5*sin45 is about 84.3
        // and 50 - 48.5*cos45 is about 15.7, both truncated.
        float radius = 50 - 3 * circle.getResources().getDisplayMetrics().density / 2;
        double angle = Math.toRadians(degrees);
        return bitmap.getPixel((int) (50 + radius * Math.sin(angle)), (int) (50 - radius * Math.cos(angle))) == Color.RED;
    }

    private static int image(ImageView view) {
        // Pictures are compared by the resource id their drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aFinishedPageStartsTheTimerAndScrollingRestartsIt() {
        NewActivity page = start();
        assertEquals(PAGE, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.waitFL.getVisibility());
        // Before the page finishes, the ring is empty.
        assertFalse(filled(page.circle, 45));

        finishLoading(page);
        assertEquals(View.GONE, page.waitFL.getVisibility());
        assertEquals(View.VISIBLE, page.redBagFL.getVisibility());
        // If the ring fills evenly, 15 s is 360 degrees, or 24 per second. The 3 s before the
        // first pause reach 72 degrees, which is past 45 but short of 84. One scrolled second adds
        // 24 more, reaching 96 and covering 84.
        idle(5000);
        assertTrue(filled(page.circle, 45));
        assertFalse("paused after the first 3 s", filled(page.circle, 84));

        page.webView.scrollTo(0, 100);
        idle(1000);
        assertTrue(filled(page.circle, 84));
    }

    @Test
    public void loggedOutTheEndOfTheTimerAsksToLogIn() {
        NewActivity page = open();
        readThrough(page);
        // When the timer ends while logged out, the login dialog shows and the ring is nearly
        // full.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(filled(page.circle, 355));

        // The dialog's login button closes it and starts MeLoginActivity.
        dialog.findViewById(R.id.me_loginDialog_loginIV).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(MeLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReadBelowTenIsCounted() throws Exception {
        StubUser user = login(1, 0);
        NewActivity page = open();
        readThrough(page);
        // The read is counted on both sides and the toast shows the count out of ten. Below ten no
        // gold panel shows.
        waitFor(() -> "阅读完成(1/10)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, User.newTime);
        assertEquals(1, user.newTime);
        assertEquals(View.GONE, page.waitFL.getVisibility());
        assertEquals(View.GONE, page.goldRL.getVisibility());
    }

    @Test
    public void theTenthReadEarnsGoldShownOnTheMeTab() throws Exception {
        // Nine reads so far, so this read is the tenth.
        StubUser user = login(1, 9);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The "me" tab is shown first so that its gold TextView is on screen before the read; it
        // must then update by itself.
        main.findViewById(R.id.iconMeRL).performClick();
        idle(100);
        TextView gold = main.findViewById(R.id.me_goldNumAllTV);
        assertEquals("35600", gold.getText().toString());

        NewActivity page = open();
        readThrough(page);
        waitFor(() -> User.newTime == 10);
        // the gold animation ran (its close button is wired only then), whether or not it has ended yet
        assertTrue(page.goldCloseIV.hasOnClickListeners());
        assertEquals(10, User.newTime);
        // The tenth read pays 500: 35600 + 500 = 36100 on both sides. Today's gold becomes 620,
        // which fits a starting 120; the share test's 120 + 1000 + 300 = 1420 fits it too.
        assertEquals(36100, user.goldNumAll);
        assertEquals(36100, User.goldNumAll);
        assertEquals(620, User.goldNumToday);
        idle(100);
        assertEquals("36100", gold.getText().toString());
        assertEquals("620", ((TextView) main.findViewById(R.id.me_goldNumTodayTV)).getText().toString());
    }

    @Test
    public void aServerFailureIsToldAndCountsNothing() throws Exception {
        StubUser user = login(1, 0);
        // Pointing the app at a missing path makes the read request fail.
        BaseApplication.ServerURL = server.url() + "/gone";
        NewActivity page = open();
        readThrough(page);
        // The failure is toasted, the overlay hides, and no read is counted on either side.
        waitFor(() -> "服务器出现问题，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, page.waitFL.getVisibility());
        assertEquals(0, User.newTime);
        assertEquals(0, user.newTime);
    }

    @Test
    public void sharingEarnsTheFirstShareAndTheThirdShareOfTheDay() throws Exception {
        StubUser user = login(1, 0);
        NewActivity page = open();
        // Logged in, the share button opens the share sheet.
        page.share.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());

        // The first share pays 1000 (35600 to 36600) and sets both share flags. The second pays
        // nothing, since the third alone brings gold to 36900 by paying 300.
        sheet.findViewById(R.id.new_share_weChat).performClick();
        waitFor(() -> User.shareTime == 1 && User.goldNumAll == 36600);
        assertTrue(User.isFirstShare && User.isShare);
        sheet.findViewById(R.id.new_share_weChatZone).performClick();
        waitFor(() -> User.shareTime == 2);
        sheet.findViewById(R.id.new_share_weChatZone).performClick();
        waitFor(() -> User.shareTime == 3 && User.goldNumAll == 36900);
        assertEquals(1420, User.goldNumToday);
        assertEquals(36900, user.goldNumAll);
    }

    @Test
    public void loggedOutShareAsksToLogIn() {
        // Logged out, the share button opens the login dialog instead of the sheet.
        NewActivity page = open();
        page.share.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.me_loginDialog_loginIV) != null);
    }

    @Test
    public void theCommentBoxOpensWithTheKeyboardAndTheCollectionToggles() throws Exception {
        NewActivity page = open();
        page.comentaryWrite.performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box.isShowing());
        EditText text = box.findViewById(R.id.new_commentaryWrite_et);
        InputMethodManager keyboard = (InputMethodManager) page.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown after a delay, so 300 ms are run before checking it.
        idle(300);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        assertTrue(text.hasFocus());

        ImageView send = box.findViewById(R.id.new_commentaryWrite_send);
        // The send button swaps to its "pre" picture while the box holds text, and back again when
        // it is empty.
        assertEquals(R.mipmap.new_send, image(send));
        text.setText("好文");
        assertEquals(R.mipmap.new_send_pre, image(send));
        text.setText("");
        assertEquals(R.mipmap.new_send, image(send));

        // Each tap toggles the collection picture between its two states.
        page.collection.performClick();
        assertEquals(R.mipmap.new_collection, image(page.collection));
        page.collection.performClick();
        assertEquals(R.mipmap.new_collection_pre, image(page.collection));
    }

    @Test
    public void theWebPageLoadsAnAdOrTheStartPageAndBackLeavesIt() {
        // With "ad" the page loads that address, and its back button finishes the activity.
        WebActivity ad = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("ad", PAGE)).setup().get();
        assertEquals(PAGE, shadowOf((WebView) ad.findViewById(R.id.WebWV)).getLastLoadedUrl());
        ad.findViewById(R.id.WebActivity_backFL).performClick();
        assertTrue(ad.isFinishing());

        // With "openScreen", the back key leads on to MainActivity.
        WebActivity start = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("openScreen", PAGE)).setup().get();
        assertEquals(PAGE, shadowOf((WebView) start.findViewById(R.id.WebWV)).getLastLoadedUrl());
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBackKeyLeavesAnAdPageWithNoHistoryAndTheStartPageOnce() {
        // With no web history to go back through, the back key finishes the activity for either
        // extra.
        for (String extra : new String[] {"ad", "openScreen"}) {
            WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra(extra, PAGE)).setup().get();
            web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(extra, web.isFinishing());
        }
    }

    @Test
    public void closingTheCommentBoxAfterTheTimerCountsTheReadOnce() throws Exception {
        StubUser user = login(1, 0);
        NewActivity page = open();
        readThrough(page);
        waitFor(() -> "阅读完成(1/10)".equals(ShadowToast.getTextOfLatestToast()));
        // The read was already counted. Opening the comment box and closing it with the back key
        // must not report it again, so newTime stays 1.
        page.comentaryWrite.performClick();
        idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.new_commentaryWrite_et)
                .dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(2000);
        waitFor(() -> page.waitFL.getVisibility() == View.GONE);
        assertEquals(1, user.newTime);
    }

    @Test
    public void theCommentaryListOpensWithNoComments() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Even with null arguments the fragment builds its list, which is empty.
        NewCommentaryFragment fragment = NewCommentaryFragment.newInstance(null, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = fragment.getView().findViewById(R.id.new_commentary_listview);
        assertEquals(0, list.getAdapter().getCount());
    }
}
