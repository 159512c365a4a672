/*
 * Drives the money screens end to end through Robolectric against the test server. Each test puts
 * user 1's gold and WeChat id into the server state and into the app's static User fields, then
 * opens a screen either from the main screen's "me" tab or directly, and taps through it.
 * Afterwards it checks both the server's StubUser and User. Answers arrive asynchronously, so
 * every check after a request first waits for the screen's wait overlay to go GONE or for the
 * expected toast. The field main is set only by fromMeTab and is read later to check that the "me"
 * tab's counters follow a cash-out.
 */
package com.briletro.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briletro.news.base.BaseApplication;
import com.briletro.news.entity.User;
import com.briletro.news.entity.XinxiEntity;
import com.briletro.news.fragment.MeRecordListFragment;
import com.briletro.stub.StubUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.model.UserInfo;
import cn.jiguang.share.wechat.Wechat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab's money screens: cash-out to WeChat (and binding it), the cash-out records, the gold and cash logs. */
public class MoneyTest extends AppTestCase {
    /**
     * Set only by fromMeTab and null until then, so the "me" tab checks work only in tests that
     * opened their screen through it.
     */
    private MainActivity main;

    /** Logs user 1 in with that much gold and that WeChat account (stub and app alike). */
    private StubUser login(int gold, String wechat) throws Exception {
        // The server state and the app share no objects. The StubUser is changed first, then its
        // login answer is serialised and fed to User.init, so both sides start from the same
        // numbers.
        StubUser user = server.state().userById("1");
        user.goldNumAll = gold;
        user.wechat = wechat;
        User.init(new JSONObject(user.toResult().toString()));
        BaseApplication.login = true;
        return user;
    }

    /**
     * Takes either an Activity or a View as the root to search. The found view must be a TextView
     * or the cast throws ClassCastException, and an id that is not found gives a
     * NullPointerException.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Opens the main screen's "me" tab, taps the row and opens the screen it starts. */
    private <T extends Activity> T fromMeTab(int row, Class<T> type) {
        // A fresh main activity is built on every call, so main always refers to the latest one.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the child at index 2 of the bottom bar, the third one, shows the "me" rows.
        // Tapping a row then only records a started intent; nothing is launched.
        click(((ViewGroup) main.findViewById(R.id.llBottom)).getChildAt(2));
        click(main.findViewById(row));
        // getNextStartedActivity consumes the intent the row fired, and the target is built from
        // it so its extras reach the new screen.
        return Robolectric.buildActivity(type, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private MeMoneyActivity openMoney() {
        return Robolectric.buildActivity(MeMoneyActivity.class).setup().get();
    }

    /** Taps the cash-out button and the confirm dialog's OK. */
    private void cashOut(MeMoneyActivity money) throws Exception {
        click(money.findViewById(R.id.me_money_cashOutIV));
        // The latest dialog is the confirmation opened by the tap. Its OK must close it before the
        // request's answer is awaited.
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.dialog_memoney_ok_okIV));
        assertTrue(!confirm.isShowing());
        // The overlay going GONE marks the answer as handled, whether the cash-out succeeded or
        // failed.
        waitFor(() -> money.findViewById(R.id.me_money_waitFL).getVisibility() == View.GONE);
    }

    /** The rows of a list screen, once its answer has arrived. */
    private ListView rows(Activity screen, int waitId, int listId) throws Exception {
        // The list is filled only once the overlay hides, so returning earlier could give an empty
        // ListView.
        waitFor(() -> screen.findViewById(waitId).getVisibility() == View.GONE);
        return screen.findViewById(listId);
    }

