/*
 * Runs the sign-in screen: phone-and-password login with local input checks, a register round trip
 * that logs in with the credentials it returns, and WeChat login that first fetches the profile
 * through JShare and then sends it to the server. Both server requests show a click-swallowing
 * overlay, send a GET under BaseApplication.ServerURL and parse a JSON reply whose msg field
 * decides the outcome. On success they fill User from the result, set BaseApplication.login, save
 * the login in the userInfo preferences, notify the home and me fragments, set RESULT_OK and
 * finish. Every failure path sets login to false and shows a toast.
 */
package com.briletro.news;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.model.UserInfo;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;

import com.briletro.news.base.BaseApplication;
import com.briletro.news.entity.User;
import com.briletro.news.entity.UserEntity;
import com.briletro.news.fragment.HomeFragment;
import com.briletro.news.fragment.MeNewFragment;
import com.briletro.news.utils.CommonUtil;
import com.briletro.news.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class MeLoginActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String tag = "MeLoginActivity";
    /**
     * Request code for the register screen; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private static final int REGISTER = 1;

    @BindView(R.id.me_login_registerIV)
    ImageView registerIV;
    @BindView(R.id.me_login_inputPhoneET)
    EditText inputPhoneET;
    @BindView(R.id.me_login_passWordET)
    EditText passWordET;
    @BindView(R.id.me_login_passWord_showLL)
    LinearLayout passWord_showLL;
    @BindView(R.id.me_login_passWord_showIV)
    ImageView passWord_showIV;
    @BindView(R.id.me_login_forgetTV)
    TextView forgetTV;
    @BindView(R.id.me_login_qqIV)
    ImageView qqIV;
    @BindView(R.id.me_login_wechatIV)
    ImageView wechatIV;
    @BindView(R.id.me_login_loginIV)
    ImageView loginIV;
    /**
     * Overlay shown while a login request is in flight. Each time it is shown it gets a no-op
     * click listener, so it consumes taps instead of letting them reach the controls underneath.
     * The response handlers hide it again.
     */
    @BindView(R.id.me_login_waitFL)
    FrameLayout waitFL;

    /**
     * True while the password is shown as plain text; flipped by the show/hide row.
     */
    private boolean canSee = false;
    /**
     * openid, name, imageUrl and gender are written by the WeChat auth callback and read by
     * wechatLogin, which that callback calls right after, so they always hold the latest
     * successful authorization.
     */
    private String openid;
    private String name;
    private String imageUrl;
    private int gender;
    /**
     * Handle to the userInfo preferences file, opened in onCreate; the success handlers write the
     * login type and credentials into it.
     */
    private SharedPreferences sp;
    private boolean isGetUserInfo = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_login);
        ButterKnife.bind(this);
        PushAgent.getInstance(this).onAppStart();

        passWord_showLL.setOnClickListener(this);
        forgetTV.setOnClickListener(this);
        registerIV.setOnClickListener(this);
        loginIV.setOnClickListener(this);
        qqIV.setOnClickListener(this);
        wechatIV.setOnClickListener(this);

        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.me_login_registerIV:
                Intent intent = new Intent(MeLoginActivity.this, MeRegisterActivity.class);
                // Started for a result, so a successful registration can hand back tel and pwd for
                // an automatic login in onActivityResult.
                startActivityForResult(intent, REGISTER);
                break;
            case R.id.me_login_forgetTV:
                Intent forgetIntent = new Intent(MeLoginActivity.this, MeRegisterActivity.class);
                // The same register screen is reused with the forget extra set to true; it is
                // started without a result, so no automatic login follows.
                forgetIntent.putExtra("forget", true);
                startActivity(forgetIntent);
                break;
            case R.id.me_login_loginIV:
                String inputPhone = inputPhoneET.getText().toString().trim();
                String inputPassWord = passWordET.getText().toString().trim();
                // Checks run in order and stop at the first failure: empty phone, then phone
                // format via CommonUtil.isMobileNO, then empty password. Both inputs are trimmed
                // first, so a phone made only of spaces counts as empty. Only when all checks pass
                // is the overlay shown and the request sent.
                if (inputPhone.length() == 0) {
                    Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
                }else if (!CommonUtil.isMobileNO(inputPhone)) {
                    Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                }else if (inputPassWord.length() == 0) {
                    Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
                }else {
                    waitFL.setVisibility(View.VISIBLE);
                    waitFL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //访问网络时禁止点击屏幕
                        }
                    });
                    Login(inputPhone, inputPassWord);
                }
                break;
            case R.id.me_login_passWord_showLL:
                //判断密码框是否可见，以此切换成可见或不可见
                if (canSee) {
                    passWordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passWord_showIV.setImageResource(R.mipmap.login_no1);
                    canSee = false;
                    break;
                }else {
                    passWordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passWord_showIV.setImageResource(R.mipmap.login_off1);
                    canSee = true;
                    break;
                }
            case R.id.me_login_qqIV:
                QQLogin();
                break;
            case R.id.me_login_wechatIV:
                getUserInfoFromWeChat();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled register screen leaves the form untouched; on
        // OK the data intent must carry tel and pwd extras for Login.
        if (resultCode == RESULT_OK) {
            switch(requestCode) {
                case REGISTER:
                    //注册成功，返回手机号、密码，调用登陆接口
                    waitFL.setVisibility(View.VISIBLE);
                    waitFL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //访问网络时禁止点击屏幕
                        }
                    });
                    Login(data.getStringExtra("tel"), data.getStringExtra("pwd"));
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * QQ登陆
     */
    private void QQLogin() {

        JShareInterface.getUserInfo(QQ.Name, new AuthListener() {
            @Override
            public void onComplete(Platform platform, int i, BaseResponseInfo baseResponseInfo) {
                if (baseResponseInfo instanceof UserInfo) {
                    UserInfo userInfo = (UserInfo) baseResponseInfo;
                    //通过授权获取到的用户信息
                    String qq = userInfo.getOpenid();
                    String qqName = userInfo.getName();
                    String qqImageUrl = userInfo.getImageUrl();
                    int qqGender = userInfo.getGender();

                    String originData = baseResponseInfo.getOriginData();
                }
            }

            @Override
            public void onError(Platform platform, int i, int i1, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
    }

    /**
     * 通过授权获取微信用户基本信息
     */
    private void getUserInfoFromWeChat() {

        // Asks JShare for the WeChat profile. onComplete proceeds only when the response is a
        // UserInfo; it then stores the fields and starts the server login at once.
        JShareInterface.getUserInfo(Wechat.Name, new AuthListener() {
            @Override
            public void onComplete(Platform platform, int i, BaseResponseInfo baseResponseInfo) {

                if (baseResponseInfo instanceof UserInfo) {
                    UserInfo userInfo = (UserInfo) baseResponseInfo;
                    //通过授权获取到的用户信息
                    openid = userInfo.getOpenid();
                    name = userInfo.getName();
                    imageUrl = userInfo.getImageUrl();
                    gender = userInfo.getGender();
                    isGetUserInfo = true;

                    String originData = baseResponseInfo.getOriginData();          //字符串信息
                    Log.e(tag,"获取微信用户信息成功");

                    // wechatLogin reads the fields assigned just above, so those assignments must
                    // stay before this call.
                    wechatLogin();
                }
            }

            @Override
            public void onError(Platform platform, int i, int i1, Throwable throwable) {
                // Both failure paths leave the user logged out and report it with a toast; no
                // server request is made.
                BaseApplication.login = false;
                Log.e(tag,"获取授权失败:" +  throwable.toString());
                Toast.makeText(MeLoginActivity.this,"获取授权失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                BaseApplication.login = false;
                Log.e(tag, "取消获取授权");
                Toast.makeText(MeLoginActivity.this,"取消获取授权",Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 微信登陆
     */
    private void wechatLogin() {

        // The overlay change is posted with runOnUiThread so it works whichever thread the JShare
        // callback arrives on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                waitFL.setVisibility(View.VISIBLE);
                waitFL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //访问网络时禁止点击屏幕
                    }
                });
            }
        });

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("openId", openid);
        params.put("wechatName", name);
        params.put("iconUrl", imageUrl);
        params.put("registerChannelId", CommonUtil.getChannel(this));
        String male;
        // Gender 1 maps to the first value, and every other number, such as 0 or 2, maps to the
        // second. Example: gender 2 sends the second value.
        if (gender == 1) {
            male = "男";
        }else {
            male = "女";
        }
        params.put("male", male);

        client.setTimeout(5000);
        // With 0 retries, a failed request reaches onFailure after a single attempt of up to 5000
        // ms.
        client.setMaxRetriesAndTimeout(0,5000);

        Log.e(tag, "url:http://203.0.113.10:8083/News/user/weixinlogin?openId=" + openid +"&wechatName=" + name + "&iconUrl=" + imageUrl + "&male=" + male + "&registerChannelId=" + CommonUtil.getChannel(this));

        // The profile fields travel as query parameters of a GET to the weixinlogin path under
        // BaseApplication.ServerURL.
        client.get(BaseApplication.ServerURL + "/News/user/weixinlogin", params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(String content) {

                // The overlay is hidden before parsing, so it disappears on every outcome of an
                // HTTP success, including a JSON parse error.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitFL.setVisibility(View.GONE);
                    }
                });

                try {
                    final JSONObject jsonObject = new JSONObject(content);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(tag,"微信登录 jsonObject:" + jsonObject.toString());
                        }
                    });

                    String msg = jsonObject.getString("msg");
                    // The server's msg text decides the outcome: only the exact success text logs
                    // in, while the disabled-account text and anything else leave login false and
                    // show a toast.
                    if ("登录成功".equals(msg)) {

                        //友盟记录用户信息
                        JSONObject result = jsonObject.getJSONObject("result");
                        MobclickAgent.onProfileSignIn("WX",openid);
                        // User.init fills the static User fields from result; it must run before
                        // the preferences are written, because the saved values are read back from
                        // User.
                        User.init(result);

                        //setResult 的目的是：当前页面是onActivityResult()方法的启动方，接收者是启动它的Activity。
                        //msg是来自服务器responseString的，是后台代码里设置的值。
                        MeLoginActivity.this.setResult(RESULT_OK);
                        BaseApplication.login = true;
                        //保存用户登陆信息
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("type", "WeChat");
                        edit.putString("openId", User.wechat);
                        edit.putString("wechatName", User.wechatName);
                        edit.putString("iconUrl", User.iconUrl);
                        edit.putString("male", User.male);
                        // commit writes synchronously, so the stored login is on disk before the
                        // broadcasts and finish below.
                        edit.commit();

                        //此处代码 是因为 要去首页发送广播
                        HomeFragment.sendBroadcastToHomeFragment(MeLoginActivity.this);
                        MeNewFragment.sendBroadcastToMeNewFragment(MeLoginActivity.this);

                        MeLoginActivity.this.finish();
                    }else if ("登录失败,账户被禁用".equals(msg)){
                        BaseApplication.login = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MeLoginActivity.this,"登录失败,账户被禁用",Toast.LENGTH_SHORT).show();
                            }
                        });

                    }else {
                        BaseApplication.login = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MeLoginActivity.this,"登录失败",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }catch(JSONException e){
                    e.printStackTrace();    //需要在主线程处理的内容放 run
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(tag, "JSONException");
                            ToastUtils.showToast("JSONException");

                        }
                    });
                }

            }

            @Override
            public void onFailure(Throwable error) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        waitFL.setVisibility(View.GONE);

                        //通过runOnUiThread来保证弹Toast发生在UI线程
                        Log.e(tag, "onFailure:");

                        ToastUtils.showToast("连接服务器失败，请稍后重试");
                    }
                });

                // login is cleared on network failure, so the user stays logged out.
                BaseApplication.login = false;
            }
        });
    }

    /**
     * 普通登陆
     * @param phone
     * @param passwrod
     */
    private void Login(String phone, final String passwrod) {

        // Phone login sends tel and pwd as a GET, with the same no-retry 5000 ms settings as the
        // WeChat request.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", phone);
        params.put("pwd", passwrod);

        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0,5000);

        Log.e(tag, "url:http://203.0.113.10:8083/News/user/login?tel=" + phone);
        client.get(BaseApplication.ServerURL + "/News/user/login", params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                // The overlay is hidden only if it is showing; both callers of Login show it just
                // before calling.
                if(waitFL.getVisibility() == View.VISIBLE){
                    waitFL.setVisibility(View.GONE);
                }

                try {
                    JSONObject jsonObject = new JSONObject(responseString);

                    Log.e(tag,"jsonObject:" + jsonObject.toString());
                    String code = jsonObject.getString("msg");
                    // msg carries a status code as text: 0 success, -1 unknown account, 1 wrong
                    // password, -2 disabled account, anything else a generic failure. Example: msg
                    // "1" shows the wrong-password toast and keeps login false.
                    if("0".equals(code)){
                        JSONObject result = jsonObject.getJSONObject("result");

                        //友盟保存用户信息
                        MobclickAgent.onProfileSignIn(phone);
                        User.init(result);

                        //setResult 的目的是：当前页面是onActivityResult()方法的启动方，接收者是启动它的Activity。
                        //msg是来自服务器responseString的，是后台代码里设置的值。
                        MeLoginActivity.this.setResult(RESULT_OK);
                        BaseApplication.login = true;
                        //保存用户登陆信息
                        SharedPreferences.Editor edit = sp.edit();
                        // Saved with type phone plus tel and pwd, while the WeChat branch saves
                        // type WeChat with the openId profile fields; the type key tells the two
                        // layouts apart.
                        edit.putString("type", "phone");
                        edit.putString("tel", phone);
                        edit.putString("pwd", passwrod);
                        edit.commit();

                        //此处代码 是因为 要去首页发送广播
                        HomeFragment.sendBroadcastToHomeFragment(MeLoginActivity.this);
                        MeNewFragment.sendBroadcastToMeNewFragment(MeLoginActivity.this);

                        MeLoginActivity.this.finish();
                    }else if("-1".equals(code)){
                        BaseApplication.login = false;
                        Toast.makeText(MeLoginActivity.this, "账号不存在请注册", Toast.LENGTH_SHORT).show();
                    } else if("1".equals(code)){
                        BaseApplication.login = false;
                        Toast.makeText(MeLoginActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
                    } else if("-2".equals(code)){
                        BaseApplication.login = false;
                        Toast.makeText(MeLoginActivity.this,"登录失败,账户被禁用",Toast.LENGTH_SHORT).show();
                    } else{
                        BaseApplication.login = false;
                        Toast.makeText(MeLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                    Log.e(tag, "JSONException");
                    ToastUtils.showToast("JSONException");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String responseString) {

                if(waitFL.getVisibility() == View.VISIBLE){
                    waitFL.setVisibility(View.GONE);
                }

                BaseApplication.login = false;
                // On HTTP failure the toast appends the Throwable's message to the fixed text.
                Toast.makeText(MeLoginActivity.this, "服务器响应失败 " + " " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 手机返回键点击事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_OK before finishing, so a caller started for a result sees OK whether
        // or not a login happened.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            setResult(RESULT_OK);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 登陆成功之后保存用户信息到本地数据库
     */
    private void save2litepal() {
        LitePal.getDatabase();

        UserEntity user = new UserEntity();
        user.setName(User.name);
        user.setIconUrl(User.iconUrl);
        user.setMale(User.male);
        user.setAge(User.age);
        user.setPhone(User.phone);
        user.setWechatName(User.wechatName);
        user.setWechat(User.wechat);
        user.setAlipayName(User.alipayName);
        user.setAlipay(User.alipay);
        user.setInviteCode(User.inviteCode);
        user.setSignDays(User.signDays);
        user.setGoldNumToday(User.goldNumToday);
        user.setGoldNumAll(User.goldNumAll);
        user.setCashNumAll(User.cashNumAll);
        user.setInvited(User.isInvited);
        user.setResetChest(User.resetChest);
        user.setInviteNum(User.inviteNum);
        user.setCrash10(User.crash10);
        user.setShare(User.isShare);
        user.setFirstShare(User.isFirstShare);
        user.save();            //触发写入本地数据库

        for (int i = 0; i < User.recordAllList.size(); i++) {
            User.recordAllList.get(i).save();
        }

        for (int i = 0; i < User.friendList.size(); i++) {
            User.friendList.get(i).save();
        }

        for (int i = 0; i < User.XinxiGlodAllList.size(); i++) {
            User.XinxiGlodAllList.get(i).save();
        }


    }

}
