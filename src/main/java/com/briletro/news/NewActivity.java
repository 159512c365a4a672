/*
 * Shows one news article in a web view and runs a 15-second reading timer that, while the user's
 * read count is below task_newTime, fills a progress circle and then reports the read to the
 * server. The timer is the activity itself as a Runnable on timeHandler; it runs in segments from
 * times and pauses after each one until a scroll of more than listenDistance resumes it. Opening
 * the share or comment dialog stops the timer, and closing them restarts it while seconds remain.
 * When the server's count reaches task_newTime, the gold animation plays, the stored gold totals
 * are updated and MeNewFragment is notified.
 */
package com.briletro.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briletro.news.base.BaseApplication;
import com.briletro.news.entity.User;
import com.briletro.news.fragment.MeNewFragment;
import com.briletro.news.utils.DialogUtil;
import com.briletro.news.utils.JShareUtil;
import com.briletro.news.utils.ToastUtils;
import com.briletro.news.view.BackEditText;
import com.briletro.news.view.CircleAnimalView;
import com.briletro.news.view.ScrollListenerWebView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情页
 */
public class NewActivity extends AppCompatActivity implements View.OnClickListener, Runnable {
    private static final String tag = "NewActivity";
    /**
     * Compared with User.newTime in three places: the timer starts only below it, a report is sent
     * only below it, and the reward plays only when the server's count equals it exactly.
     */
    public static final int task_newTime = 10;//阅读新闻要求：阅读10篇新闻

    @BindView(R.id.new_webView)
    ScrollListenerWebView webView;
    @BindView(R.id.new_backRL)
    RelativeLayout backRL;
    @BindView(R.id.new_commentaryWrite)
    EditText comentaryWrite;
    @BindView(R.id.new_commentary)
    ImageView commentary;
    @BindView(R.id.new_collection)
    ImageView collection;
    @BindView(R.id.new_share)
    ImageView share;
    @BindView(R.id.new_redBagFL)
    FrameLayout redBagFL;//红包
    @BindView(R.id.new_circle)
    CircleAnimalView circle;

    @BindView(R.id.new_waitFL)
    FrameLayout waitFL;//等待

    @BindView(R.id.new_goldRL)
    RelativeLayout goldRL;
    @BindView(R.id.new_goldbgIV)
    ImageView goldbgIV;
    @BindView(R.id.new_goldIV)
    ImageView goldIV;
    @BindView(R.id.new_goldCloseIV)
    ImageView goldCloseIV;

    /**
     * Both dialogs are created on first use and then reused, so their views and listeners are set
     * up once.
     */
    private Dialog shareDialog, commentaryWriteDialog;//分享 评论 dialog
    private ImageView shareDialog_weChatIV,shareDialog_weChatZoneIV, shareDialog_QQIV, shareDialog_QQZoneIV;//分享 微信 朋友圈 QQ QQ空间
    ImageView commentaryWrite_face, commentaryWrite_send;//评论写 表情 发送
    BackEditText commentaryWrite_et;

    /**
     * Toggles only the collection icon; the collection and share buttons do not read it otherwise.
     */
    private boolean shareFlag = false;//分享（收藏状态）
    private boolean faceFlag = false;//是否点击表情状态
    private boolean keyboardFlag = false;//键盘标志

    private String url;
    private String title;

    /**
     * The progress formula in run() divides by this, so it must stay above zero.
     */
    private int totalTime = 15;//时间段
    /**
     * Counts down once per tick in run(); at zero or below the timer stops for good and the reward
     * path runs.
     */
    private int second = 15;//剩余秒数
    private Handler timeHandler = new Handler();

    /**
     * One entry per segment, in ticks. They add up to totalTime (3+4+4+4 = 15), so the last
     * segment runs out on the same tick that second reaches 0. That case goes to the finish
     * branch, so currentTimeFlag never moves past the last index. Changing either value means
     * changing the other to match.
     */
    private int[] times = {3, 4, 4, 4};
    /**
     * Index into times of the segment now counting; it only grows.
     */
    private int currentTimeFlag = 0;

