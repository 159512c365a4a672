/*
 * Tests registration, phone and WeChat login, password reset, auto-login at start and logout
 * against the stub server. Assertions cover both what the screens show and what the stub records.
 * Results live in static state: BaseApplication.login, the User fields, and the shared preferences
 * the splash reads back, so they are checked after an activity finishes. Register and reset share
 * MeRegisterActivity, and the intent that starts it decides which one it acts as. Robolectric does
 * not hand results back on its own, so the test delivers the register result to the login screen
 * with receiveResult.
 */
package com.briletro.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.briletro.news.base.BaseApplication;
import com.briletro.news.entity.User;
import com.briletro.stub.StubUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.model.UserInfo;
import cn.jiguang.share.wechat.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration, phone and WeChat login, password reset, auto-login at start, logout. */
public class LoginTest extends AppTestCase {

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Started without an intent, unlike the login opened from the me tab.
     */
    private MeLoginActivity openLogin() {
        return Robolectric.buildActivity(MeLoginActivity.class).setup().get();
    }

    /**
     * Builds the register screen from the given intent, so the same class can be opened for
     * registering or for a password reset.
     */
    private MeRegisterActivity open(Intent intent) {
        return Robolectric.buildActivity(MeRegisterActivity.class, intent).setup().get();
    }

    private void login(MeLoginActivity login, String tel, String pwd) {
        type(login, R.id.me_login_inputPhoneET, tel);
        type(login, R.id.me_login_passWordET, pwd);
        // Returns right after the click; callers wait for a toast or for isFinishing.
        click(login, R.id.me_login_loginIV);
    }

    /** Asks for a code on the register screen and answers the one the stub sent. */
    private void getCode(MeRegisterActivity register, String tel) throws Exception {
        type(register, R.id.me_register_inputPhoneET, tel);
        click(register, R.id.me_register_getCodeBtn);
        // The code exists in stub state only once the send has succeeded, hence the wait before
        // reading it.
        waitForToast("发送成功");
        type(register, R.id.me_register_inputCodeET, server.state().codes.get(tel));
    }

    /**
     * Both fields get the same text, so a mismatch never blocks the step under test.
     */
    private static void passwords(MeRegisterActivity register, String pwd) {
        type(register, R.id.me_register_setPassWordET, pwd);
        type(register, R.id.me_register_confirmPassWordET, pwd);
    }

    private static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void registerLogsTheNewUserInAndTheMeTabShowsThem() throws Exception {
        MainActivity main = openMain();
        ((ViewGroup) main.findViewById(R.id.llBottom)).getChildAt(2).performClick();
        // Without a login, tapping the icon starts the login screen.
        click(main, R.id.me_iconLL);
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        // Built from that intent, so it runs exactly as when opened from the me tab.
        MeLoginActivity login = Robolectric.buildActivity(MeLoginActivity.class, toLogin).setup().get();

        click(login, R.id.me_login_registerIV);
        // Register is started for a result; its intent is kept so the result can be handed back
        // below.
        Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
        MeRegisterActivity register = open(toRegister);
        getCode(register, "19912345678");
        // Right after a code is sent, the send button is disabled.
        assertFalse(register.findViewById(R.id.me_register_getCodeBtn).isEnabled());
        passwords(register, "abc123");
        click(register, R.id.me_register_loginIV);
        waitFor(register::isFinishing);
        assertEquals("注册成功~", ShadowToast.getTextOfLatestToast());

        // Passes register's result intent to the login screen's onActivityResult, which logs the
        // new user in and then finishes.
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        waitFor(login::isFinishing);
        assertTrue(BaseApplication.login);
        assertEquals("19912345678", User.phone);
        // A user with no nickname is shown as 用户 plus the last four digits of the phone number:
        // 19912345678 gives 用户5678.
        assertEquals("用户5678", text(main, R.id.me_nameTV));
        // A new user with no gold shows 0.00.
        assertEquals("约0.00元", text(main, R.id.me_goldNumCashTV));
    }

    @Test
    public void registerShowsEachMistake() throws Exception {
        MeRegisterActivity register = open(new Intent());
        // An empty phone number is refused before any request, so the toast is read directly.
        click(register, R.id.me_register_getCodeBtn);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.me_register_inputPhoneET, "12345");
        click(register, R.id.me_register_getCodeBtn);
        assertEquals("手机格式不正确", ShadowToast.getTextOfLatestToast());

