/*
 * Acts as the app's launch screen and chooses between a one-time image guide and a splash ad,
 * based on a flag kept in the "first" preferences. On later launches it gets the needed runtime
 * permissions first where the platform requires them, then builds a SplashAD that renders into the
 * container and reports back through this activity's listener methods. Both ad outcomes, dismissed
 * or no ad, end in MainActivity. At the same time it logs the saved user back in over HTTP and
 * announces success to the home and profile fragments by broadcast. On the first launch it shows a
 * ViewPager guide instead, whose last page reveals a button that clears the flag and moves on.
 */
package com.briletro.news;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briletro.news.base.BaseApplication;
import com.briletro.news.entity.User;
import com.briletro.news.fragment.HomeFragment;
import com.briletro.news.fragment.MeNewFragment;
import com.briletro.news.utils.CommonUtil;
import com.briletro.news.utils.ToastUtils;
import com.briletro.news.view.CirclePageIndicator;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the SplashADListener, so every ad result arrives in the callback methods of
 * this class rather than in a separate object.
 */
public class SplashSDKActivity extends AppCompatActivity implements SplashADListener {
    /**
     * Set only by fetchSplashAD; its outcome is reported through onADPresent, onADTick,
     * onADDismissed and onNoAD.
     */
    private SplashAD splashAD;
    @BindView(R.id.splash_container)
    ViewGroup container;
    /**
     * Handed to the ad SDK as the skip view and relabelled on every onADTick with the remaining
     * seconds.
     */
    @BindView(R.id.skip_view)
    TextView skipView;
    /**
     * Placeholder shown until an ad is drawn; it is hidden in onADPresent and faded out on the
     * guide path.
     */
    @BindView(R.id.splash_holder)
    ImageView splashHolder;
    @BindView(R.id.app_logo)
    ImageView appLogoIV;
    /**
     * Stays hidden until the last guide page is selected, so the guide cannot be left before it
     * has been paged through.
     */
    @BindView(R.id.SplashSDK_btnHome)
    ImageView btnHome;
    @BindView(R.id.SplashSDK_indicator)
    CirclePageIndicator indicator;
    @BindView(R.id.SplashSDK_pager)
    ViewPager pager;///引导界面

