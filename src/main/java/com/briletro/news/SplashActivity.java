/*
 * Runs the launch screen and decides how and when to move on to MainActivity. On first use, read
 * from the "first" preferences, it shows a three-page swipe guide whose last page reveals a button
 * that saves the flag and opens the main screen. On later launches it shows the guide image, asks
 * the server for start-page data, and tries a silent login from credentials saved in "userInfo".
 * It then leaves after 3 seconds, or after a 5-second skippable countdown if start-page data
 * arrives. The delayed runnable and the countdown handler both lead to showHome. Login outcomes go
 * to BaseApplication.login and User, and the home and profile fragments are told by broadcast.
 */
package com.briletro.news;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.briletro.news.base.BaseApplication;
import com.briletro.news.entity.User;
import com.briletro.news.fragment.HomeFragment;
import com.briletro.news.fragment.MeNewFragment;
import com.briletro.news.utils.AdUtil;
import com.briletro.news.utils.CommonUtil;
import com.briletro.news.utils.ToastUtils;
import com.briletro.news.view.CirclePageIndicator;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends FragmentActivity {
    private static final String tag = "SplashActivity";
    /**
     * Backs the guide pager: its length is the page count, and its last index marks the page that
     * reveals btnHome.
     */
    private int[] images = new int[]{R.mipmap.login_bg1, R.mipmap.login_bg2, R.mipmap.login_bg3};

    ImageView guideImage;
    LinearLayout lay_time;
    ImageView logo;
    private CirclePageIndicator indicator;
    private ViewPager pager;
    private GalleryPagerAdapter adapter;
    private ImageView btnHome;
    /**
     * Set in onCreate before the runnable can fire. While it is true the runnable does nothing, so
     * a first-time user leaves only through btnHome.
     */
    boolean firstTimeUse = false;
    private TextView show_time;

    Handler handler = new Handler();
    /**
     * Seconds left in the start-page countdown. It is shown as 5 first, then lowered by one on
     * each tick by getCount.
     */
    private int count = 5;    //定义一个倒计时的全局变量
    /**
     * Message 0 is one countdown tick. Each tick shows the lowered count and posts the next tick a
     * second later. The loop stops only when removeMessages(0) runs, in the skip click or in
     * onDestroy.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                show_time.setText(getCount() + "");
                mhandler.sendEmptyMessageDelayed(0, 1000);    //while实现
            }
        }
    };
    /**
     * Fallback route, posted 3 seconds after onCreate. OpenInfo removes it once start-page data
     * arrives, so the countdown takes over the timing.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (!firstTimeUse) {
                guideImage.setVisibility(View.VISIBLE);
                showHome(SplashActivity.this);
            }
        }
    };
    static final String[] PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//写入权限
            Manifest.permission.READ_EXTERNAL_STORAGE, //读取权限
            Manifest.permission.READ_PHONE_STATE, //获取手机状态
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        PushAgent.getInstance(this).onAppStart();
        // 初始化极光推送
        JPushInterface.init(this);

        lay_time = (LinearLayout) findViewById(R.id.lay_time);
        show_time = (TextView) findViewById(R.id.show_time);
        guideImage = (ImageView) findViewById(R.id.guideImage);
        logo = (ImageView) findViewById(R.id.logo);

        // Hidden until OpenInfo gets usable data; the countdown and skip control live inside it.
        lay_time.setVisibility(View.GONE);

        SharedPreferences prefs = getSharedPreferences(
                "first", MODE_PRIVATE);
        // The default is true, so a fresh install or cleared data counts as first use. Only the
        // btnHome click stores false.
        firstTimeUse = prefs.getBoolean("first-time-use", true);
        // Copies the flag into a global so other screens can read it after this activity has
        // finished.
        BaseApplication.firstOpen = firstTimeUse;
        AdUtil.getNativeAD();

        if (!firstTimeUse) {
            guideImage.setVisibility(View.VISIBLE);
            OpenInfo(this);

            SharedPreferences sp = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
            String type = sp.getString("type", "");
            // An empty type means no saved login. getFromServer handles only "phone" and "WeChat",
            // so any other stored value also skips auto-login.
            if (!type.equals("")) {
                getFromServer(type, sp);
            }

        } else {
            // setFillAfter keeps the guide image faded out after the animation, leaving the pager
            // and indicator visible.
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.umeng_socialize_fade_out);
            fadeOutAnimation.setFillAfter(true);
            findViewById(R.id.guideImage).startAnimation(fadeOutAnimation);
            initGuideGallery();
        }

        // Posted on both paths. On first use the runnable checks firstTimeUse and does nothing, so
        // the guide stays up.
        handler.postDelayed(runnable, 3000);//三秒后执行一次runnable.

    }

    /**
     * 如果本地存储的用户信息存在并且有效，直接请求服务器，登录
     *
     * @param type
     */
    private void getFromServer(String type, SharedPreferences sp) {
        // Every field the chosen login needs must be non-empty, or only a toast is shown. For
        // example, type "phone" with a stored tel but an empty pwd sends no request.
        if (type.equals("phone")) {
            String phone = sp.getString("tel", "");
            String password = sp.getString("pwd", "");

            if (!phone.equals("") && !password.equals("")) {
                loginByPhone(phone, password);
            } else {
                ToastUtils.showToast("本地存储手机用户信息不存在");
            }
        } else if (type.equals("WeChat")) {
            String openId = sp.getString("openId", "");
            String wechatName = sp.getString("wechatName", "");
            String iconUrl = sp.getString("iconUrl", "");
            String male = sp.getString("male", "");
            if (!openId.equals("") && !wechatName.equals("") && !iconUrl.equals("") && !male.equals("")) {
                loginByWeChat(openId, wechatName, iconUrl, male);
            } else {
                ToastUtils.showToast("本地存储微信用户信息不存在");
            }
        }
    }

    /**
     * @param phone
     * @param password 手机登录
     */
    private void loginByPhone(final String phone, String password) {
        // A 5-second timeout with zero retries makes an unreachable server end in onFailure after
        // about 5 seconds, so the splash screen can move on without the login.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("tel", phone);
        params.put("pwd", password);
        client.setTimeout(5 * 1000);
        client.setMaxRetriesAndTimeout(0, 5 * 1000);
        Log.e(tag, "url:http://203.0.113.1:8083/News/user/login?tel=" + phone);
        client.get(BaseApplication.ServerURL + "/News/user/login", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    com.umeng.socialize.utils.Log.e(tag, "jsonObject:" + jsonObject.toString());
                    String msg = jsonObject.getString("msg");
                    // The server answers with a code in msg. "0" parses result into User, sets
                    // login to true, records the sign-in and notifies both fragments. "-1", "1"
                    // and "-2" each get their own toast, and any other code gets a generic one.
                    // Every non-success branch sets login to false.
                    if ("0".equals(msg)) {
                        JSONObject result_json = jsonObject.getJSONObject("result");
                        MobclickAgent.onProfileSignIn(phone);
                        User.init(result_json);
                        BaseApplication.login = true;
                        HomeFragment.sendBroadcastToHomeFragment(SplashActivity.this);
                        MeNewFragment.sendBroadcastToMeNewFragment(SplashActivity.this);
                    } else if ("-1".equals(msg)) {
                        BaseApplication.login = false;
                        Toast.makeText(SplashActivity.this, "账号不存在请注册", Toast.LENGTH_SHORT).show();
                    } else if ("1".equals(msg)) {
                        BaseApplication.login = false;
                        Toast.makeText(SplashActivity.this, "密码错误", Toast.LENGTH_SHORT).show();
                    } else if ("-2".equals(msg)) {
                        BaseApplication.login = false;
                        Toast.makeText(SplashActivity.this, "登录失败,账户被禁用", Toast.LENGTH_SHORT).show();
                    } else {
                        BaseApplication.login = false;
                        Toast.makeText(SplashActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed body leaves BaseApplication.login as it was; only a toast and a
                    // log show the failure.
                    e.printStackTrace();
                    com.umeng.socialize.utils.Log.e(tag, "JSONException");
                    ToastUtils.showToast("JSONException");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error,
                                  String content) {
                // Covers transport errors and non-success HTTP statuses; login is marked false
                // whatever the cause.
                Log.e(tag, "自动手机登录失败:服务器响应失败");
                BaseApplication.login = false;
                Toast.makeText(SplashActivity.this, "服务器响应失败" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * @param openId
     * @param wechatName
     * @param iconUrl
     * @param male       微信登录
     */
    private void loginByWeChat(final String openId, final String wechatName, final String iconUrl, final String male) {
        // Same request shape as loginByPhone, with the stored WeChat profile and the install
        // channel from CommonUtil.getChannel as parameters.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("openId", openId);
        params.put("wechatName", wechatName);
        params.put("iconUrl", iconUrl);
        params.put("male", male);
        params.put("registerChannelId", CommonUtil.getChannel(this));
        client.setTimeout(5 * 1000);
        client.setMaxRetriesAndTimeout(0, 5 * 1000);
        com.umeng.socialize.utils.Log.e(tag, "url:http://203.0.113.1:8083/News/user/weixinlogin?openId=" + openId + "&wechatName=" + wechatName + "&iconUrl=" + iconUrl + "&male=" + male + "registerChannelId=" + CommonUtil.getChannel(this));
        client.get(BaseApplication.ServerURL + "/News/user/weixinlogin", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    com.umeng.socialize.utils.Log.e(tag, "jsonObject:" + jsonObject.toString());
                    String msg = jsonObject.getString("msg");
                    // Success is matched on the exact message text, not a code. Any text other
                    // than the two known ones, including an unexpected success wording, falls into
                    // the generic failure branch.
                    if ("登录成功".equals(msg)) {
                        JSONObject result_json = jsonObject.getJSONObject("result");
                        MobclickAgent.onProfileSignIn("WX", openId);
                        User.init(result_json);
                        BaseApplication.login = true;
                        HomeFragment.sendBroadcastToHomeFragment(SplashActivity.this);
                        MeNewFragment.sendBroadcastToMeNewFragment(SplashActivity.this);
                    } else if ("登录失败,账户被禁用".equals(msg)) {
                        BaseApplication.login = false;
                        Toast.makeText(SplashActivity.this, "登录失败,账户被禁用", Toast.LENGTH_SHORT).show();
                    } else {
                        BaseApplication.login = false;
                        Toast.makeText(SplashActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    com.umeng.socialize.utils.Log.e(tag, "JSONException");
                    ToastUtils.showToast("JSONException");
                }
            }

            @Override
            public void onFailure(Throwable error) {
                BaseApplication.login = false;
                Toast.makeText(SplashActivity.this, "服务器响应失败", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Lowers count before returning it, so the screen goes 5, 4, 3, 2, 1 over the ticks. When
     * count reaches 0, roughly 5 seconds after the first display, it navigates. The returned 0 is
     * shown just before the activity finishes.
     */
    private int getCount() {
        count--;
        if (count == 0) {
            guideImage.setVisibility(View.VISIBLE);
            //倒计时到0时要做的事情
            showHome(this);
        }
        return count;
    }

    /**
     * 获取广告信息
     */
    public void OpenInfo(final Activity context) {
        // The server gets a fixed version value as its only query parameter.
        RequestParams params = new RequestParams();
        params.put("version", "2.2.5");
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(BaseApplication.ServerURL + "/News/img/queryStartPage.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String responseStr = new String(bytes);
                    System.out.println("ccccccccccccccccc" + responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // The expected body is {result:{message, data:{img, location}}}. A missing key
                    // throws JSONException, which is only printed, so the 3-second runnable still
                    // handles navigation.
                    JSONObject result = jsonObject.getJSONObject("result");
                    String message = result.getString("message");
                    // 处理解析返回的数据
                    JSONObject data = result.getJSONObject("data");
                    com.umeng.socialize.utils.Log.e(tag, "Open date:" + data);
                    // Message "3" shows a toast and returns before any timer change or image load,
                    // so the pending runnable still moves on at 3 seconds.
                    if (message.equals("3")) {
                        Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (!isFinishing()) {
                        String url = data.getString("img");
                        String location = data.getString("location");
                        lay_time.setVisibility(View.VISIBLE);
                        // The skip tap cancels both the tick and the runnable before navigating,
                        // so neither can call showHome a second time.
                        lay_time.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mhandler.removeMessages(0);
                                handler.removeCallbacks(runnable);
                                showHome(SplashActivity.this);
                            }
                        });
                        show_time.setText(count + "");
                        // Removing the runnable hands timing to the countdown: five 1-second ticks
                        // after the response, then showHome from getCount.
                        handler.removeCallbacks(runnable);
                        mhandler.sendEmptyMessageDelayed(0, 1000);
                    }
                    // Loads the start-page image into guideImage, shows tail_bg1 if loading fails,
                    // and sizes it to the view with fit().
                    Picasso.with(context).load(data.getString("img")).error(R.mipmap.tail_bg1).fit().into(guideImage);
                } catch (
                        JSONException e
                        )

                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The body can be null when no response arrived, so it is logged only when
                // present.
                if (bytes != null) {
                    String failStr = new String(bytes);
                    android.util.Log.e("Open failStr", "responseBody===" + failStr);
                }
                android.util.Log.e("Open failStr", "responseBody===" + throwable.getMessage());
            }
        });
    }

    private void initGuideGallery() {
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.umeng_socialize_fade_in);
        btnHome = (ImageView) findViewById(R.id.btnHome);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only place the first-use flag becomes false. commit writes it at once, so
                // the next launch takes the non-guide path even if the process ends right after.
                getSharedPreferences("first", MODE_PRIVATE).edit().putBoolean("first-time-use", false).commit();
                showHome(SplashActivity.this);
            }
        });
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setVisibility(View.VISIBLE);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setVisibility(View.VISIBLE);
        adapter = new GalleryPagerAdapter();
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        // The page listener is set on the indicator, not the pager, because setViewPager links the
        // indicator to the pager.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            boolean isLastPage;

            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // With three images the last index is 2. Reaching page 2 fades btnHome in, and
                // swiping back to pages 0 or 1 hides it again.
                isLastPage = position == (images.length - 1);

                if (isLastPage) {
                    btnHome.setVisibility(View.VISIBLE);
                    btnHome.startAnimation(fadeInAnimation);
                } else {
                    btnHome.setVisibility(View.GONE);
                }

            }

        });
    }

    /**
     * Builds one full-bleed ImageView per guide page when needed and removes it when the pager
     * discards it. The page object is the view itself, which is why isViewFromObject compares
     * identity.
     */
    public class GalleryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView view = new ImageView(SplashActivity.this);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageResource(images[position]);
            container.addView(view);
            return view;
        }

    }

    /**
     * Static so handlers and callbacks can call it with any activity. finish() takes the splash
     * out of the back stack, so Back from MainActivity does not come back here.
     */
    public static void showHome(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending tick and runnable so neither acts on a destroyed activity, including
        // the tick that re-posts after getCount has navigated.
        mhandler.removeMessages(0);
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume so analytics and push know when this screen is in the foreground.
        MobclickAgent.onPause(this);
        JPushInterface.onPause(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(getApplicationContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, home, star, symbol, call and volume keys are consumed, so the user cannot leave or
        // disturb the splash with them. All other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: { //如果返回键按下

                return true;//如果不想让他它走父类的OnKeyDown方法只要return true就行了
            }
            case KeyEvent.KEYCODE_HOME: {    //主页键
                return true;
            }
            case KeyEvent.KEYCODE_STAR: {    //星号键
                return true;
            }
            case KeyEvent.KEYCODE_SYM: {    //符号键
                return true;
            }
            case KeyEvent.KEYCODE_CALL: {    //拨号键
                return true;
            }
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            default: {
                return super.onKeyDown(keyCode, event);//其他一些不监听的默认系统处理方式
            }

        }
    }
}
