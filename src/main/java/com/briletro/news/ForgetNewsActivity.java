/*
 * Lets a user reset a forgotten password by phone. The screen collects the phone number, the new
 * password twice and a verification code, checks them locally, then talks to the server in two
 * steps. A tap on the code button calls getCode, which starts a countdown on that button and posts
 * the phone number. A tap on the submit button calls Sign, which posts phone, code and new
 * password, and closes the screen on success. Both requests read a JSON reply whose result.message
 * string decides which toast appears; each show-password button flips its own flag and input type.
 */
package com.briletro.news;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.briletro.news.utils.TimeCountUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import com.briletro.news.base.BaseApplication;

/**
 * 找回密码页面
 */

public class ForgetNewsActivity extends Activity implements View.OnClickListener {

    private EditText user_phone;//手机号
    private EditText user_pwd;//密码
    private EditText user_code;//验证码
    private EditText user_pwd_ag;//二次确认密码
    private Button showPwd;
    private Button getCode;
    private Button showPwdAg;
    /**
     * Holds true while user_pwd is masked, so the next showPwd click reveals the text; it starts
     * true because onCreate masks the field.
     */
    Boolean canSee = true;
    /**
     * Same toggle state for user_pwd_ag, kept separately so each password field can be revealed on
     * its own.
     */
    Boolean agCanSee = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_forget);

        showPwdAg = (Button) findViewById(R.id.showPwdAg);//是否显示密码
        getCode = (Button) findViewById(R.id.getCode);//获取验证码
        showPwd = (Button) findViewById(R.id.showPwd);//是否显示密码
        user_pwd = (EditText) findViewById(R.id.user_pwd);//密码
        user_code = (EditText) findViewById(R.id.user_code);//验证码
        user_phone = (EditText) findViewById(R.id.user_phone);//登录名
        user_pwd_ag = (EditText) findViewById(R.id.user_pwd_ag);//二次确认密码

        // Both password fields are set to masked text in code, so they start hidden whatever the
        // layout says, in step with canSee and agCanSee starting true.
        user_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        user_pwd_ag.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        //集成推送
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.getCode:
                //获取验证码
                String numT = user_phone.getText().toString().trim();
                // The number was trimmed first, so input made only of spaces counts as empty and
                // gets the enter-phone prompt, not the format error.
                if (numT.length() == 0) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (!isMobileNO(numT)) {
                    Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
                } else {
                    getCode(numT); //获取验证码
                }
                break;
            case R.id.register:
                //注册
                String phone = user_phone.getText().toString().trim();
                String pwd = user_pwd.getText().toString().trim();
                String code = user_code.getText().toString().trim();
                String againPwd = user_pwd_ag.getText().toString().trim();
                // Checks run in a fixed order and only the first failure is shown. Passwords 'abc'
                // and 'abd' report a mismatch before the length rule, while a matching 'abc12'
                // reaches the length check and fails because 5 < 6. The code is checked last.
                if (phone.length() == 0) {
                    Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
                } else if (!isMobileNO(phone)) {
                    Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
                } else if (pwd.length() == 0) {
                    Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
                } else if (againPwd.length() == 0) {
                    Toast.makeText(this, "请填写确认密码", Toast.LENGTH_SHORT).show();
                } else if (!pwd.equals(againPwd)) {
                    Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                } else if (pwd.length() < 6) {
                    Toast.makeText(this, "密码长度过短", Toast.LENGTH_SHORT).show();
                } else if (code.length() == 0) {
                    Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
                } else {
                    Sign(phone, pwd, code);//找回密码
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
            case R.id.showPwdAg:
                //是否显示第二次密码
                if (!agCanSee) {
                    showPwdAg.setText("显示密码");
                    user_pwd_ag.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    agCanSee = true;
                } else {
                    showPwdAg.setText("隐藏密码");
                    user_pwd_ag.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    agCanSee = false;
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode(String numC) {
        // The countdown is given the getCode button, a 60000 ms span and a 1000 ms step, and it
        // starts before the request is sent; the failure paths below end it early.
        final TimeCountUtil timeCountUtil = new TimeCountUtil(this, 60000L, 1000L, getCode);
        timeCountUtil.start();

        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", numC);
        // A 5000 ms timeout with zero retries means a single attempt; the second argument of
        // setMaxRetriesAndTimeout is the pause between retries, so it has no effect here.
        httpClient.setTimeout(5000);
        httpClient.setMaxRetriesAndTimeout(0, 5000);
        String curUrl = BaseApplication.OldServerURL + "/News/user/getMessage.do";
        httpClient.post(curUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String successStr) {
                Log.e("successStr", "    " + successStr);
                try {
                    // An empty body shows a toast and returns without touching the countdown, so
                    // the button keeps counting down.
                    if (TextUtils.isEmpty(successStr)) {
                        Toast.makeText(ForgetNewsActivity.this, "返回为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject object = new JSONObject(successStr);
                    JSONObject resultObj = object.getJSONObject("result");
                    String message = resultObj.getString("message");
                    // '0' means the code was sent. '1' means it cannot be sent now, so the
                    // countdown is cancelled and onFinish is called directly to run its end
                    // handling at once. Any other value shows nothing and lets the countdown run
                    // on.
                    if ("0".equals(message)) {
                        Toast.makeText(ForgetNewsActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                    } else if ("1".equals(message)){
                        timeCountUtil.cancel();
                        timeCountUtil.onFinish();
                        Toast.makeText(ForgetNewsActivity.this, "暂时无法获取~", Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    timeCountUtil.cancel();
                    timeCountUtil.onFinish();
                    Toast.makeText(ForgetNewsActivity.this, "发送失败~", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(ForgetNewsActivity.this, "发送失败~", Toast.LENGTH_SHORT).show();
                timeCountUtil.cancel();
                timeCountUtil.onFinish();
            }
        });
    }


    /**
     * 找回密码
     */
    private void Sign(String phone, String pwd, String code) {
        // Sends the reset with the same single-attempt, 5000 ms settings as getCode; onClick has
        // already validated every value, so this method does no checks of its own.
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", phone);
        params.put("code", code);
        params.put("newPwd", pwd);
        httpClient.setTimeout(5000);
        httpClient.setMaxRetriesAndTimeout(0, 5000);
        String curUrl = BaseApplication.OldServerURL + "/News/user/resetPwd.do";
        httpClient.post(curUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String successStr) {
                Log.e("successStr", "    " + successStr);
                if (TextUtils.isEmpty(successStr)) {
                    Toast.makeText(ForgetNewsActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject object = new JSONObject(successStr);
                    JSONObject jsonObject = object.getJSONObject("result");
                    String message = jsonObject.getString("message");
                    // The value is discarded, but getString throws JSONException when data is
                    // absent, so such a reply is reported as a failed change even if message is
                    // '0'.
                    jsonObject.getString("data");
                    // '0' closes the screen and confirms; '-1' and '2' have their own messages;
                    // every other value falls to the generic failure toast.
                    if ("0".equals(message)) {
                        finish();
                        Toast.makeText(ForgetNewsActivity.this, "修改成功~", Toast.LENGTH_SHORT).show();
                    } else if ("-1".equals(message)) {
                        Toast.makeText(ForgetNewsActivity.this, "用户已存在", Toast.LENGTH_SHORT).show();
                    } else if ("2".equals(message)) {
                        Toast.makeText(ForgetNewsActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ForgetNewsActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ForgetNewsActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(ForgetNewsActivity.this, "修改失败~", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 手机格式判断
     */
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more. The match must
        // cover the whole string, so '13812345678' passes, while '12812345678' (second digit 2)
        // and the 10-digit '1381234567' fail. Null or empty input returns false before the regex
        // runs.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches("[1][3-9]\\d{9}");
    }

}
