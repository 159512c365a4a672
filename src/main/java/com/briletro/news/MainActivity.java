/*
 * Hosts the app's main tabbed screen: a FrameLayout filled by FragmentController and a bottom bar
 * whose children switch fragments by index. The base-class hooks set the layout and view bindings,
 * show tab 0, run a first-launch guide and attach the tab listeners. isCheck and isVideoCheck
 * remember whether home or video is already the active tab, so a repeat tap can broadcast a
 * refresh. The back key goes first to the video player, then to the web video page, and finally to
 * a quit dialog. When BaseApplication.login is set, that dialog logs the user out on the server
 * before closing.
 */
package com.briletro.news;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.JZVideoPlayer;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.briletro.news.base.BaseActivity;
import com.briletro.news.base.BaseApplication;
import com.briletro.news.entity.User;
import com.briletro.news.fragment.FragmentController;
import com.briletro.news.fragment.VideoWebFragment;
import com.briletro.news.utils.AdUtil;
import com.briletro.news.utils.AuthorityUtil;
import com.briletro.news.utils.DialogUtil;
import com.briletro.news.utils.GuideUtil;
import com.briletro.news.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private static final String tag = "MainActivity";
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.ivIconHome)
    ImageView ivIconHome;
    @BindView(R.id.ivIconVideo)
    ImageView ivIconVideo;
    @BindView(R.id.ivIconMe)
    ImageView ivIconMe;
    @BindView(R.id.llBottom)
    LinearLayout llBottom;
    @BindView(R.id.main_waitFL)
    FrameLayout waitFL;

    /**
     * Created in processLogic with the fl_content container; both the tab listeners and the guide
     * callback use it.
     */
    private FragmentController mController;
    /**
     * The icon currently marked selected; it is cleared before a new one is chosen, so only one
     * bottom icon is selected at a time.
     */
    private View lastSelectedIcon;
    @BindView(R.id.newFloatingIV)
    ImageView newFloatingIV;
    @BindView(R.id.iconMeRL)
    RelativeLayout iconMeRL;
    private long mExitTime;

    //退出提醒dialog
    private Dialog quitDialog;
    private ImageView quitDialog_cancelIV;
    private ImageView quitDialog_quitIV;//确定退出选项

    /**
     * Both flags start false even though tab 0 is shown first, so the first tap on home only sets
     * isCheck, and the second sends the refresh broadcast.
     */
    boolean isCheck = false;
    boolean isVideoCheck = false;


    @Override
    protected void bindViews() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_main);
        // Binding must come after setContentView, because the annotated views are looked up in the
        // layout just inflated.
        ButterKnife.bind(this);

        // The floating ad is requested 3000 ms after the layout is set, posted to this thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdUtil.getFloatAD(newFloatingIV);//悬浮广告
            }
        }, 3000);
        // The notification prompt is skipped on first launch, when the guide is shown instead, and
        // whenever notifications are already enabled.
        if (!AuthorityUtil.isNotificationEnable(this) && !BaseApplication.firstOpen) {
            DialogUtil.showAuthorityDialog(this);
        }

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

        mController = new FragmentController(this, R.id.fl_content);
        setEnableSwipe(false);
        mController.showFragment(0);

        if (BaseApplication.firstOpen) {//第一次打开APP
            OnGuideChangedListener listener = new OnGuideChangedListener() {
                @Override
                public void onShowed(Controller controller) {

                }

                @Override
                public void onRemoved(Controller controller) {//引导页移除，点击我的后调用
                    // Removing the guide acts like a tap on the 'me' tab: fragment 2 is shown and
                    // its icon selected, both repeat-tap flags are cleared, the floating ad is
                    // hidden, and a guide2 broadcast is sent.
                    if (lastSelectedIcon != null) {
                        lastSelectedIcon.setSelected(false);
                    }
                    // iconMeRL's first child must be the ImageView, the same layout every
                    // bottom-bar item uses.
                    ImageView icon = (ImageView) iconMeRL.getChildAt(0);

                    mController.showFragment(2);
                    setSelectIcon(icon);
                    isCheck = false;
                    isVideoCheck = false;
                    newFloatingIV.setVisibility(View.GONE);//隐藏广告页
                    Intent intent = new Intent();
                    intent.setAction("guide2");
                    sendBroadcast(intent);
                }
            };
            GuideUtil.start(this, iconMeRL, R.layout.guide_one, R.id.guide_oneIV, listener);
        }
    }

    @Override
    protected void setListener() {

        // Each bottom-bar child gets its own position as its fragment index, so the child order in
        // llBottom must match FragmentController's fragment order. Each child is cast to
        // RelativeLayout, with an ImageView as its first child.
        for (int i = 0; i < llBottom.getChildCount(); i++) {
            final int position = i;
            llBottom.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lastSelectedIcon != null) {
                        lastSelectedIcon.setSelected(false);
                    }
                    ImageView icon = (ImageView) ((RelativeLayout) v).getChildAt(0);

                    mController.showFragment(position);
                    setSelectIcon(icon);

                    // Home then home sends 'aa'. Home, video, home does not, because the video tap
                    // cleared isCheck, so the return to home only sets it again.
                    if (position == 0) {
                        if (isCheck)//正在首页状态，再次点击时，刷新
                        {
                            Intent intent = new Intent();
                            intent.setAction("aa");
                            intent.putExtra("a", "a");
                            sendBroadcast(intent);
                        } else {
                            isCheck = true;
                            isVideoCheck = false;
                        }

                    } else if (position == 1) { //视频

                        // Video works like home with 'bb', but isVideoCheck is set after the check
                        // every time, so the first tap arms it and the second broadcasts.
                        if (isVideoCheck)//正在视频状态，再次点击

                        {
                            Intent intent = new Intent();
                            intent.setAction("bb");
                            intent.putExtra("b", "b");
                            sendBroadcast(intent);
                        }
                        isVideoCheck = true;
                        isCheck = false;
                        newFloatingIV.setVisibility(View.GONE);//隐藏广告页
                    } else {
                        isCheck = false;
                        isVideoCheck = false;
                        newFloatingIV.setVisibility(View.GONE);//隐藏广告页
                    }
                }
            });
        }
    }

    private void setSelectIcon(ImageView icon) {
        icon.setSelected(true);
        lastSelectedIcon = icon;
    }

    @Override
    protected void onStop() {
        Log.e(tag, "onStop  " + this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.e(tag, "onDestroy  " + this);
        super.onDestroy();
        FragmentController.onDestroy();
    }


    @Override
    protected void onPause() {
        Log.e(tag, "onPause  " + this);
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed here. The video player gets it first, then the web view steps
        // back through its history. Only when neither acts does the quit dialog open, so the
        // system never finishes the activity on back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (JZVideoPlayer.backPress()) {
                return true;
            }

            if (VideoWebFragment.webView.canGoBack()) {
                VideoWebFragment.webView.goBack();
                return true;
            }

            //退出APP
            showQuitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showQuitDialog() {
        // Built once on first use and reused afterwards, so its listeners are attached a single
        // time.
        if (quitDialog == null) {
            quitDialog = new Dialog(mContext, R.style.me_qrcodedialog);
            Window quitWindow = quitDialog.getWindow();
            quitWindow.setGravity(Gravity.CENTER);
            View quitView = View.inflate(mContext, R.layout.dialog_quit, null);
            quitWindow.setContentView(quitView);
            quitWindow.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            quitDialog_cancelIV = (ImageView) quitView.findViewById(R.id.dialog_quit_cancelIV);
            quitDialog_cancelIV.setOnClickListener(new View.OnClickListener() {//取消退出
                @Override
                public void onClick(View v) {
                    quitDialog.dismiss();
                }
            });
            quitDialog_quitIV = (ImageView) quitView.findViewById(R.id.dialog_quit_quitIV);
            quitDialog_quitIV.setOnClickListener(new View.OnClickListener() {//确定退出
                @Override
                public void onClick(View v) {
                    quitDialog.dismiss();
                    // A logged-in user is first logged out on the server, and the screen closes
                    // only if that succeeds; otherwise it closes at once.
                    if (BaseApplication.login) {
                        loginOut();
                    } else
                    finish();
                }
            });
        }

        quitDialog.show();
    }

    private void loginOut() {
        // The wait overlay is shown and given an empty click listener, so taps on it are consumed
        // instead of reaching the views behind it while the request runs.
        waitFL.setVisibility(View.VISIBLE);
        waitFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Uses ServerURL, not the OldServerURL of the login screens, and sends User.id as userId
        // in a single GET with a 5000 ms timeout and no retries.
        params.put("userId", String.valueOf(User.id));
        httpClient.setTimeout(5000);
        httpClient.setMaxRetriesAndTimeout(0, 5000);
        String curUrl = BaseApplication.ServerURL + "/News/user/logout";
        Log.e(tag,"url:"+curUrl+"?userId="+User.id);
        httpClient.get(curUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                waitFL.setVisibility(View.GONE);
                try {

                    JSONObject object = new JSONObject(responseString);
                    Log.e(tag,"object:"+object);
                    // Only msg 'ok' closes the activity. Any other value, or a body that is not
                    // JSON or lacks msg, leaves it open with a toast, the overlay already hidden.
                    if(object.getString("msg").equals("ok")){
                        finish();
                    }else{
                        Log.e(tag,"msg错误");
                        ToastUtils.showToast("退出出现了问题：msg错误");
                    }
                } catch (JSONException e) {
                    Log.e(tag,"JSONException:"+e.toString());
                    ToastUtils.showToast("JSONException");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                // The overlay is hidden on failure too, so the screen is usable again and the quit
                // dialog can be reopened to retry.
                super.onFailure(statusCode, error, content);
                waitFL.setVisibility(View.GONE);
                Log.e(tag,"onFailure:"+error.toString());
                ToastUtils.showToast("连接服务器失败，请稍后再试");
            }
        });
    }
}