    private ListView recordTab(MeRecordActivity records, int tab) throws Exception {
        // The screen's first answer is awaited before a tab is chosen.
        rows(records, R.id.me_record_waitFL, R.id.me_record_list_LV);
        ((TabLayout) records.findViewById(R.id.me_record_TL)).getTabAt(tab).select();
        ViewPager pager = records.findViewById(R.id.me_record_VP);
        // Running the main looper lets the tab selection move the pager and attach the page before
        // it is looked up.
        shadowOf(getMainLooper()).idle();
        // The tab's page is fetched through the pager's adapter. Its fragment's root view is cast
        // to the ListView of rows, so this holds only while that root is a bare list.
        return (ListView) ((MeRecordListFragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
    }

    private MeXinxiActivity log(String type) {
        // The "type" extra chooses which log the screen lists. The tests pass the cash-total and
        // gold-total labels.
        return Robolectric.buildActivity(MeXinxiActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    @Test
    public void cashOutLowersTheGoldAndTheRecordsAndLogShowIt() throws Exception {
        StubUser user = login(135600, "wx-openid-1");
        MeMoneyActivity money = fromMeTab(R.id.me_moneyLL, MeMoneyActivity.class);
        // The money screen groups thousands with commas, while the "me" tab later shows the same
        // totals without them.
        assertEquals("135,600", text(money, R.id.me_money_goldNumTV));
        cashOut(money);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("红包10元", text(done.getWindow().getDecorView(), R.id.me_money_cashoutdialog_textTV));
        // A 10-yuan cash-out costs 100000 gold: 135600 - 100000 = 35600 on the server. At 10000
        // gold per yuan, the 35600 left shows as about 3.56 yuan.
        assertEquals(35600, user.goldNumAll);
        assertEquals(12, user.cashNumAll);
        assertEquals("35,600", text(money, R.id.me_money_goldNumTV));
        assertEquals("约3.56元", text(money, R.id.me_money_cashNumTV));
        // crash10 turning true is what refuses a second 10-yuan cash-out, as
        // tenYuanOnlyOnceAndOtherAmountsAfterConfirming shows.
        assertTrue(User.crash10);
        // These read the main screen opened in fromMeTab, proving the result reaches the "me" tab
        // without reopening it.
        assertEquals("35600", text(main, R.id.me_goldNumAllTV));
        assertEquals("12", text(main, R.id.me_cashNumTV));

        // The success dialog's button leads to the records screen, whose intent is taken from the
        // money screen.
        click(done.findViewById(R.id.me_money_cashoutdialog_buttonIV));
        MeRecordActivity records = Robolectric.buildActivity(MeRecordActivity.class,
                shadowOf(money).getNextStartedActivity()).setup().get();
        ListView pending = recordTab(records, 1);
        // Tab 1 lists pending records: the user's one earlier pending record plus the new one,
        // newest first.
        assertEquals(2, pending.getCount());
        View newest = pending.getAdapter().getView(0, null, pending);
        assertEquals("微信提现", text(newest, R.id.item_me_record_cashOutModeTV));
        assertEquals("10元", text(newest, R.id.item_me_record_cashOutNumTV));
        // The record keeps the 100000 gold the 10 yuan took.
        assertEquals("100000", text(newest, R.id.item_me_record_goldNumTV));

        ListView cash = rows(log("累计现金"), R.id.me_xinxi_waitFL, R.id.me_xinxi_listView);
        assertEquals(2, cash.getCount());
        // Both logs are newest first. The same cash-out adds +10 to the cash log and -100000 to
        // the gold log.
        assertEquals(10, ((XinxiEntity) cash.getItemAtPosition(0)).getNum());
        ListView gold = rows(log("累计金币"), R.id.me_xinxi_waitFL, R.id.me_xinxi_listView);
        assertEquals(-100000, ((XinxiEntity) gold.getItemAtPosition(0)).getNum());
    }

    @Test
    public void recordsShowEachStateAndARecordsDetail() throws Exception {
        // There is no WeChat id and nothing cashes out here, so only the records already on the
        // server are read.
        login(35600, "");
        MeRecordActivity records = fromMeTab(R.id.me_recordLL, MeRecordActivity.class);
        ListView all = recordTab(records, 0);
        // Tab 0 shows all three records and tab 1 the single pending one.
        assertEquals(3, all.getCount());
        assertEquals("支付宝提现", text(all.getAdapter().getView(1, null, all), R.id.item_me_record_cashOutModeTV));
        assertEquals(1, recordTab(records, 1).getCount());

        // Fetched again after tab 1 was selected, so the click goes to the list of the tab now
        // shown.
        all = recordTab(records, 0);
        // Row 1, the Alipay record, is the failed one. Its detail screen makes the reason view
        // visible and shows the failure reason and the account name.
        all.performItemClick(all.getAdapter().getView(1, null, all), 1, 1);
        MeRecordMoreActivity more = Robolectric.buildActivity(MeRecordMoreActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        assertEquals("失败原因：支付宝账户与实名信息不符", text(more, R.id.me_record_more_reasonTV));
        assertEquals(View.VISIBLE, more.findViewById(R.id.me_record_more_reasonTV).getVisibility());
        assertEquals("提现账户：小明", text(more, R.id.me_record_more_nameTV));
    }

    @Test
    public void goldAndCashLogsOpenFromTheMeTab() throws Exception {
        login(35600, "");
        // The today-gold row opens a log of two entries. The top one is a +20 friends' tribute.
        ListView today = rows(fromMeTab(R.id.me_goldNumTodayLL, MeXinxiActivity.class), R.id.me_xinxi_waitFL, R.id.me_xinxi_listView);
        assertEquals(2, today.getCount());
        View top = today.getAdapter().getView(0, null, today);
        assertEquals("好友进贡", text(top, R.id.me_xinxi_decTV));
        assertEquals("+20", text(top, R.id.me_xinxi_numTV));

        MeXinxiActivity all = fromMeTab(R.id.me_goldNumAllLL, MeXinxiActivity.class);
        assertEquals("可提现金币", text(all, R.id.me_xinxi_titleTV));
        // Summing every entry of the all-gold log must give the user's total, so the log and the
        // total stay in step.
        int sum = 0;
        ListView gold = rows(all, R.id.me_xinxi_waitFL, R.id.me_xinxi_listView);
        for (int i = 0; i < gold.getCount(); i++) {
            sum += ((XinxiEntity) gold.getItemAtPosition(i)).getNum();
        }
        assertEquals(User.goldNumAll, sum);

        // The cash row's log holds a single withdrawn entry.
        ListView cash = rows(fromMeTab(R.id.me_crashNumAllLL, MeXinxiActivity.class), R.id.me_xinxi_waitFL, R.id.me_xinxi_listView);
        assertEquals(1, cash.getCount());
        assertEquals("已提现", text(cash.getAdapter().getView(0, null, cash), R.id.me_xinxi_decTV));
    }

    @Test
    public void cashOutNeedsSignDaysGoldAndABoundAccount() throws Exception {
        StubUser user = login(35600, "");
        // With 9 sign-in days the button keeps its disabled picture and a tap opens no dialog. At
        // 12 the day check passes.
        User.signDaysAll = 9;
        MeMoneyActivity money = openMoney();
        ImageView button = money.findViewById(R.id.me_money_cashOutIV);
        assertEquals(R.mipmap.me_money_button13, shadowOf(button.getDrawable()).getCreatedFromResId());
        click(button);
        assertNull(ShadowDialog.getLatestDialog());

        User.signDaysAll = 12;
        // Each step opens a new money screen so that it reads the User values just set.
        money = openMoney();
        click(money.findViewById(R.id.me_money_cashOutIV));
        // The days now pass, but 35600 gold is short of the 100000 that 10 yuan costs. The dialog
        // that opens offers earning instead, and its button starts the friends screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.me_money_earnmoneydialog_earnIV));
        assertEquals(MeFriendsActivity.class.getName(), shadowOf(money).getNextStartedActivity().getComponent().getClassName());

        // Both sides get enough gold, so only the account check can stop the cash-out.
        User.goldNumAll = user.goldNumAll = 135600;
        money = openMoney();
        // Choosing Alipay while it is unbound gives only a toast. Choosing WeChat unbound also
        // starts the account screen to bind it. The server gold stays untouched either way.
        click(money.findViewById(R.id.me_money_alipayIV));
        click(money.findViewById(R.id.me_money_cashOutIV));
        assertEquals("尚未绑定支付宝", ShadowToast.getTextOfLatestToast());
        click(money.findViewById(R.id.me_money_wechatIV));
        click(money.findViewById(R.id.me_money_cashOutIV));
        assertEquals("尚未绑定微信", ShadowToast.getTextOfLatestToast());
        assertEquals(MeSetAccountActivity.class.getName(), shadowOf(money).getNextStartedActivity().getComponent().getClassName());
        assertEquals(135600, user.goldNumAll);
    }

    @Test
    public void tenYuanOnlyOnceAndOtherAmountsAfterConfirming() throws Exception {
        // 335600 gold covers the 200000 that the 20-yuan cash-out here takes.
        StubUser user = login(335600, "wx-openid-1");
        // The 10-yuan flag is set on both sides, so the default amount is refused at once with a
        // toast and no dialog.
        user.crash10 = 1;
        User.crash10 = true;
        MeMoneyActivity money = openMoney();
        click(money.findViewById(R.id.me_money_cashOutIV));
        assertEquals("10元提现只能提现一次，你已经提现过", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Choosing another amount moves the selection marker: that option's "Pre" image shows and
        // the 1-yuan one hides.
        click(money.findViewById(R.id.me_money_yuan5IV));
        assertEquals(View.VISIBLE, money.findViewById(R.id.me_money_yuan5PreIV).getVisibility());
        assertEquals(View.GONE, money.findViewById(R.id.me_money_yuan1PreIV).getVisibility());
        click(money.findViewById(R.id.me_money_cashOutIV));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel closes the confirmation without sending anything, so the server still holds
        // 335600.
        click(confirm.findViewById(R.id.dialog_memoney_ok_cancelIV));
        assertTrue(!confirm.isShowing());
        assertEquals(335600, user.goldNumAll);

        cashOut(money);
        assertEquals("红包20元", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.me_money_cashoutdialog_textTV));
        // 335600 - 200000 = 135600, the same 10000 gold per yuan as the 10-yuan cash-out. The
        // app's cash total reaches 22.
        assertEquals(135600, user.goldNumAll);
        assertEquals(22, User.cashNumAll);
    }

    @Test
    public void aRefusedCashOutLeavesTheGold() throws Exception {
        StubUser user = login(135600, "wx-openid-1");
        MeMoneyActivity money = openMoney();
        user.goldNumAll = 50000; // spent since the screen opened
        cashOut(money);
        // The server holds only 50000, less than the 100000 needed, and refuses. The app shows its
        // generic connection failure, keeps its own 135600, and no pending record is added.
        assertEquals("连接服务器失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(135600, User.goldNumAll);
        assertEquals(50000, user.goldNumAll);
        assertEquals(1, recordTab(Robolectric.buildActivity(MeRecordActivity.class).setup().get(), 1).getCount());
    }

    @Test
    public void weChatBoundOnTheAccountScreenThenCashesOut() throws Exception {
        StubUser user = login(135600, "");
        MeMoneyActivity money = openMoney();
        click(money.findViewById(R.id.me_money_wechatIV));
        click(money.findViewById(R.id.me_money_cashOutIV));
        assertEquals("尚未绑定微信", ShadowToast.getTextOfLatestToast());
        // next opens the account screen that the money screen started after the toast.
        MeSetAccountActivity account = next(money, MeSetAccountActivity.class);
        // This WeChat user info is what the account screen's authorization hands back, so tapping
        // the WeChat row binds wx-openid-1.
        JShareInterface.setUserInfo(Wechat.Name, new UserInfo("wx-openid-1", "明哥", "", 1, "{}"));
        click(account, R.id.me_set_account_wechatRL);
        waitFor(() -> "明哥".equals(text(account, R.id.me_set_account_wechatTV)));
        assertEquals(View.GONE, account.findViewById(R.id.me_set_account_waitFL).getVisibility());
        // Binding writes the id into User, and on the server the id now maps to this same user.
        assertEquals("wx-openid-1", User.wechat);
        assertEquals(user, server.state().userByOpenId("wx-openid-1"));
        click(account, R.id.me_set_account_backRL);
        assertTrue(account.isFinishing());

        // The money screen, still open underneath, now cashes out because User.wechat is set.
        cashOut(money);
        assertEquals("红包10元", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.me_money_cashoutdialog_textTV));
        assertEquals(35600, user.goldNumAll);
    }

    @Test
    public void accountScreenBindsNothingOnACancelOrAnotherUsersWeChat() throws Exception {
        StubUser user = login(35600, "");
        // Opened directly, before any WeChat user info has been set.
        MeSetAccountActivity account = Robolectric.buildActivity(MeSetAccountActivity.class).setup().get();
        click(account, R.id.me_set_account_wechatRL);
        // With no user info, the authorization reports a cancel.
        assertEquals("取消获取授权", ShadowToast.getTextOfLatestToast());
        // This id is refused as belonging to another account. The row keeps showing unbound and
        // neither side stores an id; joining the two strings checks that both are empty at once.
        JShareInterface.setUserInfo(Wechat.Name, new UserInfo("wx-openid-2", "小红", "", 2, "{}"));
        click(account, R.id.me_set_account_wechatRL);
        waitForToast("该微信已绑定其他账号");
        assertEquals("未绑定", text(account, R.id.me_set_account_wechatTV));
        assertEquals(View.GONE, account.findViewById(R.id.me_set_account_waitFL).getVisibility());
        assertEquals("", User.wechat + user.wechat);
    }

    @Test
    public void aCashOutAnsweredAfterLeavingShowsNoDialog() throws Exception {
        login(135600, "wx-openid-1");
        MeMoneyActivity money = openMoney();
        click(money.findViewById(R.id.me_money_cashOutIV));
        // OK is clicked and back is tapped at once, so the answer arrives while the screen is
        // leaving.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_memoney_ok_okIV).performClick();
        money.findViewById(R.id.me_money_backRL).performClick();
        waitFor(() -> money.findViewById(R.id.me_money_waitFL).getVisibility() == View.GONE);
        // No result dialog shows over the closing screen, yet User's gold still drops to 35600.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(35600, User.goldNumAll);
    }
}
