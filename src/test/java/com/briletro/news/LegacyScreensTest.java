/*
 * Drives the older screens end to end under Robolectric against the stub server. Each test opens
 * an activity directly or follows the intent a click starts, types into fields, clicks, and then
 * waits for a toast, a finishing activity or a change in stub state. The legacy session lives in
 * the static fields BaseApplication.phone and toke, which every screen reads. Because static
 * fields survive from one test to the next, they are cleared before each test. Order matters
 * inside a test: a screen opened before session() runs answers with a re-login toast instead of
 * data.
 */
package com.briletro.news;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briletro.news.base.BaseApplication;
import com.briletro.news.fragment.Me1fragment;
import com.briletro.news.utils.AdUtils;
import com.briletro.stub.StubUser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older screens of the 8081 server and their session (BaseApplication.phone / toke). Nothing in
 * the app starts OtherNewsActivity, SettingsNewsActivity, MessageNewsActivity or hosts Me1fragment,
 * so those are opened directly; the screens they lead to are followed by their clicks.
 */
public class LegacyScreensTest extends AppTestCase {
    /**
     * A stub user who logs in with 123456 and whose nickname the screens show as 小明.
     */
    private static final String TEL = "13800000001";

    /**
     * Static fields outlive a single test in the same JVM, so clearing both makes every test start
     * logged out; tests that need a session call session() themselves.
     */
    @Before
    public void noLegacySession() throws Exception {
        BaseApplication.phone = null;
        BaseApplication.toke = null;
    }

    /**
     * Replaces the whole text in one setText call; it throws ClassCastException if the id is not
     * an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * setup() runs the activity through create, start, resume and visible, so layouts and click
     * listeners exist before the test touches a view.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }


    /** Logs in on the legacy login page as a user would. */
    private LoginNewsActivity login(String tel, String pwd) {
        LoginNewsActivity login = open(LoginNewsActivity.class);
        type(login, R.id.user_phone, tel);
        type(login, R.id.user_pwd, pwd);
        // Returns right after the click, while the answer is still in flight, so callers wait for
        // a toast or for isFinishing.
        click(login, R.id.login);
        return login;
    }

    /** A legacy session as login.do makes one. */
    private StubUser session() throws Exception {
        LoginNewsActivity login = login(TEL, "123456");
        // The page finishes only on a successful login, so once this wait ends phone and toke are
        // set.
        waitFor(login::isFinishing);
        // Takes the MainActivity intent the login started off the queue of started intents, so a
        // later getNextStartedActivity does not return it by mistake.
        shadowOf(login).getNextStartedActivity();
        // Returns the server's live record, so tests can change it or read back what a save
        // stored.
        return server.state().userByTel(TEL);
    }

    /** Waits for the picture that Picasso loads: it hands them on in batches, 200 ms of app time apart. */
    private void waitForPicasso(ImageView view) throws Exception {
        waitFor(() -> {
            // Each poll first moves app time on by one 200 ms batch interval and only then checks
            // loaded. Without advancing the clock, a held batch would never be delivered and the
            // check would keep failing.
            idle(200);
            return loaded(view);
        });
    }

