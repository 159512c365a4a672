/*
 * Lists friends who have not logged in for a while and lets the user recall each of them. onCreate
 * binds views through ButterKnife, then applyCallBack requests the recall list for User.id.
 * Entries that qualify become FriendEntity objects, and addCallBack builds one row for each of
 * them inside callBackLL, hiding the empty-state image callBackNoIV. Tapping a row's icon calls
 * callBack, which shares a link built from static User fields and then reports the recall to the
 * server. The static fields of User and BaseApplication are read directly, so they must already be
 * filled when this screen opens.
 */
package com.briletro.news;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;

import com.briletro.news.base.BaseApplication;
import com.briletro.news.entity.FriendEntity;
import com.briletro.news.entity.User;
import com.briletro.news.utils.CommonUtil;
import com.briletro.news.utils.JShareUtil;
import com.briletro.news.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallBackActivity extends AppCompatActivity {

    private static final String tag="CallBackActivity";

    /**
     * Assigned by CallBackActivity_ViewBinding during ButterKnife.bind and null before it runs.
     */
    @BindView(R.id.callBackLL)
    LinearLayout callBackLL;

    @BindView(R.id.callBackNoIV)
    ImageView callBackNoIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_back);
        // Must precede applyCallBack, because its response handler uses the bound views.
        ButterKnife.bind(this);
        applyCallBack();
        PushAgent.getInstance(this).onAppStart();
    }

    private void ceshi(){
        callBackNoIV.setVisibility(View.GONE);
        List<FriendEntity> list = new ArrayList<>();
        for (int i = 0; i < 6; i++){
            FriendEntity entity = new FriendEntity();
            entity.setName("aaaaaa");
            entity.setUnLoginDays(6);
            list.add(entity);
        }
        addCallBack(list);
    }

    /**
     * Sends a GET with the current User.id and expects {result:[...]}; an empty array, or one with
     * no qualifying entries, adds no rows and leaves callBackNoIV showing.
     */
    private void applyCallBack() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", String.valueOf(User.id));

        // One attempt with a 5000 ms limit; a failure is reported through onFailure with a toast.
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);

        Log.e(tag,"url:http://203.0.113.10:8083/News/user/recallList?id=" + User.id);
        client.get(BaseApplication.ServerURL + "/News/user/recallList", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String successStr) {
                super.onSuccess(statusCode, headers, successStr);

                try {
                    JSONObject jsonObject = new JSONObject(successStr);
                    Log.e(tag,"object:"+jsonObject);
                    // A missing or non-array result throws JSONException, which only logs and
                    // shows a toast.
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    if (jsonArray != null && jsonArray.length() != 0){
                        List<FriendEntity> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject subObject = jsonArray.getJSONObject(i);
                            // only friends absent for more than 5 days and not yet recalled
                            if (subObject.getInt("day") > 5 && subObject.getInt("sate") == 0){
                                // Example: {day:7, sate:0} is kept, while {day:5, sate:0} is
                                // dropped because the test is strictly greater than 5, and {day:9,
                                // sate:1} is dropped by the sate test.
                                FriendEntity entity = new FriendEntity();
                                entity.setName(subObject.getString("name"));
                                entity.setUnLoginDays(subObject.getInt("day"));
                                // friendId becomes the id sent by the recall request when this
                                // row's icon is tapped.
                                entity.setId(subObject.getString("friendId"));
                                list.add(entity);
                            }
                        }
                        if (list == null || list.size() == 0){
                            return;
                        } else {
                            // The empty-state image is hidden only when at least one row is about
                            // to be added.
                            callBackNoIV.setVisibility(View.GONE);
                            addCallBack(list);
                        }
                    } else {
                        return;
                    }

                } catch (JSONException e) {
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
     * Appends rows to callBackLL without clearing it, so a second call adds duplicate rows. Each
     * row is a horizontal layout holding the name, the count of days since last login, and a
     * recall icon.
     */
    private void addCallBack(List<FriendEntity> list){
        if (list == null || list.size() == 0){
            return;
        }
        for (int i = 0; i < list.size(); i++){
            // Declared final so that the click listener created below captures this row's own
            // friend.
            final FriendEntity entity = list.get(i);
            LinearLayout head = new LinearLayout(CallBackActivity.this);
            LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins takes raw pixels, so the 8 here is not scaled by screen density, unlike
            // the dip2px widths.
            headParams.setMargins(0,8,0,8);
            head.setLayoutParams(headParams);
            head.setOrientation(LinearLayout.HORIZONTAL);

            // Shared by both text views; all three children have the same 50 dp base width and
            // weight 1, so the row's spare space is split evenly and the columns come out equal.
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(CommonUtil.dip2px(50),ViewGroup.LayoutParams.WRAP_CONTENT,1);
            TextView tvName = new TextView(CallBackActivity.this);
            tvName.setLayoutParams(tvParams);
            tvName.setText(entity.getName());
            tvName.setTextSize(12);
            // ARGB color with full alpha, so the text is an opaque dark gray; setTextSize(12) is
            // in sp.
            tvName.setTextColor(0xff313131);
            tvName.setGravity(Gravity.CENTER_HORIZONTAL);
            head.addView(tvName);

            TextView tvTime = new TextView(CallBackActivity.this);
            tvTime.setLayoutParams(tvParams);
            tvTime.setText(String.valueOf(entity.getUnLoginDays()));
            tvTime.setTextSize(12);
            tvTime.setTextColor(0xff313131);
            tvTime.setGravity(Gravity.CENTER_HORIZONTAL);
            head.addView(tvTime);

            LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(CommonUtil.dip2px(50),ViewGroup.LayoutParams.WRAP_CONTENT,1);
            ImageView ivMsg = new ImageView(CallBackActivity.this);
            ivMsg.setImageResource(R.mipmap.recall);
            ivMsg.setLayoutParams(ivParams);
            ivMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack(entity.getId());
                }
            });
            head.addView(ivMsg);

            callBackLL.addView(head);
        }
    }

    /**
     * Starts the share first and then sends the recall request right away, without waiting; the
     * share listener's callbacks are empty, so the share outcome does not affect the request.
     */
    private void callBack(String id){
        DecimalFormat myformat = new DecimalFormat("#0.00");
        // Example: a goldNumAll of 123456 gives 12.3456, which the "#0.00" pattern formats as
        // "12.35"; 500 gives "0.05".
        double cash = User.goldNumAll/10000f;
        // The shared link carries iconUrl, the formatted amount and inviteCode as query parameters
        // appended to CallBackShareURL.
        JShareUtil.shareUrl2WeChat(BaseApplication.CallBackShareURL + "?url="+User.iconUrl+"&num="+  myformat.format(cash)+"&inviteCode="+User.inviteCode,"你已成功到账20000金币","立即登录领取！",CallBackActivity.this, new PlatActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> data) {

            }

            @Override
            public void onError(Platform platform, int i, int i1, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        Log.e(tag,"召回好友 分享微信："+BaseApplication.CallBackShareURL + "?url="+User.iconUrl+"&num="+  myformat.format(cash)+"&inviteCode="+User.inviteCode);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        // id is the friendId taken from the row that was tapped.
        requestParams.put("id", id);

        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);

        Log.e(tag,"ClickCallBack url:http://203.0.113.10:8083/News/user/recall?id=" + id);
        // The response is only logged; a failure only shows a toast, and no row changes either
        // way.
        client.get(BaseApplication.ServerURL + "/News/user/recall", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String successStr) {
                super.onSuccess(statusCode, headers, successStr);

                try {
                    JSONObject jsonObject = new JSONObject(successStr);
                    Log.e(tag,"ClickCallBack object:"+jsonObject);

                } catch (JSONException e) {
                    Log.e(tag,"ClickCallBack JSONException:"+e.toString());
                    ToastUtils.showToast("ClickCallBack JSONException");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String responseString) {
                super.onFailure(statusCode, error, responseString);
                Log.e(tag,"ClickCallBack onFailure:"+error.toString());
                ToastUtils.showToast("ClickCallBack 连接服务器失败，请稍后再试");
            }
        });
    }
}
