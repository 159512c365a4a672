/*
 * Drives the "me" tab and the screens reached from it against the stub server, by clicking views
 * and waiting for the asynchronous answers. Each test sets the shared static login state through
 * login, which copies a user from the server's state into User. It then builds activities with
 * Robolectric and checks both the views and the data the server stored. The helpers here log in,
 * open the tab, wait on log lines and fake a gallery pick. When the server changes a user, login
 * is called again so User reflects that change.
 */
package com.briletro.news;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletro.news.base.BaseApplication;
import com.briletro.news.entity.User;
import com.briletro.stub.StubUser;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "me" tab's rows and the screens they open: friends, recall, messages, settings, profile, feedback, FAQ. */
public class SocialTest extends AppTestCase {

    /**
     * The stored record carries a "{server}" placeholder; replacing it with the running server's
     * URL makes the user's links point at this server. User is filled before the flag is set, so
     * no screen sees a logged-in state with an empty user.
     */
    private static void login(String id) throws Exception {
        User.init(new JSONObject(server.state().userById(id).toResult().toString().replace("{server}", server.url())));
        BaseApplication.login = true;
    }

    /**
     * The tab is the bottom bar's third child (index 2). Idling the main looper runs the posts the
     * click queued, so the tab is showing when the method returns.
     */
    private static MainActivity openMe() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.llBottom)).getChildAt(2).performClick();
        shadowOf(getMainLooper()).idle();
        return main;
    }


    /** Waits until the screen has logged the answer (lists that stay empty show nothing new). */
    private void waitForLog(String tag, String start) throws Exception {
        // Any entry under the tag whose message starts with the prefix ends the wait, including
        // entries left by earlier screens unless the log is cleared first.
        waitFor(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.startsWith(start)) {
                    return true;
                }
            }
            return false;
        });
    }

    /** A picture picked from the gallery, as the picker answers. */
    private static Intent picked(String name) throws Exception {
        // The copy gets the given name in the cache directory and replaces any earlier copy, so
        // the same name can be picked twice. That name is what the server later stores, as in
        // "1-me.png" and "b.png" below.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.copy(Paths.get("stubs/data/files/n1.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return new Intent().setData(Uri.fromFile(file));
    }

    /**
     * While logged out, the friends row shows the login dialog instead of a screen. Messages and
     * the FAQ open directly.
     */
    @Test
    public void rowsOpenTheirScreensAndAskForALoginWhereTheCodeSays() throws Exception {
        MainActivity main = openMe();
        click(main, R.id.me_friendsLL);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.me_loginDialog_loginIV) != null);
        click(main, R.id.me_messageLL);
        next(main, MeMessageActivity.class);
        click(main, R.id.me_issueRL);
        next(main, MeIssueActivity.class);
        click(main, R.id.me_luckyRL);
        // The lucky row starts its page only after the server answers with the ad URL, hence the
        // wait.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(server.url() + "/files/ad/lucky.html", shadowOf(main).getNextStartedActivity().getStringExtra("ad"));

        click(main, R.id.me_setRL);
        MeSetActivity set = next(main, MeSetActivity.class);
        click(set, R.id.me_set_protocolRL);
        next(set, MeSetProtocolActivity.class);
        click(set, R.id.me_set_fontSizeRL);
        next(set, MeSetFontSizeActivity.class);
        click(set, R.id.me_set_lockRL);
        next(set, MeSetLockActivity.class);
        click(set, R.id.me_set_aboutRL);
        assertEquals("当前版本v1.0", text(next(set, MeSetAboutActivity.class), R.id.me_set_about_versionTV));
        // Logging out while logged out only shows a toast.
        click(set, R.id.me_set_loginOutTV);
        assertEquals("您尚未登录", ShadowToast.getTextOfLatestToast());

        // After logging in as user 2, the avatar row opens the profile. The account screen,
        // reached from the settings screen built above, shows that user's phone and bindings.
        login("2");
        click(main, R.id.me_iconLL);
        next(main, MeSetInforActivity.class);
        click(set, R.id.me_set_accountRL);
        MeSetAccountActivity account = next(set, MeSetAccountActivity.class);
        assertEquals("13800000002", text(account, R.id.me_set_account_phoneET));
        assertEquals("小红", text(account, R.id.me_set_account_wechatTV));
        assertEquals("未绑定", text(account, R.id.me_set_account_alipayTV));
    }

    @Test
    public void qrCardShowsTheInviteAndItsSharesEarnGold() throws Exception {
        // User 1's invite code appears on the card, and the copy button puts the bare code on the
        // clipboard.
        login("1");
        MainActivity main = openMe();
        click(main, R.id.me_QRCodeFL);
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("我的邀请码 BN1001", ((TextView) card.findViewById(R.id.me_qrcodedialog_inviteTV)).getText().toString());
        assertNotNull(((ImageView) card.findViewById(R.id.me_qrcodedialog_QRCodeIV)).getDrawable());
        click(card.findViewById(R.id.me_qrcodedialog_copyIV));
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("BN1001", clip.getPrimaryClip().getItemAt(0).getText().toString());

        click(card.findViewById(R.id.me_qrcodedialog_wechatIV));
        StubUser user = server.state().userById("1");
        // Both sides must update: the client's total rises from user 1's 35600 by the 1000 share
        // reward, and the server counts one share. Its stored total is then 36600.
        waitFor(() -> User.goldNumAll == 35600 + 1000 && user.shareTime == 1);
        assertEquals(36600, user.goldNumAll);
    }

    @Test
    public void friendsScreenListsTheFriendsAndShares() throws Exception {
        login("1");
        MainActivity main = openMe();
        click(main, R.id.me_friendsLL);
        MeFriendsActivity friends = next(main, MeFriendsActivity.class);
        assertEquals("我的邀请码 BN1001", text(friends, R.id.me_friends_inviteCodeTV));
        LinearLayout rows = friends.findViewById(R.id.me_friends_addFriendsListLL);
        // The list is filled from the server's answer, so the test waits until it has three rows
        // before reading index 1.
        waitFor(() -> rows.getChildCount() == 3);
        click(friends, R.id.me_friends_friendsListIV);
        assertEquals(View.VISIBLE, rows.getVisibility());
        LinearLayout second = (LinearLayout) rows.getChildAt(1);
        assertEquals("阿杰", ((TextView) second.getChildAt(0)).getText().toString());
        assertEquals("520", ((TextView) second.getChildAt(2)).getText().toString());

        click(friends, R.id.me_friends_bottom_qqIV);
        // The QQ share earns the same 1000 as the WeChat share on the QR card.
        waitFor(() -> User.goldNumAll == 35600 + 1000);
        click(friends, R.id.me_friends_bottom_codeIV);
        next(friends, MeInputCodeActivity.class);
        click(friends, R.id.me_friends_callBackIV);
        next(friends, CallBackActivity.class);
    }

    @Test
    public void aUserWithoutFriendsSeesNobody() throws Exception {
        login("2");
        // Both screens are built before either wait, so both requests run at once. Their lists
        // stay empty, so only their log lines show that the answers were handled.
        MeFriendsActivity friends = Robolectric.buildActivity(MeFriendsActivity.class).setup().get();
        CallBackActivity recall = Robolectric.buildActivity(CallBackActivity.class).setup().get();
        waitForLog("MeFriendsActivity", "result:");
        waitForLog("CallBackActivity", "object:");
        click(friends, R.id.me_friends_friendsListIV);
        assertEquals(View.VISIBLE, friends.findViewById(R.id.me_friends_nullIV).getVisibility());
        assertEquals(View.VISIBLE, recall.findViewById(R.id.callBackNoIV).getVisibility());
    }

    @Test
    public void recallSharesAndTakesTheFriendOffTheList() throws Exception {
        login("1");
        CallBackActivity recall = Robolectric.buildActivity(CallBackActivity.class).setup().get();
        LinearLayout rows = recall.findViewById(R.id.callBackLL);
        // The empty-list image hides once friends arrive; the recallable friend is the last row.
        waitFor(() -> recall.findViewById(R.id.callBackNoIV).getVisibility() == View.GONE);
        LinearLayout row = (LinearLayout) rows.getChildAt(rows.getChildCount() - 1);
        assertEquals("阿杰", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("9", ((TextView) row.getChildAt(1)).getText().toString());
        // The row's third child is the recall button. The server then marks friend index 1 in user
        // 1's list with "sate" 1.
        click(row.getChildAt(2));
        waitFor(() -> server.state().data("social").getAsJsonObject().getAsJsonObject("friends")
                .getAsJsonArray("1").get(1).getAsJsonObject().get("sate").getAsInt() == 1);

        // Clearing the log stops the wait below from matching the first screen's line. The new
        // screen gets a list with nobody left to recall.
        ShadowLog.clear();
        CallBackActivity again = Robolectric.buildActivity(CallBackActivity.class).setup().get();
        waitForLog("CallBackActivity", "object:");
        assertEquals(View.VISIBLE, again.findViewById(R.id.callBackNoIV).getVisibility());
    }

    @Test
    public void aNewUsersInviteCodeMakesAFriendAndARecallDoesTheTask() throws Exception {
        // A fresh user enters user 1's code "BN1001" and waits until User records the invite.
        StubUser fresh = server.state().addUser();
        fresh.name = "新朋友";
        login(String.valueOf(fresh.id));
        MeInputCodeActivity input = Robolectric.buildActivity(MeInputCodeActivity.class).setup().get();
        ((EditText) input.findViewById(R.id.me_inputCode_inputET)).setText("BN1001");
        click(input, R.id.me_inputCode_openIV);
        waitFor(() -> User.isInvited);

        // Back as user 1, the invited user is the fourth row (index 3), shown with 1000.
        login("1");
        MeFriendsActivity friends = Robolectric.buildActivity(MeFriendsActivity.class).setup().get();
        LinearLayout rows = friends.findViewById(R.id.me_friends_addFriendsListLL);
        waitFor(() -> rows.getChildCount() == 4);
        LinearLayout added = (LinearLayout) rows.getChildAt(3);
        assertEquals("新朋友", ((TextView) added.getChildAt(0)).getText().toString());
        assertEquals("1000", ((TextView) added.getChildAt(1)).getText().toString());

        CallBackActivity recall = Robolectric.buildActivity(CallBackActivity.class).setup().get();
        LinearLayout away = recall.findViewById(R.id.callBackLL);
        waitFor(() -> recall.findViewById(R.id.callBackNoIV).getVisibility() == View.GONE);
        click(((LinearLayout) away.getChildAt(away.getChildCount() - 1)).getChildAt(2));
        // The recall sets isCallBack on the server only. Logging in again copies it into User, so
        // the sign screen shows the task as done.
        waitFor(() -> server.state().userById("1").isCallBack == 1);
        login("1");
        MeSignActivity sign = Robolectric.buildActivity(MeSignActivity.class).setup().get();
        assertEquals(View.VISIBLE, sign.findViewById(R.id.me_sign_callBack_completeIV).getVisibility());
    }

    @Test
    public void messagesShowAndOpenTheirPage() throws Exception {
        MeMessageActivity messages = Robolectric.buildActivity(MeMessageActivity.class).setup().get();
        // The waiting overlay hides once the list is built.
        waitFor(() -> messages.findViewById(R.id.me_message_waitFL).getVisibility() == View.GONE);
        LinearLayout list = messages.findViewById(R.id.me_message_messageLL);
        // each message is its time and its card; the second has neither picture nor text
        assertEquals(4, list.getChildCount());
        assertEquals("12-14", ((TextView) list.getChildAt(0)).getText().toString());
        ViewGroup card = (ViewGroup) list.getChildAt(1);
        assertEquals("金币翻倍活动开始啦", ((TextView) card.getChildAt(0)).getText().toString());
        assertEquals(5, card.getChildCount());
        assertEquals(3, ((ViewGroup) list.getChildAt(3)).getChildCount());
        // A card's fifth child (index 4) opens WebActivity with the message page's URL.
        click(card.getChildAt(4));
        Intent web = shadowOf(messages).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "/files/msg/double.html", web.getStringExtra("ad"));

        // Pointing ServerURL at a missing path makes the next load fail, which shows the
        // connection-failed toast.
        BaseApplication.ServerURL = server.url() + "/gone";
        Robolectric.buildActivity(MeMessageActivity.class).setup();
        waitForToast("连接服务器失败，请稍后再试");
    }

    @Test
    public void logoutForgetsTheUser() throws Exception {
        login("1");
        // Marking the stub user online lets the test see that logout also reaches the server.
        server.state().userById("1").online = true;
        MainActivity main = openMe();
        click(main, R.id.me_setRL);
        MeSetActivity set = next(main, MeSetActivity.class);
        click(set, R.id.me_set_loginOutTV);
        // The settings screen finishes once logout is done. Then the client state, the server's
        // flag and the tab's header are all back to the logged-out values.
        waitFor(set::isFinishing);
        assertFalse(BaseApplication.login);
        assertEquals(0, User.id);
        assertFalse(server.state().userById("1").online);
        assertEquals("点击头像登录", text(main, R.id.me_nameTV));
        assertEquals("0", text(main, R.id.me_goldNumAllTV));
    }

    @Test
    public void checkForUpdateDownloadsTheNewVersion() throws Exception {
        // The first click only asks for storage permission, and that request starts a screen of
        // its own. That screen is cleared so the install intent is the next one read.
        MeSetActivity set = Robolectric.buildActivity(MeSetActivity.class).setup().get();
        click(set, R.id.me_set_checkRL);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(set).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(set).clearNextStartedActivities(); // the permission request's screen
        click(set, R.id.me_set_checkRL);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("检测到有新版本，需要更新 0.05M", shadowOf(update).getTitle().toString());
        click(update.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
        Intent install = shadowOf(set).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(new File(set.getFilesDir(), "files"), "czx.apk");
        // 52428 bytes is 52428 / 1048576, about 0.05 of a megabyte, which matches the size in the
        // dialog's title.
        assertEquals(52428, apk.length());

        // With the server's versionCode lowered to 1, the same check answers with the
        // already-latest toast instead of a dialog.
        server.state().data("social").getAsJsonObject().getAsJsonObject("version").addProperty("versionCode", 1);
        click(set, R.id.me_set_checkRL);
        waitForToast("已经是最新版本");
    }

    @Test
    public void profileSavesNameAgeGenderAndAvatar() throws Exception {
        login("1");
        // An empty name is refused with a toast, and the waiting overlay stays hidden, so nothing
        // was sent.
        MeSetInforActivity profile = Robolectric.buildActivity(MeSetInforActivity.class).setup().get();
        ((EditText) profile.findViewById(R.id.me_set_infor_nameET)).setText("");
        click(profile, R.id.me_set_infor_saveTV);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, profile.findViewById(R.id.me_set_infor_waitFL).getVisibility());

        ((EditText) profile.findViewById(R.id.me_set_infor_nameET)).setText("大明");
        ((EditText) profile.findViewById(R.id.me_set_infor_ageET)).setText("30");
        // The gender row opens a dialog, and picking female there sets the value saved below.
        click(profile, R.id.me_set_infor_maleRL);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.me_set_infor_maleDialog_femaleTV));
        click(profile, R.id.me_set_infor_iconIV);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, picked("me.png"));
        ImageView icon = profile.findViewById(R.id.me_set_infor_iconIV);
        // The test waits for the picked avatar to show before saving.
        waitFor(() -> loaded(icon));
        click(profile, R.id.me_set_infor_saveTV);
        waitForToast("信息修改成功");
        StubUser user = server.state().userById("1");
        assertEquals("大明 30 女", user.name + " " + user.age + " " + user.male);
        // The stored icon's name joins the user id and the picked file's name; its bytes must
        // equal the source picture.
        assertEquals(server.url() + "/files/icon/1-me.png", User.iconUrl);
        assertEquals("大明 30 女", User.name + " " + User.age + " " + User.male);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/n1.png")), fetch(User.iconUrl));
        waitFor(() -> loaded(icon));
        // A freshly opened tab also loads the new avatar from User.iconUrl.
        ImageView meIcon = openMe().findViewById(R.id.me_iconIV);
        waitFor(() -> loaded(meIcon));
    }

    @Test
    public void feedbackIsSentWithItsPictures() throws Exception {
        login("1");
        MeSetAdviseActivity advise = Robolectric.buildActivity(MeSetAdviseActivity.class).setup().get();
        // The checks run in order: the text first, then the type. Each empty field stops the
        // submit with its own toast.
        click(advise, R.id.me_set_advise_submitTV);
        assertEquals("请输入问题", ShadowToast.getTextOfLatestToast());
        EditText input = advise.findViewById(R.id.me_set_advise_inputET);
        input.setText("提现多久到账？");
        click(advise, R.id.me_set_advise_submitTV);
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
        click(advise, R.id.me_set_advise_type3RB);
        click(advise, R.id.me_set_advise_addIV);
        Intent pick = shadowOf(advise).getNextStartedActivityForResult().intent;
        shadowOf(advise).receiveResult(pick, Activity.RESULT_OK, picked("a.png"));
        // Receiving the same request twice adds two pictures. A third add is refused, because two
        // is the limit.
        shadowOf(advise).receiveResult(pick, Activity.RESULT_OK, picked("b.png"));
        click(advise, R.id.me_set_advise_addIV);
        assertEquals("最多添加两张图片", ShadowToast.getTextOfLatestToast());
        // the first picture's delete button takes it away again
        click(((ViewGroup) ((ViewGroup) advise.findViewById(R.id.me_set_advise_addLL)).getChildAt(1)).getChildAt(1));
        // After the delete, the tile at index 1 of the picture row holds the picture that is left.
        ImageView tile = (ImageView) ((ViewGroup) ((ViewGroup) advise.findViewById(R.id.me_set_advise_addLL)).getChildAt(1)).getChildAt(0);
        waitFor(() -> loaded(tile));

        click(advise, R.id.me_set_advise_submitTV);
        // Success shows the dialog and clears the input. The server stores the third type's label
        // and only the remaining file, "b.png".
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_advise_okIV) != null);
        assertEquals("", input.getText().toString());
        JsonObject sent = server.state().data("social").getAsJsonObject().getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("提现问题", sent.get("adviseType").getAsString());
        assertEquals("[\"b.png\"]", sent.get("files").toString());
    }

    @Test
    public void theFirstRunGuideGoesThroughTheFaqToTheLogin() throws Exception {
        // With firstOpen set, the guide steps appear in the windows' decor views rather than in
        // the activity layouts.
        BaseApplication.firstOpen = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.getWindow().getDecorView().findViewById(R.id.guide_oneIV));
        // The second guide step opens the FAQ. There, step one reveals the first answer, and the
        // third step closes the FAQ.
        click(main.getWindow().getDecorView().findViewById(R.id.guide_twoIV));
        MeIssueActivity faq = next(main, MeIssueActivity.class);
        click(faq, R.id.me_issue_step1IV);
        assertEquals(View.VISIBLE, faq.findViewById(R.id.me_issue_issue1IV).getVisibility());
        click(faq.getWindow().getDecorView().findViewById(R.id.guide_threeIV));
        assertTrue(faq.isFinishing());
        // The last step on the main screen opens the login and clears the first-run flag.
        click(main.getWindow().getDecorView().findViewById(R.id.guide_fourIV));
        next(main, MeLoginActivity.class);
        assertFalse(BaseApplication.firstOpen);
    }

    @Test
    public void messagesAnsweredAfterLeavingBuildNothing() throws Exception {
        // The screen is only created, then finished and destroyed before its request is answered.
        ActivityController<MeMessageActivity> controller = Robolectric.buildActivity(MeMessageActivity.class).create();
        controller.get().finish();
        MeMessageActivity messages = controller.destroy().get();
        // The hidden overlay shows the late answer was handled, yet it builds no rows in the
        // destroyed screen.
        waitFor(() -> messages.findViewById(R.id.me_message_waitFL).getVisibility() == View.GONE);
        assertEquals(0, ((LinearLayout) messages.findViewById(R.id.me_message_messageLL)).getChildCount());
    }
}
