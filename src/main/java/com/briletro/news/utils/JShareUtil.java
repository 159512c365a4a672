/*
 * Wraps JShare calls that share a web page, app card or image to QQ, QZone, WeChat, WeChat Moments
 * and Sina Weibo, and follows a successful share with server requests that update reward state
 * held in static User fields. The QQ methods always report to mPlatActionListener; the others use
 * the caller's listener, which may be one of the two defined here. On success, a listener calls
 * dailyShare while User.shareTime is below 3, and sharePlatActionListener calls shareFromServer
 * first. The response handlers broadcast with the static context last stored by a WeChat, Moments,
 * image or Weibo share method.
 */
package com.briletro.news.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;

import com.briletro.news.R;
import com.briletro.news.entity.User;
import com.briletro.news.fragment.HomeFragment;
import com.briletro.news.fragment.MeNewFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import com.briletro.news.base.BaseApplication;

public class JShareUtil {

    private static final String tag = "JShareUtil";
    /**
     * Set by the WeChat, Moments, image and Weibo share methods and read later by the server
     * callbacks for their broadcasts. The QQ methods leave it unchanged.
     */
    private static Context context;
    private static View waitFL;



    /**
     * Shows msg.obj as a toast, so anything sent here must carry a String in obj. As a no-argument
     * Handler, it is bound to the looper of the thread that initializes this class.
     */
    private static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            String message = (String)msg.obj;
            ToastUtils.showToast(message);
        }
    };


    /**
     * 分享成功回调
     */
    public static PlatActionListener mPlatActionListener = new PlatActionListener() {
        // Only a completed share does anything here; errors and cancellations are ignored and
        // never touch the reward count.
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            // User.shareTime holds the count returned by dailyShare, so after the third rewarded
            // share no further daily request is made until the count drops below 3 again.
            if (User.shareTime < 3) {     //每日前三次分享给用户金币
                dailyShare();
            }
        }

        @Override
        public void onError(Platform platform, int i, int i1, Throwable throwable) {
        }

        @Override
        public void onCancel(Platform platform, int i) {
        }
    };
    /**
     * 分享成功回调
     */
    public static PlatActionListener sharePlatActionListener =  new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            // The two requests below are asynchronous and independent, so their responses may
            // arrive in either order.
            Log.e(tag,"分享成功");
            //分享成功后通知服务器更新金币数
           shareFromServer();
            if (User.shareTime < 3) {     //每日前三次分享给用户金币
                dailyShare();
            }
        }

        @Override
        public void onError(Platform platform, int i, int i1, Throwable throwable) {
        }

        @Override
        public void onCancel(Platform platform, int i) {
        }
    };


    /**
     * 分享 url 到 QQ 好友
     */
    public static void shareUrl2QQ(String url, String title) {
        ShareParams shareParams = new ShareParams();
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle(title);
        shareParams.setUrl(url);
        JShareInterface.share(QQ.Name, shareParams, mPlatActionListener);
    }

    /**
     * 分享 app 到 QQ 好友
     */
    public static void shareApp2QQ(String title) {
        ShareParams shareParams = new ShareParams();
        shareParams.setShareType(Platform.SHARE_APPS);
        shareParams.setTitle(title);
        // The app card uses a fixed remote image rather than a local bitmap.
        shareParams.setImageUrl("https://tse1.mm.bing.net/th?id=OIP.ccJqPnJBPsWLCYNTP8P0fAAAAA&pid=Api");
        JShareInterface.share(QQ.Name, shareParams, mPlatActionListener);
    }

    /**
     * 分享 url 到 QQ 空间
     */
    public static void shareUrl2QZone(String url,String title) {
        ShareParams shareParams = new ShareParams();
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle(title);
        shareParams.setUrl(url);
        JShareInterface.share(QZone.Name, shareParams, mPlatActionListener);
    }

    /**
     * 分享 url 到微信好友
     */
    public static void shareUrl2WeChat(String url, String title, String content, Context mContext, PlatActionListener platActionListener) {
        context = mContext;
        ShareParams shareParams = new ShareParams();
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        // The thumbnail is decoded from the icon_zhu resource on every call.
        Bitmap shareBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_zhu);
        shareParams.setImageData(shareBitmap);
        shareParams.setTitle(title);
        // content must not be null, because equals is called on it; an empty string leaves the
        // share without text.
        if (!content.equals("")) {
            shareParams.setText(content);
        }
        shareParams.setUrl(url);
        JShareInterface.share(Wechat.Name, shareParams, platActionListener);
    }

    /**
     * 分享 url 到微信朋友圈
     */
    public static void shareUrl2WeChatZone(String url,String title ,String content,Context mContext,PlatActionListener platActionListener) {
        context = mContext;
        ShareParams shareParams = new ShareParams();
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle(title);
        if (!content.equals("")) {
            shareParams.setText(content);
        }
        Bitmap shareBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_zhu);
        shareParams.setImageData(shareBitmap);
        shareParams.setUrl(url);
        JShareInterface.share(WechatMoments.Name, shareParams, platActionListener);
    }

    /**
     * 分享图片到微信朋友圈
     *param:path，图片的path
     */
    public static void shareImage2WeChatZone(String path,Context mContext,PlatActionListener platActionListener) {

        context = mContext;
        ShareParams shareParams = new ShareParams();
        shareParams.setShareType(Platform.SHARE_IMAGE);
        // Only the local image path is set; this image share carries no title or URL.
        shareParams.setImagePath(path);
        JShareInterface.share(WechatMoments.Name, shareParams, platActionListener);
    }






    /**
     * 分享 url 到新浪微博
     */
    public static void shareUrl2Sina(String url,String title,String content,Context mContext,PlatActionListener platActionListener) {
        context = mContext;
        ShareParams shareParams = new ShareParams();
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setTitle(title);
        // Unlike the WeChat methods, text is always set, so content is passed on even when it is
        // empty.
        shareParams.setText(content);
        Bitmap shareBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_zhu);
        shareParams.setImageData(shareBitmap);
        shareParams.setUrl(url);
        JShareInterface.share(SinaWeibo.Name, shareParams, platActionListener);
    }

    public static void shareFromServer(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The user is identified by User.id, sent as the userId query parameter.
        params.put("userId",String.valueOf(User.id));

        client.setTimeout(5000);
        // Zero retries with a 5000 ms timeout, so a failed request goes straight to onFailure
        // instead of being repeated.
        client.setMaxRetriesAndTimeout(0, 5000);
        Log.e(tag,"url:http://203.0.113.10:8083/News/user/share?userId="+User.id);
        client.get(BaseApplication.ServerURL + "/News/user/share",params,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                super.onSuccess(statusCode, headers, responseString);
                try {
                    JSONObject json=new JSONObject(responseString);
                    JSONObject result = json.getJSONObject("result");
                    Log.e(tag,"result:"+result);

                    Log.e(tag,"before User.isFirstShare:"+User.isFirstShare+" User.isShare:"+User.isShare
                            +" User.goldNumToday:"+User.goldNumToday+" User.goldNumAll:"+ User.goldNumAll);
                    String message = result.getString("message");
                    // User fields change only for these two server messages. Any other message is
                    // logged, and the local state stays as it was.
                    if(message.equals("新用户首次分享") || message.equals("每周分享")
                            ){

                        // A flag of 1 means true and any other integer means false. A missing key
                        // throws JSONException, which leaves any fields already set in place and
                        // skips the broadcast.
                        if(result.getInt("isFirstShare")==1){
                            User.isFirstShare=true;
                        }else{
                            User.isFirstShare=false;
                        }
                        if(result.getInt("isShare")==1){
                            User.isShare=true;
                        }else{
                            User.isShare=false;
                        }
                        User.goldNumToday=result.getInt("goldNumToday");
                        User.goldNumAll=result.getInt("goldNumAll");

                        // The broadcast uses the static context, so it depends on a
                        // context-setting share method having run before.
                        HomeFragment.sendBroadcastToHomeFragment(context);
                    }
                    Log.e(tag,"after User.isFirstShare:"+User.isFirstShare+" User.isShare:"+User.isShare
                            +" User.goldNumToday:"+User.goldNumToday+" User.goldNumAll:"+ User.goldNumAll);


                }
                catch (JSONException e){
                    // Malformed JSON or a missing result or message key ends here, with only a log
                    // line and a toast.
                    Log.e(tag,"JSONException:"+e.toString());
                    ToastUtils.showToast("JSONException");

                }

            }

            @Override
            public void onFailure(int statusCode, Throwable error, String responseString) {
                super.onFailure(statusCode, error, responseString);
                Log.e(tag,"onFailure:"+error.toString());
                ToastUtils.showToast("连接服务器失败，请稍后再试");
            }

        });

    }

    /**
     * 每日前三次分享给用户金币
     */
    public static void dailyShare() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // This endpoint names the parameter id, not userId.
        params.put("id",String.valueOf(User.id));

        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        Log.e(tag,"dailyShare url:http://203.0.113.10:8083/News/user/getDayShareTimes?id="+User.id);
        client.get(BaseApplication.ServerURL + "/News/user/getDayShareTimes",params,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                super.onSuccess(statusCode, headers, responseString);
                try {
                    JSONObject json=new JSONObject(responseString);
                    JSONObject result = json.getJSONObject("result");
                    Log.e(tag,"dailyShare result:"+result);

                    Log.e(tag,"dailyShare before User.shareTime:"+User.shareTime
                            +" User.goldNumToday:"+User.goldNumToday+" User.goldNumAll:"+ User.goldNumAll);

                    // The server count replaces the local one. For example, with local 2 and a
                    // server answer of 3, the gold totals below are refreshed and the listeners
                    // stop calling this method. MeNewFragment is notified either way.
                    User.shareTime = result.getInt("dayShareTimes");        //当日分享次数
                    // Below three, the gold totals are left untouched and only the count is
                    // stored.
                    if(User.shareTime >= 3){
                        User.goldNumToday=result.getInt("goldNumToday");
                        User.goldNumAll=result.getInt("goldNumAll");
                    }
                    // 通知界面更新页面信息
                    MeNewFragment.sendBroadcastToMeNewFragment(context);

                    Log.e(tag,"dailyShare after User.shareTime:"+User.shareTime
                            +" User.goldNumToday:"+User.goldNumToday+" User.goldNumAll:"+ User.goldNumAll);

                }
                catch (JSONException e){
                    Log.e(tag,"JSONException:"+e.toString());
                    ToastUtils.showToast("JSONException");

                }

            }

            @Override
            public void onFailure(int statusCode, Throwable error, String responseString) {
                // Network failures and timeouts only log and toast. User.shareTime stays
                // unchanged, so the next successful share tries again.
                super.onFailure(statusCode, error, responseString);
                Log.e(tag,"dailyShare onFailure:"+error.toString());
                ToastUtils.showToast("连接服务器失败，请稍后再试");
            }

        });
    }


}
