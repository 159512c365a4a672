/*
 * Runs a timed reading task over a search page shown in a WebView. onCreate loads either the
 * search URL built from the "search" extra or a plain "url" extra. When the first search page
 * finishes loading, a 15-second countdown starts on timeHandler, with the activity itself as the
 * Runnable. The countdown pauses at fixed checkpoints and resumes only when the page is scrolled.
 * When it reaches zero, a logged-in user's search count is sent to the server, and the gold
 * animation plays once the server reports that the daily target has been reached.
 */
package com.briletro.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briletro.news.base.BaseApplication;
import com.briletro.news.entity.User;
import com.briletro.news.fragment.MeNewFragment;
import com.briletro.news.utils.DialogUtil;
import com.briletro.news.utils.ToastUtils;
import com.briletro.news.view.CircleAnimalView;
import com.briletro.news.view.ScrollListenerWebView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBaiduActivity extends AppCompatActivity implements Runnable{
    /**
     * Log tag used by every Log.e call in this class.
     */
    private static final String tag = "SearchBaiduActivity";
    @BindView(R.id.searchBaidu_webView)
    ScrollListenerWebView webView;
    @BindView(R.id.searchBaidu_waitFL)
    FrameLayout waitFL;
    @BindView(R.id.searchBaidu_redBagFL)
    FrameLayout redBagFL;
    @BindView(R.id.searchBaidu_circle)
    CircleAnimalView circle;

    @BindView(R.id.searchBaidu_goldRL)
    RelativeLayout goldRL;
    @BindView(R.id.searchBaidu_goldIV)
    ImageView goldIV;
    @BindView(R.id.searchBaidu_goldbgIV)
    ImageView goldbgIV;
    @BindView(R.id.searchBaidu_goldCloseIV)
    ImageView goldCloseIV;

    /**
     * Runs the countdown on the main thread; onDestroy clears everything posted to it.
     */
    private Handler timeHandler = new Handler();
    /**
     * second counts down from totalTime, one step per run(); the progress circle is drawn from the
     * ratio between the two.
     */
    private int totalTime = 15;
    private int second = 15;
    /**
     * Tick counts for each segment between pauses; they add up to 15, so the last segment ends on
     * the same tick that second reaches 0.
     */
    private int[] times = {3, 4, 4, 4};
    /**
     * Index into times; run() increments it only while second is still above 0, so it stays within
     * 0..3.
     */
    private int currentTimeFlag = 0;
    /**
     * Guards against posting the Runnable twice, which would make the countdown tick twice per
     * second.
     */
    private boolean isRun = false;

    /**
     * Vertical scroll, in pixels per scroll event, that must be exceeded before a paused countdown
     * resumes.
     */
    private static final int listenDistance = 20;
    /**
     * Limits the red-bag setup to the first finished page, so later navigation inside the WebView
     * does not restart it.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_baidu);
        ButterKnife.bind(this);
        PushAgent.getInstance(this).onAppStart();
        // The wait overlay stays visible until the first page finishes loading; the empty click
        // listener makes it consume taps so they do not reach the views underneath.
        waitFL.setVisibility(View.VISIBLE);
        waitFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Intent intent = getIntent();
        WebSettings settings = webView.getSettings();
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        settings.setJavaScriptEnabled(true); // 支持JS

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The later setCacheMode call replaces this one, so LOAD_DEFAULT is the mode in effect.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps followed links loading inside this WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                waitFL.setVisibility(View.GONE);
                // Only a non-empty search, on the first finished page, starts the task; a page
                // opened through the "url" extra never enters this branch.
                if (intent.getStringExtra("search") != null && !TextUtils.isEmpty(intent.getStringExtra("search")) && isFirst) {
                    circle.setBgColor(Color.parseColor("#ffeae3"));
                    circle.setCircleColor(Color.RED);
                    isFirst = false;
                    // The countdown starts only while the user's search count is below the task
                    // target.
                    if (User.searchTime < SearchActivity.task_searchTime) {
                        redBagFL.setVisibility(View.VISIBLE);
                        timeHandler.post(SearchBaiduActivity.this);
                        isRun = true;
                    }
                }
                super.onPageFinished(view, url);
            }

        });

        webView.setOnScrollChangeListener(new ScrollListenerWebView.OnScrollChangeListener() {
            @Override
            public void OnChange(int l, int t, int oldl, int oldt) {
                // restart the countdown once the page is scrolled far enough
                if (second > 0)
                    if (t - oldt > listenDistance || oldt - t > listenDistance)
                        if (!isRun) {
                            timeHandler.post(SearchBaiduActivity.this);
                            isRun = true;
                        }
            }
        });

        if (intent.getStringExtra("search") != null) {
            // The search text is URI-encoded and appended to SearchURL, so spaces and non-ASCII
            // characters stay valid in the URL.
            webView.loadUrl(BaseApplication.SearchURL + Uri.encode(intent.getStringExtra("search")));
        } else if (intent.getStringExtra("url") != null) {
            webView.loadUrl(intent.getStringExtra("url"));
        } else {
            ToastUtils.showToast("加载错误");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history and only closes the activity when there
        // is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { // 设置回退
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks and delayed login dialogs, so they do not run against a destroyed
        // activity.
        timeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Plays the reward once the server confirms the target. The coin flips for 2000 ms and repeats
     * 3 times, which is 4 runs and 8000 ms in all. Its end hides the overlay, stops the vibration
     * and cancels the endless background spin.
     */
    private void taskComplete() {
        goldRL.setVisibility(View.VISIBLE);
        final Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The pattern is wait 100 ms, vibrate 400, wait 100, vibrate 400; the -1 means it does not
        // repeat.
        vibrator.vibrate(new long[]{100, 400, 100, 400}, -1);
        ObjectAnimator objAnim = ObjectAnimator.ofFloat(goldIV, "rotationY", new float[]{0.0f, 90.0f, 180.0f, 270.0f, 360.0f});
        objAnim.setDuration(2000);
        objAnim.setRepeatCount(3);
        objAnim.setRepeatMode(ObjectAnimator.RESTART);
        objAnim.setInterpolator(new LinearInterpolator());
        objAnim.start();
        objAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                goldRL.setVisibility(View.GONE);
                vibrator.cancel();
            }
        });

        final ObjectAnimator objAnim2 = ObjectAnimator.ofFloat(goldbgIV, "rotation", new float[]{0.0f, 90.0f, 180.0f, 270.0f, 360.0f});
        objAnim2.setDuration(3000);
        objAnim2.setRepeatCount(ObjectAnimator.INFINITE);
        objAnim2.setRepeatMode(ObjectAnimator.RESTART);
        objAnim2.setInterpolator(new LinearInterpolator());
        objAnim2.start();
        objAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                objAnim2.cancel();
            }
        });

        // The close button hides the overlay and stops the vibration, but the animations keep
        // running until the coin animation ends.
        goldCloseIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goldRL.setVisibility(View.GONE);
                vibrator.cancel();
            }
        });
    }

    /**
     * Reports one finished search to the server and reads back the updated count. The wait overlay
     * blocks input until the request succeeds or fails, and the 5000 ms timeout with no retries
     * bounds that time.
     */
    private void updateSearchTime() {
        waitFL.setVisibility(View.VISIBLE);
        waitFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        AsyncHttpClient httpClient = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("userId", String.valueOf(User.id));
        httpClient.setTimeout(5000);
        httpClient.setMaxRetriesAndTimeout(0, 5000);
        Log.e(tag, "url:http://203.0.113.10:8083/News/user/searchNum?userId=" + User.id);
        httpClient.get(BaseApplication.ServerURL + "/News/user/searchNum", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                super.onSuccess(i, headers, s);
                waitFL.setVisibility(View.GONE);
                try {
                    JSONObject result = new JSONObject(new String(s)).getJSONObject("result");
                    Log.e(tag, "result:" + result);
                    User.searchTime = result.getInt("searchTime");
                    Log.e(tag, "User.SearchTime:" + User.searchTime);
                    // Only when the count exactly equals the target are the gold totals refreshed,
                    // the fragment notified and the reward shown; below the target, a toast shows
                    // the count.
                    if (User.searchTime == SearchActivity.task_searchTime) {
                        Log.e(tag, "pre User.goldNumToday:" + User.goldNumToday + " User.goldNumAll:" + User.goldNumAll);
                        User.goldNumToday = result.getInt("goldNumToday");
                        User.goldNumAll = result.getInt("goldNumAll");
                        Log.e(tag, "aft User.goldNumToday:" + User.goldNumToday + " User.goldNumAll:" + User.goldNumAll);
                        MeNewFragment.sendBroadcastToMeNewFragment(SearchBaiduActivity.this);

                        taskComplete();
                    } else {
                        ToastUtils.showToast("搜索完成(" + User.searchTime + "/10)");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(tag, "JSONException");
                    ToastUtils.showToast("JSONException");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String responseString) {
                super.onFailure(statusCode, error, responseString);
                waitFL.setVisibility(View.GONE);
                Log.e(tag, "onFailure:" + responseString);
                ToastUtils.showToast("服务器出现问题，请稍后再试");
            }
        });
    }

    /**
     * One countdown tick. Example: after the first tick second is 14, and progress is (1500 -
     * 1400) / 15 = 6 in integer division. After 3 ticks times[0] reaches 0, so the Runnable is not
     * reposted and isRun goes false until a scroll resumes it. The pauses come at second 12, 8 and
     * 4, and second reaches 0 after 15 ticks.
     */
    @Override
    public void run() {
        second--;
        times[currentTimeFlag]--;
        circle.setProgress((totalTime * 100 - second * 100) / totalTime);
        if (second <= 0) {
            // A logged-in user below the target reports the search after 1 s; a logged-out user is
            // shown the login dialog after 1 s instead.
            if (BaseApplication.login) {
                if (User.searchTime < SearchActivity.task_searchTime)
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateSearchTime();
                        }
                    }, 1000);
            } else {
                timeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showLoginDialog(SearchBaiduActivity.this);
                    }
                }, 1000);

            }
        } else {
            if (times[currentTimeFlag] <= 0) {
                currentTimeFlag++;
                timeHandler.removeCallbacks(this);
                isRun = false;
            } else {
                timeHandler.postDelayed(this, 1000);
                isRun = true;
            }
        }
    }
}
