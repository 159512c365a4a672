/*
 * Signs a user in with phone number and password, and links to the registration and password-reset
 * screens. onClick checks the trimmed input and hands it to Login, which sends one GET request and
 * reads result.message and result.data from the JSON reply. On success, the login flag, phone and
 * token are written both to BaseApplication's static fields and to SharedUtils storage.
 * MainActivity is then started and this screen finishes; every other outcome only shows a toast.
 */
package com.briletro.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.briletro.news.base.BaseApplication;
import com.briletro.news.utils.SharedUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */

public class LoginNewsActivity extends Activity implements View.OnClickListener {

    private EditText user_phone;//注册手机
    private EditText user_pwd;//登录密码
    private Button showPwd;
    /**
     * True while user_pwd is masked; each showPwd click flips it together with the input type and
     * the button label.
     */
    Boolean canSee = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_login);
        showPwd = (Button) findViewById(R.id.showPwd);
        user_pwd = (EditText) findViewById(R.id.user_pwd);//密码
        user_phone = (EditText) findViewById(R.id.user_phone);//登录名

        // Masks the password in code so the field starts hidden, matching canSee's initial true.
        user_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        //集成推送
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.register:
                startActivity(new Intent(LoginNewsActivity.this, RegisterNewsActivity.class));
                break;
            case R.id.wj_pwd:
                startActivity(new Intent(LoginNewsActivity.this, ForgetNewsActivity.class));
                break;
            case R.id.login:
                String phone = user_phone.getText().toString().trim();
                String pwd = user_pwd.getText().toString().trim();
                // Only the first failed check is shown; there is no length rule for the password
                // here, so any non-empty value is sent.
                if (phone.length() == 0) {
                    Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
                } else if (!isMobileNO(phone)) {
                    Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                } else if (pwd.length() == 0) {
                    Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
                } else {
                    //登录，切换软键盘
                    InputMethodManager m = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    m.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
                    Login(phone, pwd);//登录
                }
                break;
            case R.id.showPwd:
                //是否显示密码
                if (!canSee) {
                    showPwd.setText("显示密码");
                    user_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    canSee = true;
                } else {
                    showPwd.setText("隐藏密码");
                    //可见密码类型，文字可见
                    user_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    canSee = false;
                }
                break;
        }
    }

    /**
     * 登录
     */
    private void Login(final String phone, final String pwd) {
        // Phone and password go as request parameters of a single GET with a 5000 ms timeout and
        // no retries.
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", phone);
        params.put("pwd", pwd);
        httpClient.setTimeout(5000);
        httpClient.setMaxRetriesAndTimeout(0, 5000);
        String curUrl = BaseApplication.OldServerURL + "/News/user/login.do";
        httpClient.get(curUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final String successStr) {
                //响应中含有登录令牌，只记录状态码
                Log.e("successStr", "    " + statusCode);
                try {
                    // A body that is not JSON, or that lacks result, message or data, throws
                    // JSONException and ends in the generic failure toast.
                    JSONObject object = new JSONObject(successStr);
                    JSONObject resultObj = object.getJSONObject("result");
                    String message = resultObj.getString("message");
                    String data = resultObj.getString("data");
                    // '0' stores the session: the flag, the phone and the token returned in data
                    // go to memory for this run and to SharedUtils for later launches.
                    // MainActivity then opens with extra ceshi set to '1'. '-1' means no such
                    // account and '1' a wrong password.
                    if ("0".equals(message)) {
                        BaseApplication.login = true;
                        SharedUtils.saveBoolean(LoginNewsActivity.this, "login", true);
                        BaseApplication.phone = phone;
                        SharedUtils.saveString(LoginNewsActivity.this, "phone", phone);
                        BaseApplication.toke = data;
                        SharedUtils.saveString(LoginNewsActivity.this, "toke", data);
                        startActivity(new Intent(LoginNewsActivity.this, MainActivity.class).putExtra("ceshi", "1"));
                        finish();
                    } else if ("-1".equals(message)) {
                        Toast.makeText(LoginNewsActivity.this, "账号不存在请注册", Toast.LENGTH_SHORT).show();
                    } else if ("1".equals(message)) {
                        Toast.makeText(LoginNewsActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginNewsActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginNewsActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String responseString) {
                Log.e("successStr", "    " + error.getMessage());
                Toast.makeText(LoginNewsActivity.this, "登录失败~", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 手机号验证
     */
    public static boolean isMobileNO(String mobiles) {
        // Same rule as the reset screen: 1, then 3 to 9, then nine more digits, over the whole
        // string; null or empty gives false.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches("[1][3-9]\\d{9}");
    }
}