    /**
     * The %d is filled with whole seconds by onADTick.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";
    private static final String tag = "SplashSDKActivity";
    /**
     * Only read in onCreate; while false the logo keeps whatever visibility the layout gives it.
     */
    private boolean needLogo = false;
    /**
     * Defaults to true when the key has never been written, so a fresh install takes the guide
     * path.
     */
    boolean  firstTimeUse = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_sdk);
        ButterKnife.bind(this);
        PushAgent.getInstance(this).onAppStart();


        // Within this class the key is written only by the guide's finishing button, so leaving
        // the guide any other way shows it again on the next launch.
        SharedPreferences prefs = getSharedPreferences("first", Context.MODE_PRIVATE);
        firstTimeUse = prefs.getBoolean("first-time-use", true);
        BaseApplication.firstOpen = firstTimeUse;

        if (!firstTimeUse) {

            if (needLogo) {
                appLogoIV.setVisibility(View.VISIBLE);
            }

            //Android 6.0以上需先获取写SD卡权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Fetches the ad at once if nothing is missing; otherwise the fetch waits for
                // onRequestPermissionsResult.
                checkAndRequestPermission();
            } else {
                // Below API 23 permissions are granted at install time, so the ad can be requested
                // straight away.
                fetchSplashAD(this, container, skipView, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", this, 0);
            }

            // An empty "type" means no saved login, so no request is made; the login result never
            // changes where this screen navigates.
            SharedPreferences loginPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
//        加载上次登陆用户信息
            if (!loginPreferences.getString("type","").equals("")){
                getFromServer(loginPreferences.getString("type",""),loginPreferences);
            }
        }
        else  {
            //判断是否是第一次开启应用
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(SplashSDKActivity.this, R.anim.umeng_socialize_fade_out);
            // Keeps the placeholder at the faded end state instead of letting it snap back when
            // the animation ends.
            fadeOutAnimation.setFillAfter(true);
            splashHolder.startAnimation(fadeOutAnimation);

            // The first launch neither requests an ad nor restores a login.
            initGuideGallery();
        }


    }

    /**
     * 6.0以上需动态获取权限，此处需要获取写SD卡权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        // Only permissions not yet granted are collected, so the system dialog asks just for
        // those.
        List<String> lackedPermission = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            // 权限都已经有了，那么直接调用SDK
            if (lackedPermission.size() == 0) {
                Log.e(tag,"权限申请完成，开始获取广告");
                fetchSplashAD(this, container, skipView, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", this, 0);
            } else {
                Log.e(tag,"权限开始申请");
                // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以调用SDK，否则不要调用SDK。
                String[] requestPermissions = new String[lackedPermission.size()];
                lackedPermission.toArray(requestPermissions);
                // The request code 101 must match the check in onRequestPermissionsResult, or the
                // answer is ignored.
                requestPermissions(requestPermissions, 101);
            }
        }
    }

    /**
     * A grant starts the ad fetch. A denial opens this app's settings page and finishes the
     * activity, so neither the ad nor MainActivity is started from here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // 只看第一个请求的权限是否被授予
            boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (isGranted) {
                // 用户同意授权，此时便可以调用SDK获取开屏广告了。
                Log.e(tag,"用户同意授权");
                fetchSplashAD(this, container, skipView, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", this, 0);
            } else {
                // 如果用户没有授权，那么应该说明意图，引导用户去设置里面授权。
                Log.e(tag,"用户禁止授权");
                Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package:" URI points the settings screen at this app's own details page.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Building SplashAD is what starts the ad request; passing this activity as the listener
     * routes all results back here.
     */
    private void fetchSplashAD(Activity activity, ViewGroup container, View skipContainer, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        splashAD = new SplashAD(activity, container, skipContainer, appId, posId, adListener, fetchDelay);
    }

    @Override
    public void onADDismissed() {
        Log.e(tag,"SplashADDismissed");
        next();
    }

    /**
     * Shared by ad dismissal and the guide button; finishing keeps the back key from returning to
     * the splash screen.
     */
    private void next() {
        Intent intent = new Intent(SplashSDKActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * A failed load leads to MainActivity just as a dismissal does, so the user is never left on a
     * blank splash.
     */
    @Override
    public void onNoAD(AdError error) {
        Log.e(tag, String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(), error.getErrorMsg()));
        Intent intent = new Intent(SplashSDKActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onADPresent() {
        Log.e(tag,"SplashADPresent");
        // INVISIBLE rather than GONE keeps the placeholder's space in the layout while the ad
        // shows.
        splashHolder.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onADClicked() {
        Log.e(tag,"SplashADClicked");
    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间。
     * 通过这个接口，开发者可以自行决定是否显示倒计时提示，或者还剩几秒的时候显示倒计时
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        // Dividing by 1000f keeps the fraction so the value rounds to the nearest second: 4300 ms
        // gives 4.3 and shows 4, while 4600 ms shows 5.
        skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onADExposure() {
        Log.e(tag,"SplashADExposure");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home are consumed, so the user cannot leave the splash with these keys while
        // the ad or the guide is showing; other keys get default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 从服务器获取用户登陆信息
     * @param type
     * @param preferences
     */
    private void getFromServer(String type , SharedPreferences preferences){
        // Handles only the types "phone" and "WeChat"; any other stored type does nothing. Missing
        // fields come back as "" and trigger a toast instead of a request.
        if (type.equals("phone")){
            String tel = preferences.getString("tel","");
            String pwd = preferences.getString("pwd","");

            if (!tel.equals("")&&!pwd.equals("")){
                loginByPhone(tel,pwd);

            }else {
                ToastUtils.showToast("本地存储手机用户信息不存在");
            }

        }else if (type.equals("WeChat")){
            String openId = preferences.getString("openId","");
            String wechatName = preferences.getString("wechatName","");
            String iconUrl = preferences.getString("iconUrl","");
            String male = preferences.getString("male","");

            if (!openId.equals("")&&!wechatName.equals("")&&!iconUrl.equals("")&&!male.equals("")){
                loginByWeChat(openId,wechatName,iconUrl,male);



            }else {
                ToastUtils.showToast("本地存储微信用户信息不存在");

            }

        }



    }

    /**
     * 登陆账号
     *
     *
     */
    private void loginByPhone(final String tel, String pwd){
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", tel);//用户输入手机号
        params.put("pwd", pwd);//用户输入
        httpClient.setTimeout(5000);
        // Zero retries means one attempt only; a slow or failed server answer ends in onFailure.
        httpClient.setMaxRetriesAndTimeout(0,5000);
        Log.e(tag,"url:http://203.0.113.10:8083/News/user/login?tel="+tel+"&pwd=***");

        httpClient.get(BaseApplication.ServerURL + "/News/user/login", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(content);
                    com.umeng.socialize.utils.Log.e(tag, "jsonObject:" + jsonObject.toString());
                    String msg = jsonObject.getString("msg");
                    // The server reports the result as a numeric string in "msg"; anything not
                    // listed falls to the generic failure branch.
                    if ("0".equals(msg)) {//登陆成功

                        JSONObject data = jsonObject.getJSONObject("result");

                        MobclickAgent.onProfileSignIn(tel);

                        // The user data is filled and the login flag set before the broadcasts go
                        // out, so whatever reacts to them finds the login state already in place.
                        User.init(data);

                        BaseApplication.login = true;

                        //发送登录广播，界面跳转
                        HomeFragment.sendBroadcastToHomeFragment(SplashSDKActivity.this);
                        MeNewFragment.sendBroadcastToMeNewFragment(SplashSDKActivity.this);

                    }//用户名不存在
                    else if ("-1".equals(msg)) {
                        BaseApplication.login = false;
                        Toast.makeText(SplashSDKActivity.this,"账号不存在请注册",Toast.LENGTH_SHORT).show();
                    }//密码错误
                    else if ("1".equals(msg)) {
                        BaseApplication.login = false;
                        Toast.makeText(SplashSDKActivity.this,"密码错误",Toast.LENGTH_SHORT).show();
                    }//被禁用
                    else if ("-2".equals(msg)) {
                        BaseApplication.login = false;
                        Toast.makeText(SplashSDKActivity.this,"登录失败,账户被禁用",Toast.LENGTH_SHORT).show();
                    }//其他异常
                    else {
                        BaseApplication.login = false;
                        Toast.makeText(SplashSDKActivity.this,"登录失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    com.umeng.socialize.utils.Log.e(tag, "JSONException");
                    ToastUtils.showToast("JSONException");
                }
            }

            public void onFailure(int statusCode, Throwable error, String content) {
                        Log.e(tag,"自动手机登录失败:服务器响应失败");
                // Marks the user as logged out for the rest of the app when the server cannot be
                // reached.
                BaseApplication.login =false;
                Toast.makeText(SplashSDKActivity.this,"服务器响应失败"+error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 微信登录
     * @param openId
     * @param wechatName
     * @param iconUrl
     * @param male
     */
    private void loginByWeChat(final String openId, String wechatName, String iconUrl, String male){

        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("openId", openId);
        params.put("wechatName", wechatName);
        params.put("iconUrl", iconUrl);
        params.put("male", male);
        // The channel is taken from CommonUtil for this context and sent as registerChannelId.
        params.put("registerChannelId",  CommonUtil.getChannel(SplashSDKActivity.this));//获取用户所在的安卓渠道

        httpClient.setTimeout(5000);
        httpClient.setMaxRetriesAndTimeout(0,5000);
        com.umeng.socialize.utils.Log.e(tag,"url:http://203.0.113.10:8083/News/user/weixinlogin?openId="+openId+"&wechatName="+wechatName+"&iconUrl="+iconUrl+"&male="+male+"registerChannelId="+CommonUtil.getChannel(SplashSDKActivity.this));

        httpClient.get(BaseApplication.ServerURL + "/News/user/weixinlogin", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(content);
                    com.umeng.socialize.utils.Log.e(tag, "jsonObject:" + jsonObject.toString());
                    String msg = jsonObject.getString("msg");


                    // Exact text match: any other wording from the server, including a changed
                    // success message, counts as a failed login.
                    if ("登录成功".equals(msg)) {//登陆成功
                        JSONObject data = jsonObject.getJSONObject("result");

                        // Records the sign-in for analytics under the "WX" provider with the
                        // openId as the account.
                        MobclickAgent.onProfileSignIn("WX", openId);

                        User.init(data);
                        BaseApplication.login = true;

                        //发送登录广播，界面跳转
                        HomeFragment.sendBroadcastToHomeFragment(SplashSDKActivity.this);
                        MeNewFragment.sendBroadcastToMeNewFragment(SplashSDKActivity.this);

                    }else if ("登录失败,账户被禁用".equals(msg)){
                        BaseApplication.login = false;
                        Toast.makeText(SplashSDKActivity.this,"登录失败,账户被禁用",Toast.LENGTH_SHORT).show();

                    }else {//登录失败
                        BaseApplication.login = false;
                        Toast.makeText(SplashSDKActivity.this,"登录失败",Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    com.umeng.socialize.utils.Log.e(tag, "JSONException");
                    ToastUtils.showToast("JSONException");
                }
            }

            public void onFailure(Throwable error) {
                // Same outcome as the phone path: the login flag is cleared and a toast shows the
                // failure.
                BaseApplication.login =false;
                Toast.makeText(SplashSDKActivity.this,"服务器响应失败",Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * 初始化引导页面
     */
    private int[] images= new  int[]{R.mipmap.login_bg1,R.mipmap.login_bg2,R.mipmap.login_bg3};
    private GalleryPagerAdapter adapter;

    /**
     * Called only on the first launch, after which the pager and indicator replace the placeholder
     * view.
     */
    private void initGuideGallery() {
        final Animation anim = AnimationUtils.loadAnimation(SplashSDKActivity.this, R.anim.umeng_socialize_fade_in);

        btnHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences("first", Context.MODE_PRIVATE);
                // commit writes the flag synchronously before next() finishes the activity, so the
                // next launch takes the ad path.
                preferences.edit().putBoolean("first-time-use", false).commit();

                next();
            }
        });

        indicator.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
        adapter = new GalleryPagerAdapter();
        pager.setAdapter(adapter);

        // Page changes are watched through the indicator, which is bound to the same pager.
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // With three images, selecting position 2 shows the button with a fade-in; going
                // back to 0 or 1 hides it again with GONE.
                if (position == images.length - 1) {
                    btnHome.setVisibility(View.VISIBLE);
                    btnHome.startAnimation(anim);
                } else {
                    btnHome.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Builds one full-page ImageView per guide image when the pager needs it and removes it when
     * the page leaves.
     */
    public class GalleryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            ImageView imageView = new ImageView(SplashSDKActivity.this);
            // CENTER_CROP fills the whole page and crops the edges instead of leaving bars.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(images[position]);
            view.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page's view itself as
            // the key object.
            return view == object;
        }
    }
}