        getCode(register, "13912345678");
        click(register, R.id.me_register_loginIV);
        // A missing password is refused before the code is checked.
        assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
        passwords(register, "abc123");
        type(register, R.id.me_register_inputCodeET, "wrong");
        click(register, R.id.me_register_loginIV);
        waitForToast("验证码错误");
        assertFalse(register.isFinishing());
        // The wrong code left no account behind.
        assertEquals(null, server.state().userByTel("13912345678"));
    }

    @Test
    public void phoneLoginAnswersEachCase() throws Exception {
        MeLoginActivity login = openLogin();
        login(login, "13900000000", "123456");
        waitForToast("账号不存在请注册");
        login(login, "13800000001", "bad");
        waitForToast("密码错误");
        login(login, "13800000003", "000000");
        waitForToast("登录失败,账户被禁用");
        String url = BaseApplication.ServerURL;
        // A path the stub lacks makes the request fail. String.valueOf turns a null toast into
        // "null", so polling does not throw; startsWith allows detail after the fixed prefix.
        BaseApplication.ServerURL = url + "/gone";
        login(login, "13800000001", "123456");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("服务器响应失败"));
        // Restored before the successful login below.
        BaseApplication.ServerURL = url;
        assertFalse(BaseApplication.login);

        login(login, "13800000001", "123456");
        waitFor(login::isFinishing);
        assertTrue(BaseApplication.login);
        // User 1's gold total is loaded into User.
        assertEquals(35600, User.goldNumAll);
        assertTrue(server.state().userById("1").online);
    }

    @Test
    public void showPasswordTogglesTheFieldAndItsIcon() {
        MeLoginActivity login = openLogin();
        EditText field = login.findViewById(R.id.me_login_passWordET);
        ImageView icon = login.findViewById(R.id.me_login_passWord_showIV);
        click(login, R.id.me_login_passWord_showLL);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, field.getInputType());
        // The transformation method switches along with the input type.
        assertFalse(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The icon changes with each state.
        assertEquals(R.mipmap.login_off1, shadowOf(icon.getDrawable()).getCreatedFromResId());
        click(login, R.id.me_login_passWord_showLL);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.mipmap.login_no1, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        MeLoginActivity login = openLogin();
        click(login, R.id.me_login_forgetTV);
        // The forget link starts the register class in reset mode, which shows the ok button.
        MeRegisterActivity reset = open(shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, reset.findViewById(R.id.me_register_okBtn).getVisibility());
        getCode(reset, "13800000001");
        passwords(reset, "newpass");
        // Saves the real code before it is overwritten with a wrong one.
        String code = text(reset, R.id.me_register_inputCodeET);
        type(reset, R.id.me_register_inputCodeET, "wrong");
        click(reset, R.id.me_register_okBtn);
        waitForToast("验证码输入错误");
        type(reset, R.id.me_register_inputCodeET, code);
        click(reset, R.id.me_register_okBtn);
        waitFor(reset::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        login(login, "13800000001", "123456");
        // The old password is refused after the reset.
        waitForToast("密码错误");
        login(login, "13800000001", "newpass");
        waitFor(login::isFinishing);
        assertTrue(BaseApplication.login);
    }

    @Test
    public void weChatLoginIsCancelledUnlessAnAccountIsSet() throws Exception {
        MeLoginActivity login = openLogin();
        // With no account set in the share library, authorization is cancelled.
        click(login, R.id.me_login_wechatIV);
        assertEquals("取消获取授权", ShadowToast.getTextOfLatestToast());

        JShareInterface.setUserInfo(Wechat.Name, new UserInfo("wx-new", "阿强", server.url() + "/files/icon/9.png", 1, "{}"));
        click(login, R.id.me_login_wechatIV);
        waitFor(login::isFinishing);
        assertTrue(BaseApplication.login);
        assertEquals("阿强", User.name);
        assertEquals("男", User.male);
        // The stub created an account for the new openid.
        assertNotNull(server.state().userByOpenId("wx-new"));
    }

    /** A later start: the splash logs in whom the login screen saved, and tells home and "me". */
    private void startAgain() throws Exception {
        // Clears the in-memory user, so only what the splash reloads counts.
        User.reset();
        BaseApplication.login = false;
        // Marks the app as used before, so the splash does not follow the first-run path.
        prefs("first").edit().putBoolean("first-time-use", false).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> BaseApplication.login);
        List<String> sent = new ArrayList<>();
        // Collects the actions of the broadcasts sent so far, so the home and cc notices can be
        // checked.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent.add(intent.getAction());
        }
        assertTrue(sent.contains("home"));
        assertTrue(sent.contains("cc"));
    }

    @Test
    public void splashLogsTheSavedPhoneUserIn() throws Exception {
        MeLoginActivity login = openLogin();
        login(login, "13800000001", "123456");
        waitFor(login::isFinishing);
        // Drops the login's own broadcasts, so only those sent by the splash are counted.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        startAgain();
        // The splash restored user 1, the account of 13800000001.
        assertEquals(1, User.id);
    }

    @Test
    public void splashLogsTheSavedWeChatUserIn() throws Exception {
        JShareInterface.setUserInfo(Wechat.Name, new UserInfo("wx-openid-2", "小红", "", 2, "{}"));
        MeLoginActivity login = openLogin();
        click(login, R.id.me_login_wechatIV);
        waitFor(login::isFinishing);
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        startAgain();
        assertEquals(2, User.id);
    }

    @Test
    public void quitWhileLoggedInLogsOut() throws Exception {
        // Sets the logged-in state directly instead of going through the screens.
        StubUser user = server.state().userById("1");
        user.online = true;
        User.id = 1;
        BaseApplication.login = true;
        MainActivity main = openMain();
        // The back key opens the quit dialog.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_quit_quitIV).performClick();
        waitFor(main::isFinishing);
        // Quitting marked the user offline on the stub.
        assertFalse(user.online);
    }
}
