/*
 * Drives the reward screens against the test server: sign-in with its weekly gold, the task
 * counters, invite codes, the hot-word search screen, and the searched page with its countdown.
 * Each test seeds the server's StubUser and loads its login answer into the static User fields. It
 * then opens a screen directly or through the main screen, waits for the asynchronous answer, and
 * checks both sides. Tests that change the server after logging in call init again so that User
 * matches.
 */
package com.briletro.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletro.news.base.BaseApplication;
import com.briletro.news.entity.User;
import com.briletro.stub.StubUser;
import com.qq.e.ads.banner.BannerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reward screens: daily sign-in and tasks, the invite code, and the search screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardTest extends AppTestCase {

    /** Logs the stub's user in the way the app does after a login answer (the server's address in it). */
    private static StubUser login(int id) throws Exception {
        StubUser user = server.state().userById(String.valueOf(id));
        init(user);
        BaseApplication.login = true;
        return user;
    }

    private static void init(StubUser user) throws Exception {
        // The login answer carries "{server}" in its text. Swapping in the test server's address
        // makes the addresses it lists point at that server.
        User.init(new JSONObject(user.toResult().toString().replace("{server}", server.url())));
    }

    /** Taps a row of the "me" tab and opens the screen it starts. */
    private static <T extends Activity> T openFromMeTab(int row, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taps the "me" icon, and idling 100 ms lets the tab switch settle before the row is
        // looked up.
        main.findViewById(R.id.iconMeRL).performClick();
        idle(100);
        main.findViewById(row).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Fails early if the row starts a different screen than expected.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void openingTheSignScreenSignsInAndTheDialogSharesThePicture() throws Exception {
        StubUser user = login(1);
        MeSignActivity sign = openFromMeTab(R.id.me_signRL, MeSignActivity.class);
        // Opening the screen alone sends the sign-in. The dialog appears only once the answer
        // arrives.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the third day of the week earns signGoldNum[2]
        assertEquals("签到成功！今日签到奖励666金币", ((TextView) dialog.findViewById(R.id.me_signdialog_goldTV)).getText().toString());
        // Two signed days become 3, gold becomes 35600 + 666 on both sides, and the third day's
        // cover shows.
        assertEquals("本周已签到3天", ((TextView) sign.findViewById(R.id.me_sign_signDaysTV)).getText().toString());
        assertEquals(View.VISIBLE, visibility(sign, R.id.me_sign_cover3IV));
        assertEquals(3, user.signDays);
        assertEquals(35600 + 666, user.goldNumAll);
        assertEquals(35600 + 666, User.goldNumAll);
        assertTrue(User.isSign);

        // The share button writes the sign-in picture into the app's external "share" directory
        // and closes the dialog.
        dialog.findViewById(R.id.me_signdialog_shareIV).performClick();
        // the share and the daily-share count are two requests, answered in either order
        waitFor(() -> user.shareTime == 1 && user.isFirstShare == 1);
        assertFalse(dialog.isShowing());
        // Exactly one non-empty file is expected there.
        File[] pictures = sign.getExternalFilesDir("share").listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);
    }

    @Test
    public void aSignTheServerRefusesOrABadDayCountIsToldAndNotCredited() throws Exception {
        StubUser user = login(1);
        // The server already holds today's sign-in, so it refuses: a toast, no dialog, days stay 2
        // and gold stays 35600.
        user.isSign = 1;
        Robolectric.buildActivity(MeSignActivity.class).setup();
        waitFor(() -> "后台更新数据失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, user.signDays);
        assertEquals(35600, user.goldNumAll);
        assertNull(ShadowDialog.getLatestDialog());

        // A local count of 8 is rejected before any request, which is why the toast is there right
        // after setup without waiting.
        User.signDays = 8;
        Robolectric.buildActivity(MeSignActivity.class).setup();
        assertEquals("签到天数出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTaskListShowsTodaysCountersFromTheHomeTaskEntry() throws Exception {
        StubUser user = login(1);
        // The counters are set on the server, then init copies them into User before the main
        // screen opens.
        user.isSign = 1;
        user.newTime = 10;
        user.searchTime = 4;
        user.shareTime = 3;
        user.chestIndex = 2;
        user.inviteNum = 9;
        init(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        // The home screen's task entry starts the sign screen.
        main.findViewById(R.id.home_taskTV).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        MeSignActivity sign = Robolectric.buildActivity(MeSignActivity.class, started).setup().get();
        // inviteNew turns true once the invite count is answered. Nine invites complete that task.
        waitFor(() -> User.inviteNew);
        idle(100);
        assertEquals(View.VISIBLE, visibility(sign, R.id.me_sign_invite_completeIV));
        assertEquals(View.GONE, visibility(sign, R.id.me_sign_invite_iconLL));
        assertEquals(View.VISIBLE, visibility(sign, R.id.me_sign_newTime_completeIV));
        // Searching at 4 of 10 stays incomplete, while 10 reads and 3 shares are complete.
        // chestIndex 2 marks chest 2 done and leaves chest 3 open.
        assertEquals("搜索10次关键词(4/10)", ((TextView) sign.findViewById(R.id.me_sign_searchTimeTV)).getText().toString());
        assertEquals(View.GONE, visibility(sign, R.id.me_sign_searchTime_completeIV));
        assertEquals(View.VISIBLE, visibility(sign, R.id.me_sign_shareTime_completeIV));
        assertEquals(View.VISIBLE, visibility(sign, R.id.me_sign_chest2_completeIV));
        assertEquals(View.GONE, visibility(sign, R.id.me_sign_chest3_completeIV));
        // Already signed in, the screen shows the stored 2 days and sends no new sign-in.
        assertEquals("本周已累计签到2天", ((TextView) sign.findViewById(R.id.me_sign_signDaysTV)).getText().toString());
        assertNull("signed in already: no second sign-in", ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFriendsInviteCodeEarnsGoldOnce() throws Exception {
        StubUser user = login(1);
        StubUser friend = server.state().userById("2");
        MeInputCodeActivity input = openFromMeTab(R.id.me_inputCodeRL, MeInputCodeActivity.class);
        ((EditText) input.findViewById(R.id.me_inputCode_inputET)).setText("BN1002");
        // This is user 2's code: it credits this user 1000 gold and raises the friend's invite
        // count to 1.
        input.findViewById(R.id.me_inputCode_openIV).performClick();
        waitFor(() -> User.isInvited);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(35600 + 1000, User.goldNumAll);
        assertEquals(35600 + 1000, user.goldNumAll);
        assertEquals(1, friend.inviteNum);
        assertEquals(View.GONE, visibility(input, R.id.me_input_waitFL));

        // isInvited is already true, so the second tap is refused at once without a request.
        input.findViewById(R.id.me_inputCode_openIV).performClick();
        assertEquals("您已经输入过邀请码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongOrEmptyInviteCodeIsRefused() throws Exception {
        StubUser user = login(1);
        MeInputCodeActivity input = Robolectric.buildActivity(MeInputCodeActivity.class).setup().get();
        // Empty input is refused without a request.
        input.findViewById(R.id.me_inputCode_openIV).performClick();
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());

        // one's own code is no friend's
        ((EditText) input.findViewById(R.id.me_inputCode_inputET)).setText("BN1001");
        input.findViewById(R.id.me_inputCode_openIV).performClick();
        // The server refuses the code and nothing is credited.
        waitFor(() -> "邀请码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, user.isInvited);
        assertEquals(35600, user.goldNumAll);
    }

    @Test
    public void theSearchScreenOpensHotWordsTypedWordsAndMore() throws Exception {
        // Nothing in the app starts SearchActivity: it is opened directly.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        GridView words = search.findViewById(R.id.searchActivity_hotWords);
        // The hot words come from an answer, so the grid's adapter appears later. There are 8 of
        // them.
        waitFor(() -> words.getAdapter() != null);
        assertEquals(8, words.getAdapter().getCount());
        // Position 2 opens the search page with that word as its "search" extra.
        words.performItemClick(null, 2, 2);
        Intent hot = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchBaiduActivity.class.getName(), hot.getComponent().getClassName());
        assertEquals("世界杯", hot.getStringExtra("search"));

        ((EditText) search.findViewById(R.id.searchActivity_searchWord)).setText("火锅");
        // A typed word goes out through the same extra.
        search.findViewById(R.id.searchActivity_search).performClick();
        assertEquals("火锅", shadowOf(search).getNextStartedActivity().getStringExtra("search"));

        // "More" passes its address as the "url" extra.
        search.findViewById(R.id.searchActivity_more).performClick();
        assertEquals("http://top.baidu.com/", shadowOf(search).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void theSearchScreenShowsItsBannerAndATapOpensIt() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ImageView banner = search.findViewById(R.id.searchActivity_bannerIV);
        GridView words = search.findViewById(R.id.searchActivity_hotWords);
        // The banner picture, its click listener and the words arrive separately. All three are
        // awaited, then 100 ms let layout run.
        waitFor(() -> banner.getDrawable() != null && banner.hasOnClickListeners() && words.getAdapter() != null);
        idle(100);
        // The loaded picture leaves the grid its room: every hot word is laid out inside it.
        assertEquals(8, words.getChildCount());
        assertTrue(words.getChildAt(7).getHeight() > 0 && words.getChildAt(7).getBottom() <= words.getHeight());
        click(banner);
        Intent ad = shadowOf(search).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), ad.getComponent().getClassName());
        // The ad address is the banner page on the test server, built from the address put in
        // place of "{server}".
        assertEquals(server.url() + "/files/ad/banner.html", ad.getStringExtra("ad"));
        FrameLayout container = search.findViewById(R.id.searchActivity_bannerContainer);
        // The ad SDK's BannerView is the container's last child.
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof BannerView);
    }

    /** Opens a search for the word, lets its page finish and stays that many seconds, scrolling every second. */
    private static ActivityController<SearchBaiduActivity> searchFor(String word, int seconds) {
        Intent intent = new Intent(BaseApplication.getContext(), SearchBaiduActivity.class).putExtra("search", word);
        ActivityController<SearchBaiduActivity> controller = Robolectric.buildActivity(SearchBaiduActivity.class, intent).setup();
        SearchBaiduActivity page = controller.get();
        // The page loads SearchURL followed by the URL-encoded word. The finish callback is then
        // called by hand, since the web view never finishes on its own, and the red bag shows.
        assertEquals(BaseApplication.SearchURL + Uri.encode(word), shadowOf(page.webView).getLastLoadedUrl());
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, BaseApplication.SearchURL + word);
        assertEquals(View.VISIBLE, page.redBagFL.getVisibility());
        // Scrolling once a second keeps the countdown from pausing.
        for (int second = 1; second <= seconds; second++) {
            page.webView.scrollTo(0, second * 100);
            idle(1000);
        }
        // The controller is returned so that tests can pause, stop and destroy the screen in the
        // middle of the countdown.
        return controller;
    }

    /** A search for the word that stays 19 s, past its 15 s countdown. */
    private static SearchBaiduActivity searchThrough(String word) {
        return searchFor(word, 19).get();
    }

    @Test
    public void theTenthSearchEarnsGold() throws Exception {
        StubUser user = login(1);
        // Both sides are at 9, so this search is the tenth and pays 500.
        user.searchTime = 9;
        User.searchTime = 9;
        SearchBaiduActivity page = searchThrough("世界杯");
        waitFor(() -> User.searchTime == 10);
        assertTrue("the gold animation ran", page.goldCloseIV.hasOnClickListeners());
        assertEquals(35600 + 500, User.goldNumAll);
        assertEquals(35600 + 500, user.goldNumAll);
    }

    @Test
    public void aSearchBelowTenIsCountedAndLoggedOutAsksToLogIn() throws Exception {
        // Logged out, the end of the countdown shows the login dialog.
        searchThrough("天气预报");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        StubUser user = login(1);
        // Logged in, the search is counted as 1 of 10, with no gold and the server's gold
        // unchanged.
        SearchBaiduActivity page = searchThrough("天气预报");
        waitFor(() -> "搜索完成(1/10)".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, user.searchTime);
        assertEquals(35600, user.goldNumAll);
        assertEquals(View.GONE, page.goldRL.getVisibility());
    }

    @Test
    public void leavingTheSearchWhileItsTimerRunsStopsIt() throws Exception {
        // logged out, left in the second between the countdown's end and its login prompt
        ActivityController<SearchBaiduActivity> loggedOut = searchFor("火锅", 11);
        // Half a second later there is still no dialog. Destroying the screen and running 2 s more
        // must keep one from ever showing.
        idle(500);
        assertNull(ShadowDialog.getLatestDialog());
        loggedOut.pause().stop().destroy();
        idle(2000);
        assertNull(ShadowDialog.getLatestDialog());

        StubUser user = login(1);
        // in the timer's last stretch, which runs on without scrolling
        ActivityController<SearchBaiduActivity> controller = searchFor("火锅", 9);
        SearchBaiduActivity page = controller.get();
        // The screen is destroyed 9 s in, and even after 5 more seconds no search has reached the
        // server.
        controller.pause().stop().destroy();
        idle(5000);
        waitFor(() -> page.waitFL.getVisibility() == View.GONE);
        assertEquals(0, user.searchTime);
    }

    @Test
    public void aSignInAndAnInviteCodeAnsweredAfterLeavingCreditWithoutADialog() throws Exception {
        StubUser user = login(1);
        // The screen is only created, then finished and destroyed. The sign-in it sent on creation
        // is still answered and credited.
        ActivityController<MeSignActivity> sign = Robolectric.buildActivity(MeSignActivity.class).create();
        sign.get().finish();
        sign.destroy();
        waitFor(() -> User.isSign);
        MeInputCodeActivity input = Robolectric.buildActivity(MeInputCodeActivity.class).setup().get();
        ((EditText) input.findViewById(R.id.me_inputCode_inputET)).setText("BN1002");
        input.findViewById(R.id.me_inputCode_openIV).performClick();
        // Back is tapped before the invite answer returns.
        input.findViewById(R.id.me_input_backRL).performClick();
        waitFor(() -> User.isInvited);
        assertNull(ShadowDialog.getLatestDialog());
        // Both credits land, 35600 + 666 for the sign-in plus 1000 for the code, with no dialog
        // over the closed screens.
        assertEquals(35600 + 666 + 1000, user.goldNumAll);
        assertEquals(35600 + 666 + 1000, User.goldNumAll);
    }
}