    @Test
    public void loginKeepsTheSessionAndTheMeScreenShowsTheUser() throws Exception {
        // With no session, opening the panel starts the login page at once.
        OtherNewsActivity other = open(OtherNewsActivity.class);
        LoginNewsActivity login = next(other, LoginNewsActivity.class);
        type(login, R.id.user_phone, TEL);
        type(login, R.id.user_pwd, "123456");
        click(login, R.id.login);
        waitFor(login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", main.getStringExtra("ceshi"));
        assertTrue(BaseApplication.login);
        assertEquals(TEL, BaseApplication.phone);
        assertEquals(server.state().userByTel(TEL).legacyToken, BaseApplication.toke);
        // The token is also written to the config preferences, so it survives beyond the static
        // field.
        assertEquals(BaseApplication.toke, RuntimeEnvironment.getApplication()
                .getSharedPreferences("config", 0).getString("toke", null));

        // Opened again with a session, the panel loads the user instead of redirecting; the null
        // check below confirms that no login page was started this time.
        OtherNewsActivity me = open(OtherNewsActivity.class);
        waitFor(() -> "小明".equals(text(me, R.id.userName)));
        waitForPicasso(me.findViewById(R.id.userIcon));
        assertNull(shadowOf(me).getNextStartedActivity());
        click(me, R.id.userIcon);
        next(me, PersonalNewsActivity.class);
        click(me, R.id.action);
        next(me, ActionNewsActivity.class);
        // This entry starts an outside store page by URL rather than an activity of the app.
        click(me, R.id.jzb);
        assertEquals("http://sj.qq.com/myapp/detail.htm?apkName=com.briletro.account.jzb",
                shadowOf(me).getNextStartedActivity().getDataString());
    }

    @Test
    public void loginRefusesAWrongPasswordAnUnknownPhoneAndADisabledAccount() throws Exception {
        login(TEL, "111111");
        waitForToast("密码错误");
        login("13900000000", "123456");
        waitForToast("账号不存在请注册");
        // A stub account that cannot log in; the page shows its general failure toast.
        login("13800000003", "000000");
        waitForToast("登录失败");
        // None of the three refused attempts set the login flag.
        assertFalse(BaseApplication.login);
    }

    @Test
    public void registerWithTheSmsCodeThenLogInAndOpenThePanel() throws Exception {
        String tel = "19912345678";
        LoginNewsActivity login = open(LoginNewsActivity.class);
        click(login, R.id.register);
        RegisterNewsActivity register = next(login, RegisterNewsActivity.class);
        type(register, R.id.user_phone, tel);
        click(register, R.id.getCode);
        waitForToast("发送成功");
        type(register, R.id.user_pwd, "abcdef");
        type(register, R.id.user_pwd_ag, "abcdef");
        // Picks a code that is sure to differ from the one the stub sent: 111111 when the sent
        // code happens to be 000000, otherwise 000000.
        type(register, R.id.user_code, "000000".equals(server.state().codes.get(tel)) ? "111111" : "000000");
        click(register, R.id.register);
        waitForToast("验证码错误");
        type(register, R.id.user_code, server.state().codes.get(tel));
        click(register, R.id.register);
        waitForToast("注册成功~");
        // The finished page's views still respond, so a second click re-sends the same phone
        // number and the stub answers that the user exists.
        assertTrue(register.isFinishing());
        click(register, R.id.register);
        waitForToast("用户已存在");

        LoginNewsActivity again = login(tel, "abcdef");
        waitFor(again::isFinishing);
        assertEquals(tel, BaseApplication.phone);
        // no nickname and no photo yet: the phone number and the default picture
        OtherNewsActivity panel = open(OtherNewsActivity.class);
        waitFor(() -> tel.equals(text(panel, R.id.userName)));
        ImageView icon = panel.findViewById(R.id.userIcon);
        // getCreatedFromResId reports which resource the drawable was built from.
        assertEquals(R.drawable.shangbanzu, shadowOf(icon.getDrawable()).getCreatedFromResId());
        PersonalNewsActivity personal = open(PersonalNewsActivity.class);
        // A new account with no stored age shows 0.
        waitFor(() -> "0".equals(text(personal, R.id.age)));
        // The reset page accepts the newly registered number as well, and the stub sends it a
        // code.
        ForgetNewsActivity forget = open(ForgetNewsActivity.class);
        type(forget, R.id.user_phone, tel);
        click(forget, R.id.getCode);
        waitForToast("发送成功");
    }

    @Test
    public void forgottenPasswordIsResetForBothServers() throws Exception {
        LoginNewsActivity login = open(LoginNewsActivity.class);
        click(login, R.id.wj_pwd);
        ForgetNewsActivity forget = next(login, ForgetNewsActivity.class);
        type(forget, R.id.user_phone, TEL);
        click(forget, R.id.getCode);
        waitForToast("发送成功");
        type(forget, R.id.user_pwd, "newpass");
        type(forget, R.id.user_pwd_ag, "newpass");
        // Uses the code the stub recorded for this phone, so the server-side check passes.
        type(forget, R.id.user_code, server.state().codes.get(TEL));
        click(forget, R.id.register);
        waitForToast("修改成功~");
        assertTrue(forget.isFinishing());
        assertEquals("newpass", server.state().userByTel(TEL).pwd);
        // The login page finishes only on success, so finishing proves the new password works.
        login = login(TEL, "newpass");
        waitFor(login::isFinishing);
    }

    @Test
    public void profileIsShownAndSaved() throws Exception {
        StubUser user = session();
        PersonalNewsActivity personal = open(PersonalNewsActivity.class);
        waitFor(() -> "小明".equals(text(personal, R.id.nickName)));
        assertEquals("男", text(personal, R.id.sex));
        assertEquals("25", text(personal, R.id.age));
        type(personal, R.id.nickName, "明明");
        type(personal, R.id.sex, "女");
        type(personal, R.id.personal_jianjie, "爱看新闻");
        type(personal, R.id.email, "ming@example.com");
        click(personal, R.id.sumbit);
        waitForToast("上传信息成功");
        assertTrue(personal.isFinishing());
        // The save is visible on the stub's live record without any reload.
        assertEquals("明明", user.name);
        assertEquals("女", user.male);
        // A fresh page reads every field back from the server, which shows that the description
        // and the email were stored too.
        PersonalNewsActivity again = open(PersonalNewsActivity.class);
        waitFor(() -> "爱看新闻".equals(text(again, R.id.personal_jianjie)));
        assertEquals("ming@example.com", text(again, R.id.email));
    }

    @Test
    public void aNewHeadPictureIsUploadedWithTheProfile() throws Exception {
        StubUser user = session();
        PersonalNewsActivity personal = open(PersonalNewsActivity.class);
        waitFor(() -> "小明".equals(text(personal, R.id.nickName)));
        type(personal, R.id.personal_jianjie, "爱看新闻");
        type(personal, R.id.email, "ming@example.com");
        click(personal, R.id.head_img);
        // Item 0 of the picture-source dialog leads to the gallery picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Runs the work the item click posted, so the picker intent has been started before it is
        // read.
        shadowOf(getMainLooper()).idle();
        Intent gallery = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The picked picture is read from the crop parameters' uri, so a real image is placed at
        // that path before the result is delivered.
        File picked = new File(personal.getCropParams().uri.getPath());
        picked.getParentFile().mkdirs();
        // Files.copy without REPLACE_EXISTING throws FileAlreadyExistsException if the path
        // already holds a file.
        Files.copy(Paths.get("stubs/data/files/n1.png"), picked.toPath());
        // An empty result intent is enough here because the picture is taken from the uri prepared
        // above.
        shadowOf(personal).receiveResult(gallery, Activity.RESULT_OK, new Intent());
        click(personal, R.id.sumbit);
        waitForToast("上传信息成功");
        assertTrue(user.iconUrl.endsWith(picked.getName()));
        // The stub keeps the icon URL with a {server} placeholder. Substituting the real base URL
        // gives an address whose bytes must equal the uploaded file.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), fetch(user.iconUrl.replace("{server}", server.url())));
        ImageView head = open(PersonalNewsActivity.class).findViewById(R.id.head_img);
        // The saved picture must also load in a newly opened profile page.
        waitForPicasso(head);
    }

    @Test
    public void aNewerLoginEndsTheOldSession() throws Exception {
        session();
        PersonalNewsActivity personal = open(PersonalNewsActivity.class);
        waitFor(() -> "小明".equals(text(personal, R.id.nickName)));
        type(personal, R.id.personal_jianjie, "爱看新闻");
        type(personal, R.id.email, "ming@example.com");
        String oldToken = BaseApplication.toke;
        // A second login issues a new token, which ends the first one.
        session();
        // Restoring the old token makes the next save go out with the ended session.
        BaseApplication.toke = oldToken;
        click(personal, R.id.sumbit);
        waitForToast("请重新登录~");
        // The refused save left the stored name unchanged.
        assertEquals("小明", server.state().userByTel(TEL).name);
    }

    @Test
    public void meTabShowsThePhoneWhenThereIsNoNickname() throws Exception {
        // Blanking the stub's nickname makes the tab fall back to the phone number.
        session().name = "";
        // Me1fragment needs a FragmentActivity host. commitNow adds it synchronously, so its views
        // exist before the clicks below.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new Me1fragment()).commitNow();
        waitFor(() -> TEL.equals(text(host, R.id.userName)));
        click(host, R.id.settings);
        next(host, SettingsNewsActivity.class);
        click(host, R.id.action);
        next(host, ActionNewsActivity.class);
        click(host, R.id.msg);
        next(host, MessageNewsActivity.class);
        click(host, R.id.diary);
        assertEquals("http://sj.qq.com/myapp/detail.htm?apkName=com.briletro.journal.riji",
                shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsChecksTheVersionOpensItsPagesAndLogsOut() throws Exception {
        session();
        SettingsNewsActivity settings = open(SettingsNewsActivity.class);
        click(settings, R.id.updateVersion);
        // a waiting dialog (an AlertDialog too) may come first
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "检测到有新版本，需要更新 12.5M"
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        // Confirming the update downloads the package and then starts an installer view, so the
        // test waits until that intent exists.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        click(settings, R.id.aboutMe);
        next(settings, AboutNewsActivity.class);
        click(settings, R.id.feedBack);
        next(settings, FeedBackNewsActivity.class);
        // Logging out clears the login flag and returns to MainActivity.
        click(settings, R.id.logOut);
        assertFalse(BaseApplication.login);
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionCheckWithoutASessionAsksToLogIn() throws Exception {
        // With no session, the version check is refused before any update dialog appears.
        SettingsNewsActivity settings = open(SettingsNewsActivity.class);
        click(settings, R.id.updateVersion);
        waitForToast("请重新登录");
    }

    @Test
    public void feedbackIsSentWithTheSession() throws Exception {
        FeedBackNewsActivity feedback = open(FeedBackNewsActivity.class);
        type(feedback, R.id.message, "字太小");
        type(feedback, R.id.email, "a1@example.com");
        type(feedback, R.id.otherTouch, "12345");
        // jy selects the suggestion type, which the stub stores as 建议.
        click(feedback, R.id.jy);
        // No session yet, so this first send is refused.
        click(feedback, R.id.sumbit);
        waitForToast("重新登录~");

        // Logs in while the feedback page stays open. The same page, with its fields still filled,
        // is then sent again with the session.
        StubUser user = session();
        click(feedback, R.id.sumbit);
        waitForToast("感谢您的反馈~");
        assertTrue(feedback.isFinishing());
        // Exactly one suggestion was stored, so the refused send stored nothing.
        assertEquals(1, user.suggestions.size());
        assertEquals("建议", user.suggestions.get(0).get("type"));
        assertEquals("字太小", user.suggestions.get(0).get("content"));
    }

    @Test
    public void activitiesAreListedAndARowOpensItsLink() throws Exception {
        // Opened without a session, the list is refused with a toast.
        ActionNewsActivity refused = open(ActionNewsActivity.class);
        waitForToast("登录失效，请重新登录~");
        session();
        ActionNewsActivity action = open(ActionNewsActivity.class);
        ListView list = action.findViewById(R.id.action_listview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // populateItems lays out the rows, so getChildAt returns real row views.
        shadowOf(list).populateItems();
        assertEquals("签到送流量，连签七天翻倍", ((TextView) list.getChildAt(0).findViewById(R.id.action_content)).getText());
        // Row 1, the second activity, opens its link in a VIEW intent.
        shadowOf(list).performItemClick(1);
        Intent view = shadowOf(action).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url() + "/files/activity/invite.html", view.getDataString());
    }

    @Test
    public void aPushNotificationIsListedAndOpensItsArticle() throws Exception {
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        push.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        // EXTRA_HTML_RES carries both picture URLs as one comma-separated string.
        push.putExtra(JPushInterface.EXTRA_HTML_RES, server.url() + "/files/n1.png," + server.url() + "/files/n2.png");
        push.putExtra(JPushInterface.EXTRA_HTML_PATH, server.url() + "/files/push/7.html");
        push.putExtra(JPushInterface.EXTRA_NOTIFICATION_CONTENT_TITLE, "早间新闻");
        push.putExtra(JPushInterface.EXTRA_ALERT, "今天的头条");
        // The broadcast is delivered on the main looper, hence the idle that follows.
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        shadowOf(getMainLooper()).idle();

        MessageNewsActivity messages = open(MessageNewsActivity.class);
        LinearLayout list = messages.findViewById(R.id.me_message_messageLL);
        // One row for the one notification received.
        assertEquals(1, list.getChildCount());
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().endsWith("早间新闻\n今天的头条"));
        // Tapping the row opens RegisterByPhone, whose WebView loads the EXTRA_HTML_PATH page.
        list.getChildAt(0).performClick();
        RegisterByPhone page = next(messages, RegisterByPhone.class);
        assertEquals(server.url() + "/files/push/7.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // Opening the same notification id makes the receiver start an activity of the app's
        // package.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        shadowOf(getMainLooper()).idle();
        // Read from the application's shadow because the receiver, not an activity, starts it.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.briletro.news", opened.getComponent().getPackageName());
    }

    @Test
    public void legacyAdsShowAndOpenTheirLinks() throws Exception {
        Activity activity = open(Activity.class);
        LinearLayout layout = new LinearLayout(activity);
        TextView name = new TextView(activity);
        TextView type = new TextView(activity);
        ImageButton image = new ImageButton(activity);
        // A separate ImageButton serves the top ad's picture and is never checked.
        AdUtils.ADTopInfo(activity, layout, name, new ImageButton(activity), type);
        // Each call loads asynchronously and shows its view only once an ad has arrived.
        waitFor(() -> layout.getVisibility() == LinearLayout.VISIBLE);
        AdUtils.ADInfo(activity, image);
        waitFor(() -> image.getVisibility() == ImageButton.VISIBLE);
        assertEquals("新用户专享：注册即送 5 元", name.getText().toString());
        assertEquals("广告", type.getText().toString());
        // The whole top layout is the click target for its link.
        layout.performClick();
        assertEquals(server.url() + "/files/ad/newuser.html", shadowOf(activity).getNextStartedActivity().getDataString());
        image.performClick();
        assertEquals(server.url() + "/files/ad/redbag.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPushNotificationWithoutPicturesIsListedToo() throws Exception {
        // No picture or page extras are given; the notification must still be listed.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 8)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_CONTENT_TITLE, "晚间新闻")
                .putExtra(JPushInterface.EXTRA_ALERT, "今天的要闻"));
        shadowOf(getMainLooper()).idle();
        LinearLayout list = open(MessageNewsActivity.class).findViewById(R.id.me_message_messageLL);
        assertEquals(1, list.getChildCount());
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().endsWith("晚间新闻\n今天的要闻"));
    }

    /** A first tap on a show-password button shows the password as text, a second masks it again. */
    private static void showThenHide(Activity screen, int button, int field) {
        EditText password = screen.findViewById(field);
        click(screen, button);
        // Both the text class and the visible-password variation must be set; a mismatch in either
        // flag fails the check.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(screen, button);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void showPasswordRevealsThePasswordAndHidesItAgain() {
        RegisterNewsActivity register = open(RegisterNewsActivity.class);
        showThenHide(register, R.id.showPwd, R.id.user_pwd);
        showThenHide(register, R.id.showPwdAg, R.id.user_pwd_ag);
        ForgetNewsActivity forget = open(ForgetNewsActivity.class);
        showThenHide(forget, R.id.showPwd, R.id.user_pwd);
        showThenHide(forget, R.id.showPwdAg, R.id.user_pwd_ag);
        showThenHide(open(LoginNewsActivity.class), R.id.showPwd, R.id.user_pwd);
    }

    @Test
    public void anExpiredSessionAsksToLogInAgainAndAClosedTabDropsItsAnswer() throws Exception {
        // With no session, the tab is refused as soon as it is added.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new Me1fragment()).commitNow();
        waitForToast("请重新登录~");
        // Clears the first toast so the next wait needs a new one from the profile page.
        ShadowToast.reset();
        open(PersonalNewsActivity.class);
        waitForToast("请重新登录~");

        // the tab is gone before its request fails
        BaseApplication.OldServerURL = server.url() + "/gone";
        // Clears earlier logs so only output from after the removal counts.
        ShadowLog.clear();
        Me1fragment tab = new Me1fragment();
        // Replacing and then at once removing the tab starts its request and detaches it before
        // the request to the missing path fails.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, tab).commitNow();
        host.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        // Waits until the answer's log line appears, which shows the callback ran after the tab
        // was removed.
        waitFor(() -> !ShadowLog.getLogsForTag("successStr").isEmpty());
    }

    @Test
    public void versionCheckEndsItsWaitOnAnUnknownOrMalformedAnswer() throws Exception {
        session();
        SettingsNewsActivity settings = open(SettingsNewsActivity.class);
        // no version to send: the server answers "2"
        shadowOf(settings.getPackageManager()).removePackage(settings.getPackageName());
        click(settings, R.id.updateVersion);
        waitForToast("检查更新失败");
        // The waiting dialog must be dismissed once the check fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // a page where the answer should be
        BaseApplication.OldServerURL = server.url() + "/files";
        // Clears the first toast so this wait needs a new one.
        ShadowToast.reset();
        click(settings, R.id.updateVersion);
        waitForToast("检查更新失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anEmailWithSubdomainsIsTakenAndAnAgeTooLargeIsRefused() throws Exception {
        StubUser user = session();
        FeedBackNewsActivity feedback = open(FeedBackNewsActivity.class);
        type(feedback, R.id.message, "字太小");
        // A domain with several labels is accepted by the feedback email check.
        type(feedback, R.id.email, "reader@mail.example.com.cn");
        type(feedback, R.id.otherTouch, "12345");
        click(feedback, R.id.sumbit);
        waitForToast("感谢您的反馈~");

        PersonalNewsActivity personal = open(PersonalNewsActivity.class);
        waitFor(() -> "小明".equals(text(personal, R.id.nickName)));
        type(personal, R.id.personal_jianjie, "爱看新闻");
        type(personal, R.id.email, "m@news.example.museum");
        // An eleven-digit age, larger than the int maximum of 2147483647, is refused.
        type(personal, R.id.age, "99999999999");
        click(personal, R.id.sumbit);
        // The refusal happens before any request, so the toast is read at once rather than
        // awaited.
        assertEquals("请输入正确的年龄哦~", ShadowToast.getTextOfLatestToast());
        type(personal, R.id.age, "30");
        click(personal, R.id.sumbit);
        waitForToast("上传信息成功");
        assertEquals("m@news.example.museum", user.email);
    }
}
