/*
 * Registers a user by phone number: the form collects phone, password, password confirmation and
 * an SMS code, checks them locally, then posts them to the server. Requesting a code starts a
 * countdown on the get-code button before the request goes out, and failure answers cut that
 * countdown short. Both requests use AsyncHttpClient with a 5000 ms timeout and no retries, and
 * read the server's answer from result.message in the JSON body. All clicks go through one onClick
 * switch on the view id, which also toggles visibility for the two password fields.
 */
package com.briletro.news;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class RegisterNewsActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText user_phone, user_pwd, user_code, user_pwd_ag;
    private Button showPwdAg, getCode, showPwd;
    /**
     * Starts true while user_pwd is masked. Each showPwd tap flips it together with the field's
     * input type and the button label.
     */
    Boolean canSee = true;
    /**
     * Same role as canSee, for the confirmation field and the showPwdAg button.
     */
    Boolean agCanSee = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_register);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        showPwdAg = (Button) findViewById(R.id.showPwdAg);
        getCode = (Button) findViewById(R.id.getCode);
        showPwd = (Button) findViewById(R.id.showPwd);
        user_pwd = (EditText) findViewById(R.id.user_pwd);
        user_code = (EditText) findViewById(R.id.user_code);
        user_phone = (EditText) findViewById(R.id.user_phone);
        user_pwd_ag = (EditText) findViewById(R.id.user_pwd_ag);
        // 默认不显示密码
        user_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        user_pwd_ag.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Checks run in a fixed order and only the first failing one is reported: empty phone,
            // phone format, empty password, empty confirmation, mismatch, length under 6, empty
            // code. All values are trimmed first, so "abc" typed twice reports the length error,
            // and a password of only spaces counts as empty.
            case R.id.register:
                String phone = user_phone.getText().toString().trim();
                String pwd = user_pwd.getText().toString().trim();
                String code = user_code.getText().toString().trim();
                String pwdag = user_pwd_ag.getText().toString().trim();
                if (phone.length() == 0) {
                    Toast.makeText(this, "请填写手机号", Toast.LENGTH_SHORT).show();
                } else if (!isMobileNO(phone)) {
                    Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
                } else if (pwd.length() == 0) {
                    Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
                } else if (pwdag.length() == 0) {
                    Toast.makeText(this, "请填写确认密码", Toast.LENGTH_SHORT).show();
                } else if (!pwd.equals(pwdag)) {
                    Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                } else if (pwd.length() < 6) {
                    Toast.makeText(this, "密码长度过短", Toast.LENGTH_SHORT).show();
                } else if (code.length() == 0) {
                    Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
                } else {
                    Sign(phone, pwd, code);
                }
                break;

            // The phone is checked the same way as for registration before a code is requested, so
            // an invalid number never starts the countdown.
            case R.id.getCode:
                String tel = user_phone.getText().toString().trim();
                if (tel.length() == 0) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (!isMobileNO(tel)) {
                    Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
                } else {
                    getCode(tel);
                }
                break;

            case R.id.back:
                finish();
                break;
            case R.id.login:
                finish();
                break;

            case R.id.showPwd:
                // The button label always names the action the next tap will take: while the
                // password is revealed it offers hiding, and while it is masked it offers showing.
                if (!canSee) {
                    showPwd.setText("显示密码");
                    user_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    canSee = true;
                } else {
                    showPwd.setText("隐藏密码");
                    user_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    canSee = false;
                }
                break;

            case R.id.showPwdAg:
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
     * 发送验证码到用户手机
     *
     * @param tel
     */
    private void getCode(String tel) {
        // 获取验证码后60秒(间隔1秒)倒计时
        final TimeCountUtil timeCountUtil = new TimeCountUtil(this, 60000L,
                1000L, getCode);
        // Starting the countdown before the request means the button is already counting while the
        // request is in flight. The failure paths below stop it early.
        timeCountUtil.start();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", tel);
        //设置请求超时时间
        asyncHttpClient.setTimeout(5000);
        // Zero retries means a single attempt per tap.
        asyncHttpClient.setMaxRetriesAndTimeout(0, 5000);
        asyncHttpClient.post(BaseApplication.OldServerURL + "/News/user/getMessage.do", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers, String successStr) {
                        Log.e("successStr", "    " + successStr);
                        try {
                            // An empty body shows a toast but leaves the countdown running, unlike
                            // the failure paths below.
                            if (TextUtils.isEmpty(successStr)) {
                                Toast.makeText(RegisterNewsActivity.this, "返回为空",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            JSONObject object = new JSONObject(successStr);
                            JSONObject result = object.getJSONObject("result");
                            String message = result.getString("message");
                            // A message of "0" means the code was sent. A message of "1" cancels
                            // the countdown and calls onFinish directly, so its end step runs now
                            // instead of after the full 60 seconds. Any other value leaves the
                            // countdown running and shows no toast.
                            if ("0".equals(message)) {
                                System.out.println("hhhhhh" + result);
                                Toast.makeText(RegisterNewsActivity.this,
                                        "发送成功", Toast.LENGTH_SHORT).show();
                            } else if ("1".equals(message)) {
                                timeCountUtil.cancel();
                                timeCountUtil.onFinish();
                                Toast.makeText(RegisterNewsActivity.this, "暂时无法获取~", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            timeCountUtil.cancel();
                            timeCountUtil.onFinish();
                            Toast.makeText(RegisterNewsActivity.this, "发送失败~", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers, byte[] errorStr, Throwable throwable) {
                        Toast.makeText(RegisterNewsActivity.this, "发送失败~",
                                Toast.LENGTH_SHORT).show();
                        // Ending the countdown here means a failed send does not keep the button
                        // counting for the full minute.
                        timeCountUtil.cancel();
                        timeCountUtil.onFinish();
                    }
                });
    }

    /**
     * 注册
     *
     * @param tel
     * @param pwd
     * @param code
     */
    private void Sign(String tel, String pwd, String code) {
        // Posts tel, code and pwd in one request. Unlike getCode, it changes no button state.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", tel);
        params.put("code", code);
        params.put("pwd", pwd);
        //设置请求超时时间
        asyncHttpClient.setTimeout(5000);
        asyncHttpClient.setMaxRetriesAndTimeout(0, 5000);
        asyncHttpClient.post(BaseApplication.OldServerURL + "/News/user/registByTel.do", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers, String successStr) {
                        Log.e("successStr", " " + successStr);
                        // An empty body gives a data-error toast and leaves the screen open.
                        if (TextUtils.isEmpty(successStr)) {
                            Toast.makeText(RegisterNewsActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(successStr);
                            JSONObject result = object.getJSONObject("result");
                            String message = result.getString("message");
                            // The data value is discarded, but the key must be present. If it is
                            // missing, getString throws and the catch reports failure even when
                            // message is "0".
                            result.getString("data");
                            // A message of "0" closes the screen and shows a success toast, "-1"
                            // means the phone is already registered, and "2" means a wrong code.
                            // Any other value gets the generic retry toast.
                            if ("0".equals(message)) {
                                finish();
                                Toast.makeText(RegisterNewsActivity.this, "注册成功~",
                                        Toast.LENGTH_SHORT).show();
                            } else if ("-1".equals(message)) {
                                Toast.makeText(RegisterNewsActivity.this, "用户已存在",
                                        Toast.LENGTH_SHORT).show();
                            } else if ("2".equals(message)) {
                                Toast.makeText(RegisterNewsActivity.this, "验证码错误",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(RegisterNewsActivity.this, "注册失败，请重试",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(RegisterNewsActivity.this, "注册失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers, byte[] errorStr, Throwable throwable) {
                        Toast.makeText(RegisterNewsActivity.this, "注册失败~",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 判断手机号是否合理
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        // Null or empty returns false. Otherwise the whole string must be 11 digits: a 1, then a
        // digit from 3 to 9, then nine more. So "15000000000" passes, while "12000000000" and any
        // 12-digit string fail.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches("[1][3-9]\\d{9}");
    }
}
