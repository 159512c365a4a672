/*
 * Registers a new account by phone number or resets a forgotten password, depending on the boolean
 * "forget" intent extra read in onCreate. ButterKnife.bind injects the views, and every clickable
 * view then goes to the single onClick switch. That switch validates the trimmed form fields and
 * starts one of three asynchronous POST requests: getCode for an SMS code, Sign for registration,
 * or changePassWord for the reset. Each callback reads the "result" object of the JSON reply,
 * shows a toast and, on success, finishes the activity; Sign and changePassWord also hide the
 * waitFL overlay that was shown before their request. setPassSee and confirmPassSee keep the
 * show/hide state of the two password fields between clicks.
 */
package com.briletro.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonSyntaxException;
import com.briletro.news.utils.CommonUtil;
import com.briletro.news.utils.TimeCountUtil;
import com.briletro.news.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import com.briletro.news.base.BaseApplication;

/**
 * Implements OnClickListener so that one onClick method serves all five views registered in
 * onCreate, told apart by view id.
 */
public class MeRegisterActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Log tag used by every Log.e call below, including the logged request parameters and the
     * server results.
     */
    private static final String tag = "MeRegisterActivity";

    /**
     * Overlay made visible just before Sign or changePassWord starts and hidden again in their
     * callbacks; getCode never shows it.
     */
    @BindView(R.id.me_register_waitFL)
    FrameLayout waitFL;

    @BindView(R.id.me_register_inputPhoneET)
    EditText inputPhoneET;
    @BindView(R.id.me_register_inputCodeET)
    EditText inputCodeET;
    @BindView(R.id.me_register_getCodeBtn)
    Button getCodeBtn;
    @BindView(R.id.me_register_setPassWordTV)
    TextView setPassWordTV;
    @BindView(R.id.me_register_setPassWordET)
    EditText setPassWordET;
    @BindView(R.id.me_register_setPassWord_showLL)
    LinearLayout setPassWord_showLL;
    @BindView(R.id.me_register_setPassWord_showIV)
    ImageView setPassWord_showIV;
    @BindView(R.id.me_register_confirmPassWordET)
    EditText confirmPassWordET;
    @BindView(R.id.me_register_confirmPassWord_showLL)
    LinearLayout confirmPassWord_showLL;
    @BindView(R.id.me_register_confirmPassWord_showIV)
    ImageView confirmPassWord_showIV;

    /**
     * Register button, shown only when "forget" is false; okBtn is its reset-mode counterpart, so
     * exactly one of the two is visible.
     */
    @BindView(R.id.me_register_loginIV)
    ImageView loginIV;
    @BindView(R.id.me_register_okBtn)
    Button okBtn;

    /**
     * True while the password field shows plain text; flipped on each tap of setPassWord_showLL.
     * confirmPassSee does the same for the confirm field.
     */
    private boolean setPassSee=false;
    private boolean confirmPassSee=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_register);

        // Must run after setContentView so the generated binding can find the views; the listener
        // calls below use the injected fields and would meet null fields if moved above it.
        ButterKnife.bind(this);

        PushAgent.getInstance(this).onAppStart();

        // A missing extra defaults to false, which means register mode. Reset mode changes the
        // title, removes loginIV from the layout (GONE) and shows okBtn; register mode does the
        // reverse.
        boolean forget = getIntent().getBooleanExtra("forget", false);
        if(forget){//重置密码
            setPassWordTV.setText("重新设置密码");
            loginIV.setVisibility(View.GONE);
            okBtn.setVisibility(View.VISIBLE);
        }else {
            setPassWordTV.setText("设置密码");
            loginIV.setVisibility(View.VISIBLE);
            okBtn.setVisibility(View.GONE);
        }

        getCodeBtn.setOnClickListener(this);
        setPassWord_showLL.setOnClickListener(this);
        confirmPassWord_showLL.setOnClickListener(this);
        loginIV.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.me_register_getCodeBtn:
                // Trimmed, so a phone made only of spaces counts as empty and gets the first toast
                // rather than the format check.
                String phone=inputPhoneET.getText().toString().trim();
                if(phone.length()==0){
                    Toast.makeText(MeRegisterActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }else{
                    // Only numbers that pass CommonUtil.isMobileNO reach getCode, and the
                    // countdown starts inside getCode, so a rejected number never starts the timer
                    // on the button.
                    if(CommonUtil.isMobileNO(phone)){
                        //请求接口
                        getCode(phone);
                    }else{
                        Toast.makeText(MeRegisterActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.me_register_setPassWord_showLL:
                // If text is currently visible, switch back to masked input with the login_no
                // icon; otherwise show plain text with login_off. Each input type combines
                // TYPE_CLASS_TEXT with a password variation.
                if(setPassSee){
                    setPassWordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    setPassWord_showIV.setImageResource(R.mipmap.login_no);
                    setPassSee=false;
                }else{
                    setPassWordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    setPassWord_showIV.setImageResource(R.mipmap.login_off);
                    setPassSee=true;
                }
                break;
            case R.id.me_register_confirmPassWord_showLL:
                if(confirmPassSee){
                    confirmPassWordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmPassWord_showIV.setImageResource(R.mipmap.login_no);
                    confirmPassSee=false;
                }else{
                    confirmPassWordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    confirmPassWord_showIV.setImageResource(R.mipmap.login_off);
                    confirmPassSee=true;
                }
                break;
            case R.id.me_register_loginIV://注册
                // An empty listener makes the overlay clickable, so while it is visible it
                // consumes taps instead of passing them to the form beneath. It is set on every
                // tap here, before validation runs.
                waitFL.setOnClickListener(new View.OnClickListener() {//拦截点击事件
                    @Override
                    public void onClick(View v) {

                    }
                });
                String phoneNum_register=inputPhoneET.getText().toString().trim();
                String passWrod_register=setPassWordET.getText().toString().trim();
                String inputCode=inputCodeET.getText().toString().trim();
                String conrirmPassWord=confirmPassWordET.getText().toString().trim();
                // Checks run in this fixed order and stop at the first failure, so only one toast
                // appears. Example: password and confirm both "abc12" pass the empty and equality
                // checks, then fail on length because 5 < 6, before the code field is examined.
                // Both passwords are trimmed, so surrounding spaces neither count toward the six
                // characters nor cause a mismatch.
                if(phoneNum_register.length()==0){
                    Toast.makeText(MeRegisterActivity.this, "请填写手机号", Toast.LENGTH_SHORT).show();
                }else if(!CommonUtil.isMobileNO(phoneNum_register)){
                    Toast.makeText(MeRegisterActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
                }else if(passWrod_register.length()==0){
                    Toast.makeText(MeRegisterActivity.this, "请填写密码", Toast.LENGTH_SHORT).show();
                }else if(conrirmPassWord.length()==0){
                    Toast.makeText(MeRegisterActivity.this, "请填写确认密码", Toast.LENGTH_SHORT).show();
                }else if(!passWrod_register.equals(conrirmPassWord)){
                    Toast.makeText(MeRegisterActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                }else if(passWrod_register.length()<6){
                    Toast.makeText(MeRegisterActivity.this, "密码长度过短", Toast.LENGTH_SHORT).show();
                }else if(inputCode.length()==0){
                    Toast.makeText(MeRegisterActivity.this, "请填写验证码", Toast.LENGTH_SHORT).show();
                }else{
                    // The overlay appears only after every check passes; Sign's callbacks hide it
                    // again.
                    waitFL.setVisibility(View.VISIBLE);
                    Sign(phoneNum_register,passWrod_register,inputCode);
                }
                break;
            case R.id.me_register_okBtn://重置
                // Same validation chain, in the same order, as registration, but success calls
                // changePassWord instead of Sign.
                String phone_okBtn=inputPhoneET.getText().toString().trim();
                String passWrod_okBtn=setPassWordET.getText().toString().trim();
                String inputCode_okBtn=inputCodeET.getText().toString().trim();
                String conrirmPassWord_okBtn=confirmPassWordET.getText().toString().trim();
                if(phone_okBtn.length()==0){
                    Toast.makeText(MeRegisterActivity.this, "请填写手机号", Toast.LENGTH_SHORT).show();
                }else if(!CommonUtil.isMobileNO(phone_okBtn)){
                    Toast.makeText(MeRegisterActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
                }else if(passWrod_okBtn.length()==0){
                    Toast.makeText(MeRegisterActivity.this, "请填写密码", Toast.LENGTH_SHORT).show();
                }else if(conrirmPassWord_okBtn.length()==0){
                    Toast.makeText(MeRegisterActivity.this, "请填写确认密码", Toast.LENGTH_SHORT).show();
                }else if(!passWrod_okBtn.equals(conrirmPassWord_okBtn)){
                    Toast.makeText(MeRegisterActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
                }else if(passWrod_okBtn.length()<6){
                    Toast.makeText(MeRegisterActivity.this, "密码长度过短", Toast.LENGTH_SHORT).show();
                }else if(inputCode_okBtn.length()==0){
                    Toast.makeText(MeRegisterActivity.this, "请填写验证码", Toast.LENGTH_SHORT).show();
                }else{
                    waitFL.setVisibility(View.VISIBLE);
                    changePassWord(phone_okBtn,passWrod_okBtn,inputCode_okBtn);//修改密码的接口调用
                }

                break;
        }
    }

    //获取验证码接口
    private void getCode(String phoneNums){
        // The timer gets 60000 ms and 1000 ms (sixty one-second steps) and getCodeBtn, and it
        // starts before the request is sent, so it is already running while the reply is pending.
        final TimeCountUtil timeCountUtil = new TimeCountUtil(MeRegisterActivity.this, 60000L, 1000L, getCodeBtn);
        timeCountUtil.start();
        // A new client is created for each call. The timeout is 5000 ms and
        // setMaxRetriesAndTimeout(0, 5000) allows no retries, so one failed attempt goes straight
        // to onFailure.
        AsyncHttpClient client=new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", phoneNums);
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0,5000);
        Log.e(tag,"getCode url:http://203.0.113.70:8083/News/user/getMessage.do?tel="+phoneNums);
        client.post(BaseApplication.ServerURL + "/News/user/getMessage.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    // An empty body only shows a toast; the countdown keeps running.
                    if(TextUtils.isEmpty(responseBody)){
                        Toast.makeText(MeRegisterActivity.this, "返回为空", Toast.LENGTH_SHORT).show();
                    }else{
                        JSONObject json = new JSONObject(responseBody);
                        JSONObject result=json.getJSONObject("result");
                        Log.e(tag,"getCode result:"+result);
                        String message=result.getString("message");
                        // Message "0" means the code was sent. Message "1" means the server
                        // refused, so the timer is cancelled and onFinish is called directly to
                        // end the countdown at once. Any other message, or a parse error caught
                        // below, leaves the countdown running with no toast.
                        if("0".equals(message)){//发送成功
                            Toast.makeText(MeRegisterActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                        }else if("1".equals(message)){//获取失败
                            timeCountUtil.cancel();
                            timeCountUtil.onFinish();
                            Toast.makeText(MeRegisterActivity.this, "暂时无法获取~", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network or HTTP failure ends the countdown the same way as message "1".
                Toast.makeText(MeRegisterActivity.this, "发送失败~", Toast.LENGTH_SHORT).show();
                timeCountUtil.cancel();
                timeCountUtil.onFinish();
            }
        });
    }

    //注册的接口
    private void Sign(String phoneNums, final String passwrod, String code) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Sends tel, code, pwd and the channel returned by CommonUtil.getChannel as form
        // parameters.
        params.put("tel", phoneNums);
        params.put("code", code);
        params.put("pwd", passwrod);
        params.put("registerChannelId", CommonUtil.getChannel(MeRegisterActivity.this));
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        Log.e(tag, "url:http://203.0.113.70:8083/News/user/registByTel?tel=" + phoneNums + "&code=" + code + "&registerChannelId="+ CommonUtil.getChannel(MeRegisterActivity.this));
        // The callback is an anonymous class, so it can only read final locals. finalPhoneNums
        // copies phoneNums, and passwrod is declared final for the same reason; both go back to
        // the caller on success.
        final String finalPhoneNums = phoneNums;
        client.post(BaseApplication.ServerURL + "/News/user/registByTel", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                // The overlay is hidden first in both callbacks, so it never stays up after a
                // reply, whichever branch follows.
                if(waitFL.getVisibility()==View.VISIBLE){
                    waitFL.setVisibility(View.GONE);
                }
                if(TextUtils.isEmpty(responseBody)){
                    Toast.makeText(MeRegisterActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        JSONObject json = new JSONObject(responseBody);
                        JSONObject result = json.getJSONObject("result");
                        Log.e(tag,"Sign result:"+result);
                        String message=result.getString("message");
                        // The value is discarded, but a reply without a "data" key throws
                        // JSONException here. That skips every message branch and shows no toast.
                        result.getString("data");
                        // Message codes: "0" is success, "-1" means the user exists, "2" means a
                        // wrong code, and anything else is a generic failure. On success the phone
                        // and password are returned in the result intent with RESULT_OK, and then
                        // finish() is called.
                        if("0".equals(message)){//注册成功
                            Intent i=new Intent();
                            i.putExtra("tel", finalPhoneNums);
                            i.putExtra("pwd",passwrod);
                            setResult(RESULT_OK, i);
                            finish();
                            Toast.makeText(MeRegisterActivity.this, "注册成功~", Toast.LENGTH_SHORT).show();
                        }else if("-1".equals(message)){//用户存在
                            Toast.makeText(MeRegisterActivity.this, "用户已存在", Toast.LENGTH_SHORT).show();
                        }else if("2".equals(message)){//验证码错误
                            Toast.makeText(MeRegisterActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                        }else{//注册失败
                            Toast.makeText(MeRegisterActivity.this, "注册失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if(waitFL.getVisibility()==View.VISIBLE){
                    waitFL.setVisibility(View.GONE);
                }
                Toast.makeText(MeRegisterActivity.this, "注册失败~", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //重置密码的接口调用
    private void changePassWord(String phone, String pass, String code) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", phone);
        // Unlike Sign, this sends the code under the key "inputCode" and sends no channel.
        params.put("inputCode", code);
        params.put("pwd", pass);
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        Log.e(tag, "url:http://203.0.113.70:8083/News/user/forgetPwd?tel=" + phone + "&inputCode=" + code);
        client.post(BaseApplication.ServerURL + "/News/user/forgetPwd", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                if(waitFL.getVisibility()==View.VISIBLE){
                    waitFL.setVisibility(View.GONE);
                }
                try {
                    // There is no empty-body check here. An empty reply makes the JSONObject
                    // constructor throw JSONException, which the catch below turns into a log line
                    // and a toast.
                    JSONObject json = new JSONObject(responseBody);
                    JSONObject result = json.getJSONObject("result");
                    Log.e(tag,"changePassWord result:"+result);
                    String message=result.getString("message");
                    // The outcome is chosen by comparing the message text, not a numeric code. The
                    // success text finishes the activity, the code-failure text gets its own
                    // toast, and any other text gets the generic retry toast.
                    if("密码修改成功".equals(message)){
                        finish();
                        Toast.makeText(MeRegisterActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    }else if("验证码验证失败".equals(message)){
                       ToastUtils.showToast("验证码输入错误");
                    }else{
                        Toast.makeText(MeRegisterActivity.this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.e(tag,"changePassWord JSONException:"+e.toString());
                    ToastUtils.showToast("JSONException");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String responseBody) {
                super.onFailure(statusCode, error, responseBody);
                if(waitFL.getVisibility()==View.VISIBLE){
                    waitFL.setVisibility(View.GONE);
                }
                Log.e(tag,"changePassWord onFailure:"+error.toString());
                ToastUtils.showToast("onFailure");
            }
        });
    }
}