    /**
     * True while a tick is posted or due. The scroll listener checks it so that it does not post a
     * second, parallel chain of ticks.
     */
    private boolean isRun = false;
    private static final int listenDistance = 20;
    /**
     * Makes onPageFinished start the timer only for the first page load, not for redirects or
     * later navigation.
     */
    private boolean isFirst = true;
    private static final int newGold = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);
        ButterKnife.bind(this);
        PushAgent.getInstance(this).onAppStart();

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        initWeb();
        // The circle starts with no progress; run() sets it on each tick.
        circle.setBgColor(Color.parseColor("#ffeae3"));
        circle.setCircleColor(Color.RED);
        redBagFL.setVisibility(View.GONE);
        // The wait overlay covers the page until the first load ends.
        waitFL.setVisibility(View.VISIBLE);
        // The empty listener makes the overlay clickable, so it takes the touches meant for the
        // views under it.
        waitFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity and drops any pending tick, so run() cannot fire against a
        // finishing screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            timeHandler.removeCallbacks(this);
            isRun = false;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_backRL:
                finish();
                // Same teardown as the Back key in onKeyDown.
                timeHandler.removeCallbacks(this);
                isRun = false;
                break;
            case R.id.new_commentary:
                break;
            case R.id.new_collection:
                // Shows the other collection icon and flips the flag on each tap.
                if (shareFlag) {
                    collection.setImageResource(R.mipmap.new_collection_pre);
                    shareFlag = false;
                } else {
                    collection.setImageResource(R.mipmap.new_collection);
                    shareFlag = true;
                }
                break;
            case R.id.new_share:
                // Only logged-in users can share; others get the login dialog.
                if(BaseApplication.login) {
                    showShareDialog();
                }else{
                    DialogUtil.showLoginDialog(this);
                }
                break;
            case R.id.new_share_weChat:
                DecimalFormat df = new DecimalFormat("#0.00");
                // The user's total gold divided by MeMoneyActivity.rate, formatted with two
                // decimals. For example, 12345 at a rate of 10000 gives "1.23". The result goes
                // into the shared link with the icon URL and invite code.
                float goldNumWan = ((float)User.goldNumAll)/MeMoneyActivity.rate;
                JShareUtil.shareUrl2WeChat(BaseApplication.NewShareURL+"?url="+ User.iconUrl+"&num="+df.format(goldNumWan)+"&inviteCode="+ User.inviteCode, title, "", this, JShareUtil.sharePlatActionListener);
                Log.e(tag, "新闻 微信："+ BaseApplication.NewShareURL+"?url="+ User.iconUrl+"&num="+df.format(goldNumWan)+"&inviteCode="+ User.inviteCode);
                break;
            case R.id.new_share_weChatZone:
                DecimalFormat df2 = new DecimalFormat("#0.00");
                float goldNumWan2 = ((float)User.goldNumAll)/MeMoneyActivity.rate;
                JShareUtil.shareUrl2WeChatZone(BaseApplication.NewShareURL+"?url="+ User.iconUrl+"&num="+df2.format(goldNumWan2)+"&inviteCode="+ User.inviteCode, title, "", this, JShareUtil.sharePlatActionListener);
                Log.e(tag, "新闻 朋友圈："+BaseApplication.NewShareURL+"?url="+ User.iconUrl+"&num="+df2.format(goldNumWan2)+"&inviteCode="+ User.inviteCode);
                break;
            case R.id.new_share_cancel:
                shareDialog.dismiss();
                // Resumes the timer stopped by showShareDialog, unless the countdown has already
                // finished.
                if(second>0) {
                    timeHandler.post(this);
                }
                break;
            case R.id.new_commentaryWrite:
                showCommentaryWriteDialog();
                break;
            case R.id.new_commentaryWrite_face:
                // Switching to the other face state also opens the keyboard on the comment field.
                if (faceFlag) {
                    commentaryWrite_face.setImageResource(R.mipmap.new_face_pre);
                    faceFlag = false;
                } else {
                    commentaryWrite_face.setImageResource(R.mipmap.new_face);
                    showKeyboard(commentaryWrite_et);
                    faceFlag = true;
                }
                break;
            case R.id.new_commentaryWrite_send:
                break;
        }
    }

    /**
     * 显示评论写 Dialog
     */
    private void showCommentaryWriteDialog() {
        if (commentaryWriteDialog == null) {
            initCommentaryWriteDialog();
        }
        // Stops the reading timer while the comment dialog is open; the dialog's back listener
        // restarts it.
        timeHandler.removeCallbacks(this);
        isRun = false;
        commentaryWriteDialog.show();
        // The short delay lets the dialog appear before focus moves and the soft keyboard is
        // requested.
        timeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(commentaryWrite_et);
            }
        }, 300);
    }

    /**
     * 初始化评论写 Dialog
     */
    private void initCommentaryWriteDialog() {
        commentaryWriteDialog = new Dialog(this, R.style.new_bottom);
        Window window = commentaryWriteDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.new_bottom_anim);
        View view = View.inflate(this, R.layout.new_commentarywrite, null);
        commentaryWrite_face = (ImageView) view.findViewById(R.id.new_commentaryWrite_face);
        commentaryWrite_send = (ImageView) view.findViewById(R.id.new_commentaryWrite_send);
        commentaryWrite_et = (BackEditText) view.findViewById(R.id.new_commentaryWrite_et);
        commentaryWrite_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // The send icon shows whether the field holds any text.
                if (cs.length() != 0) {
                    commentaryWrite_send.setImageResource(R.mipmap.new_send_pre);
                } else {
                    commentaryWrite_send.setImageResource(R.mipmap.new_send);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable cs) {
            }
        });
        // BackEditText reports Back here. The dialog is closed and the timer restarts while
        // seconds remain.
        commentaryWrite_et.setBackListener(new BackEditText.BackListener() {
            @Override
            public void back(TextView textView) {
                if (commentaryWriteDialog != null && commentaryWriteDialog.isShowing()) {
                    commentaryWriteDialog.dismiss();
                    commentaryWriteDialog.dismiss();
                    if(second>0) {
                        timeHandler.post(NewActivity.this);
                        isRun = true;
                    }
                }
            }
        });
        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 显示键盘
     */
    private void showKeyboard(EditText editText){
        // A null field is ignored. This matters for the face button, where commentaryWrite_et is
        // null until the comment dialog is first created.
        if(editText != null){
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
            keyboardFlag = true;
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(EditText editText){
        if(editText != null){
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            keyboardFlag = false;
        }
    }

    /**
     * 显示分享 Dialog
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            initShareDialog();
        }
        // Stops the timer while sharing. Cancel and Back in the dialog restart it.
        timeHandler.removeCallbacks(this);
        isRun = false;
        shareDialog.show();
    }

    /**
     * 初始化分享 Dialog
     */
    private void initShareDialog() {
        shareDialog = new Dialog(this, R.style.new_bottom);
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.new_bottom_anim);

        View view = View.inflate(this, R.layout.new_share, null);
        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        shareDialog_weChatIV =(ImageView)view.findViewById(R.id.new_share_weChat);
        shareDialog_weChatZoneIV =(ImageView)view.findViewById(R.id.new_share_weChatZone);
        shareDialog_QQIV =(ImageView)view.findViewById(R.id.new_share_qq);
        shareDialog_QQZoneIV =(ImageView)view.findViewById(R.id.new_share_qqZone);

        // All four icons send their taps to this activity's onClick, which tells them apart by
        // view id.
        shareDialog_weChatIV.setOnClickListener(this);
        shareDialog_weChatZoneIV.setOnClickListener(this);
        shareDialog_QQIV.setOnClickListener(this);
        shareDialog_QQZoneIV.setOnClickListener(this);

        shareDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false lets the dialog also handle Back itself after the timer
                // restarts.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    shareDialog.dismiss();
                    if(second>0) {
                        timeHandler.post(NewActivity.this);
                        isRun = true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 初始化Web
     */
    private void initWeb() {
        WebSettings settings = webView.getSettings();// 获取设置
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // 启用JavaScript
        settings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // This cache mode is replaced two lines later, so pages load with LOAD_DEFAULT.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        // 设置将webview作为app的内核， 重写webViewClient，这样页面跳转依然在webView中进行。
        webView.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps link navigation inside this web view instead of passing it
                // to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(isFirst) {
                    isFirst = false;
                    waitFL.setVisibility(View.GONE);
                    // The red-bag circle and timer appear only while the daily reading task is
                    // unfinished. Otherwise the page is plain reading.
                    if(User.newTime<task_newTime) {
                        redBagFL.setVisibility(View.VISIBLE);
                        timeHandler.post(NewActivity.this);
                        isRun = true;
                    }
                }
            }
        });
        webView.setOnScrollChangeListener(new ScrollListenerWebView.OnScrollChangeListener() {
            @Override
            public void OnChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling does nothing once the countdown has ended.
                if(second>0) {
                    // Only moves of more than listenDistance pixels in either direction count. For
                    // example, scrolling from 100 to 125 resumes the timer, while 100 to 115 does
                    // not.
                    if (scrollY - oldScrollY > listenDistance || oldScrollY - scrollY > listenDistance) {
                        // Resumes only a paused timer. This is how each segment after the first is
                        // started.
                        if (!isRun) {
                            timeHandler.post(NewActivity.this);
                            isRun = true;
                        }
                    }
                }
            }
        });
        webView.loadUrl(url);
    }


    @Override
    public void run() {
        // Each tick takes one second from both the total and the current segment. The first tick
        // after a post runs at once, so a 3-tick segment runs at 0 s, 1 s and 2 s.
        second--;
        times[currentTimeFlag]--;
        // Shows elapsed time as a percent. For example, with second = 12: (1500 - 1200) / 15 = 20.
        circle.setProgress((totalTime*100-second*100)/totalTime);
        if (second<=0) {
            if(BaseApplication.login) {
                if(User.newTime<task_newTime) {
                    // The one-second delay lets the full circle show before the wait overlay
                    // covers the page and the read is reported.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            waitFL.setVisibility(View.VISIBLE);
                            updateNewTime();
                        }
                    }, 1000);
                }
            }else{
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        DialogUtil.showLoginDialog(NewActivity.this);
                    }
                }, 1000);
            }
        }else {
            // 当前时间段用完则暂停计时，等待下一次滑动
            if (times[currentTimeFlag]<=0){
                currentTimeFlag++;
                timeHandler.removeCallbacks(this);
                isRun = false;
                return;
            }

            // Schedules the next tick; the chain continues until a segment or the whole countdown
            // ends.
            timeHandler.postDelayed(this, 1000);
            isRun = true;
        }
    }

    /**
     * 完成任务
     */
    private void taskComplete(){
        redBagFL.setVisibility(View.GONE);
        goldRL.setVisibility(View.VISIBLE);
        final Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        // Values alternate between off and on times in milliseconds; the -1 repeat index plays the
        // pattern once.
        long[] pattern = {100, 400, 100, 400};   // 停止 开启 停止 开启
        vibrator.vibrate(pattern,-1);

        // A coin flip on the Y axis. Two seconds per turn, repeated 3 more times, for about 8
        // seconds in all.
        ObjectAnimator anim = ObjectAnimator.ofFloat(goldIV, "rotationY", 0f, 90.0f, 180f, 270f, 360f);
        anim.setDuration(2000);
        anim.setRepeatCount(3);
        anim.setRepeatMode(ValueAnimator.RESTART);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
        // When the flip ends, the red-bag view comes back, the gold overlay closes and any
        // vibration stops.
        anim.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation){
                redBagFL.setVisibility(View.VISIBLE);
                goldRL.setVisibility(View.GONE);
                vibrator.cancel();
            }
        });

        // The background spins without end, so it needs the cancel below.
        final ObjectAnimator anim2 = ObjectAnimator.ofFloat(goldbgIV, "rotation", 0f, 90.0f, 180f, 270f, 360f);
        anim2.setDuration(3000);
        anim2.setRepeatCount(ValueAnimator.INFINITE);
        anim2.setRepeatMode(ValueAnimator.RESTART);
        anim2.setInterpolator(new LinearInterpolator());
        anim2.start();
        // This second listener is on anim, not anim2, so the background spin stops when the coin
        // flip ends.
        anim.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation){
                anim2.cancel();
            }
        });

        // Closing by hand restores the same views and stops vibration.
        goldCloseIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redBagFL.setVisibility(View.VISIBLE);
                goldRL.setVisibility(View.GONE);
                vibrator.cancel();
            }
        });
    }

    /**
     * 更新阅读新闻时间
     */
    private void updateNewTime(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userId",String.valueOf(User.id));
        // A 5-second timeout with no retries, so one failed request ends in onFailure at once.
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        Log.e(tag, "url:http://203.0.113.1:8083/News/user/newsNum?userId="+User.id);
        client.get(BaseApplication.ServerURL + "/News/user/newsNum", params, new AsyncHttpResponseHandler() {
            // 当前请求成功时调用
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                super.onSuccess(statusCode, headers, response);
                // Both callbacks hide the wait overlay that run() showed before this request.
                if(waitFL.getVisibility() == View.VISIBLE){
                    waitFL.setVisibility(View.GONE);
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObjectR = jsonObject.getJSONObject("result");
                    Log.e(tag, "result:"+jsonObjectR);
                    // The server's count replaces the local one. Other screens read this shared
                    // static value.
                    User.newTime = jsonObjectR.getInt("newTime");
                    Log.e(tag, "User.newTime:"+ User.newTime);
                    // Only an exact match to task_newTime gives the reward. Any other count, even
                    // a higher one, only shows the progress toast.
                    if(User.newTime==task_newTime){
                        taskComplete();
                        Log.e(tag, "previous User.goldNumToday:"+ User.goldNumToday+" User.goldNumAll:"+ User.goldNumAll);
                        // The new gold totals are read only on the reward path. Other responses
                        // leave them unchanged.
                        User.goldNumToday = jsonObjectR.getInt("goldNumToday");
                        User.goldNumAll = jsonObjectR.getInt("goldNumAll");
                        Log.e(tag, "completed User.goldNumToday:"+ User.goldNumToday+" User.goldNumAll:"+ User.goldNumAll);
                        MeNewFragment.sendBroadcastToMeNewFragment(NewActivity.this);
                    }else{
                        ToastUtils.showToast("阅读完成("+ User.newTime+"/"+task_newTime+")");
                    }
                } catch (JSONException e) {
                    Log.e(tag, "JSONException:"+e.toString());
                    e.printStackTrace();
                    ToastUtils.showToast("JSONException");
                }
            }

            // 请求失败时调用
            @Override
            public void onFailure(int statusCode, Throwable error,
                                  String content) {
                super.onFailure(statusCode, error, content);
                if(waitFL.getVisibility() == View.VISIBLE){
                    waitFL.setVisibility(View.GONE);
                }
                Log.e(tag, "onFailure:"+error.toString());
                ToastUtils.showToast("服务器出现问题，请稍后再试");
            }
        });
    }
}
