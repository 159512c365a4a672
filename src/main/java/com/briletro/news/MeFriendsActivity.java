/*
 * Shows an invite-friends screen with two tabs: one with the user's invite code and share buttons,
 * and one listing friends with their gold figures. onCreate binds the views, starts an
 * asynchronous fetch of the friend list, and then wires the click handling. The fetch's success
 * callback appends parsed entries to friendList and builds one row per entry inside
 * addFriendsListLL. onClick switches the tab views, copies the invite code, opens other screens,
 * or builds a share link. All user data is read from static fields on User and BaseApplication,
 * not passed in.
 */
package com.briletro.news;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briletro.news.base.BaseApplication;
import com.briletro.news.entity.FriendEntity;
import com.briletro.news.entity.User;
import com.briletro.news.utils.CommonUtil;
import com.briletro.news.utils.DialogUtil;
import com.briletro.news.utils.JShareUtil;
import com.briletro.news.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the one click listener for all seven clickable views, and onClick tells them
 * apart by view id.
 */
public class MeFriendsActivity extends AppCompatActivity implements View.OnClickListener{

    @BindView(R.id.me_friends_chooseRL)
    RelativeLayout chooseRL;
    @BindView(R.id.me_friends_inviteFriendsIV)
    ImageView inviteFriendsIV;
    @BindView(R.id.me_friends_friendsListIV)
    ImageView friendsListIV;
    @BindView(R.id.me_friends_inviteCodeTV)
    TextView inviteCodeTV;
    @BindView(R.id.me_friends_inviteSkillIV)
    ImageView inviteSkillIV;
    @BindView(R.id.me_friends_callBackIV)
    ImageView callBackIV;
    @BindView(R.id.me_friends_friendsListLL)
    LinearLayout friendsListLL;
    @BindView(R.id.me_friends_addFriendsListLL)
    LinearLayout addFriendsListLL;
    @BindView(R.id.me_friends_nullIV)
    ImageView nullIV;
    @BindView(R.id.me_friends_bottom_weChatIV)
    ImageView bottom_weChatIV;
    @BindView(R.id.me_friends_bottom_codeIV)
    ImageView bottom_codeIV;
    @BindView(R.id.me_friends_bottom_qqIV)
    ImageView bottom_qqIV;

    /**
     * Holds the entries parsed from the friend-list response. It starts empty and is only appended
     * to by the request callback. onClick reads its size to choose between the row container and
     * the empty-state image.
     */
    private List<FriendEntity> friendList;

    private static final String tag = "MeFriendsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_friends);
        ButterKnife.bind(this);
        // The list must exist before getFriendList runs, because the response callback adds to it
        // directly.
        friendList = new ArrayList<>();
        // The request is asynchronous, so initView runs before any rows exist. Rows are added to
        // addFriendsListLL later, when the response arrives.
        getFriendList();
        initView();
        PushAgent.getInstance(this).onAppStart();
    }

    private void initView() {
        // The code is shown only when BaseApplication.login is set; otherwise the label appears
        // without a code.
        if (BaseApplication.login) {
            inviteCodeTV.setText("我的邀请码 "+ User.inviteCode);
        } else {
            inviteCodeTV.setText("我的邀请码");
        }
        inviteFriendsIV.setOnClickListener(this);
        friendsListIV.setOnClickListener(this);
        inviteCodeTV.setOnClickListener(this);
        callBackIV.setOnClickListener(this);
        bottom_weChatIV.setOnClickListener(this);
        bottom_codeIV.setOnClickListener(this);
        bottom_qqIV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The two tab cases are mirror images. Each one hides its own tab button, shows the other
        // one, and swaps the background of chooseRL. Only the list tab shows callBackIV and
        // friendsListLL.
        switch (view.getId()) {
            case R.id.me_friends_inviteFriendsIV: //邀请好友
                chooseRL.setBackgroundResource(R.mipmap.me_order);
                inviteFriendsIV.setVisibility(View.INVISIBLE);
                friendsListIV.setVisibility(View.VISIBLE);
                inviteCodeTV.setVisibility(View.VISIBLE);
                inviteSkillIV.setVisibility(View.VISIBLE);
                callBackIV.setVisibility(View.GONE);
                friendsListLL.setVisibility(View.GONE);
                break;
            // Chooses the empty-state image or the rows from the size of friendList at click time.
            // If the user opens this tab before the response arrives, the empty image stays until
            // the tab is clicked again.
            case R.id.me_friends_friendsListIV:  //好友列表
                chooseRL.setBackgroundResource(R.mipmap.me_order6);
                inviteFriendsIV.setVisibility(View.VISIBLE);
                friendsListIV.setVisibility(View.INVISIBLE);
                inviteCodeTV.setVisibility(View.GONE);
                inviteSkillIV.setVisibility(View.GONE);
                callBackIV.setVisibility(View.VISIBLE);
                friendsListLL.setVisibility(View.VISIBLE);
                if (friendList == null || friendList.size() == 0) {
                    addFriendsListLL.setVisibility(View.GONE);
                    nullIV.setVisibility(View.VISIBLE);
                } else {
                    addFriendsListLL.setVisibility(View.VISIBLE);
                    nullIV.setVisibility(View.GONE);
                }
                break;
            case R.id.me_friends_callBackIV:
                startActivity(new Intent(MeFriendsActivity.this, CallBackActivity.class));
                break;
            case R.id.me_friends_inviteCodeTV: //我的邀请码
                // Copying needs a logged-in user, since User.inviteCode is the value placed on the
                // clipboard; otherwise the login dialog is shown instead.
                if (BaseApplication.login) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("我的邀请码", User.inviteCode));
                    ToastUtils.showToast("复制成功");
                } else {
                    DialogUtil.showLoginDialog(MeFriendsActivity.this);
                }
                break;
            case R.id.me_friends_bottom_weChatIV: //微信
                // The query carries the URL-encoded avatar URL, the total gold divided by
                // MeMoneyActivity.rate, and the invite code. The division is done in float and
                // formatted "#0.00". For example, goldNumAll 1234 with a rate of 1000 gives 1.234,
                // which becomes "1.23", and 0.5 becomes "0.50".
                String url = BaseApplication.MeFriendShareURL + "?url="
                        + Uri.encode(User.iconUrl)   //用户头像
                        + "&num=" + new DecimalFormat("#0.00").format(((float)User.goldNumAll / MeMoneyActivity.rate))  //投喂的金币总数
                        + "&inviteCode=" + User.inviteCode; //用户邀请码
                JShareUtil.shareUrl2WeChat(url, "晨资讯",
                        BaseApplication.ShareDes, MeFriendsActivity.this, JShareUtil.sharePlatActionListener);
                // The logged link repeats the shared one, except that the avatar URL is left
                // unencoded.
                Log.e(tag, "邀请朋友 微信：" + BaseApplication.MeFriendShareURL + "?url="
                        + User.iconUrl   //用户头像
                        + "&num=" + new DecimalFormat("#0.00").format(((float)User.goldNumAll / MeMoneyActivity.rate))  //投喂的金币总数
                        + "&inviteCode=" + User.inviteCode //用户邀请码
                );
                break;
            case R.id.me_friends_bottom_qqIV: //朋友圈
                // Builds the same link as the case above but passes it to the zone share method,
                // even though the clicked view is bottom_qqIV.
                String zoneUrl = BaseApplication.MeFriendShareURL + "?url="
                        + Uri.encode(User.iconUrl)   //用户头像
                        + "&num=" + new DecimalFormat("#0.00").format(((float)User.goldNumAll / MeMoneyActivity.rate))  //投喂的金币总数
                        + "&inviteCode=" + User.inviteCode; //用户邀请码
                JShareUtil.shareUrl2WeChatZone(zoneUrl, "晨资讯",
                        BaseApplication.ShareDes, MeFriendsActivity.this, JShareUtil.sharePlatActionListener);
                Log.e(tag, "邀请朋友 朋友圈：" + BaseApplication.MeFriendShareURL + "?url="
                        + User.iconUrl   //用户头像
                        + "&num=" + new DecimalFormat("#0.00").format(((float)User.goldNumAll / MeMoneyActivity.rate))  //投喂的金币总数
                        + "&inviteCode=" + User.inviteCode //用户邀请码
                );
                break;
            case R.id.me_friends_bottom_codeIV: //输入邀请码
                startActivity(new Intent(MeFriendsActivity.this, MeInputCodeActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 添加好友投喂列表
     * @param friendEntityList
     */
    private void addFriendLL(List<FriendEntity> friendEntityList) {
        // A null or empty list adds nothing, so the container keeps whatever rows it already has.
        if (friendEntityList == null || friendEntityList.size() == 0) {
            return;
        }

        // Each entry becomes one horizontal row of three equal columns: name, gold amount and gold
        // contribution.
        for (int i = 0; i < friendEntityList.size(); i++) {
            FriendEntity friendEntity = friendEntityList.get(i);

            LinearLayout linearLayout = new LinearLayout(MeFriendsActivity.this);
            LinearLayout.LayoutParams LLPa = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixel values, not dip, so the gap between rows depends on
            // screen density.
            LLPa.setMargins(0, 8, 0, 8);
            linearLayout.setLayoutParams(LLPa);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView nameTV = new TextView(MeFriendsActivity.this);
            // All three columns share this one params object. Each gets a 50dp base width and
            // weight 1, so any spare row width is split evenly between them.
            LinearLayout.LayoutParams paramsTV = new LinearLayout.LayoutParams(CommonUtil.dip2px(50),
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            nameTV.setLayoutParams(paramsTV);
            nameTV.setText(friendEntity.getName());
            nameTV.setTextSize(12);
            nameTV.setTextColor(0xFF313131);
            nameTV.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout.addView(nameTV);

            TextView goldTV = new TextView(MeFriendsActivity.this);
            goldTV.setLayoutParams(paramsTV);
            goldTV.setText(String.valueOf(friendEntity.getGoldAmount()));
            goldTV.setTextSize(12);
            goldTV.setTextColor(0xFF313131);
            goldTV.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout.addView(goldTV);

            TextView goldContributionTV = new TextView(MeFriendsActivity.this);
            goldContributionTV.setLayoutParams(paramsTV);
            goldContributionTV.setText(String.valueOf(friendEntity.getGoldContribution()));
            goldContributionTV.setTextSize(12);
            goldContributionTV.setTextColor(0xFF313131);
            goldContributionTV.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout.addView(goldContributionTV);

            // Rows are appended in list order, and nothing here clears the container first.
            addFriendsListLL.addView(linearLayout);
        }
    }

    /**
     * 获取投喂好友列表请求
     */
    private void getFriendList() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(User.id));
        // The 5000 ms timeout with zero retries means one attempt, after which onFailure reports
        // the error.
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);

        Log.e(tag, "url:http://203.0.113.10:8083/News/user/friendlist?id=" + User.id);

        // The user id is sent as the query parameter "id". User.id is read when the request is
        // built, so it must already hold the signed-in user.
        client.get(BaseApplication.ServerURL + "/News/user/friendlist", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                try {
                    JSONObject object = new JSONObject(responseString);
                    // The response must be an object whose "result" array holds objects with
                    // "name", "goldAmount" and "goldContribution". A missing key or a non-integer
                    // value throws JSONException.
                    JSONArray array = object.getJSONArray("result");
                    Log.e(tag, "result:" + array);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject temp = array.getJSONObject(i);
                        FriendEntity friendEntity = new FriendEntity();
                        friendEntity.setName(temp.getString("name"));
                        friendEntity.setGoldAmount(temp.getInt("goldAmount"));
                        friendEntity.setGoldContribution(temp.getInt("goldContribution"));
                        friendList.add(friendEntity);
                    }
                    // Entries are only added as rows after the whole array has parsed. If an entry
                    // fails to parse, the ones before it stay in friendList but get no rows.
                    addFriendLL(friendList);

                } catch (JSONException e) {
                    // A parse failure is shown to the user only as a short toast, with the details
                    // kept in the log.
                    Log.e(tag, "JSONException:" + e.toString());
                    ToastUtils.showToast("JSONException");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, String response) {
                super.onFailure(statusCode, throwable, response);
                // The failure callback only logs and shows a toast, so the list stays empty and
                // the list tab will show the empty-state image.
                Log.e(tag, "onFailure:" + throwable.toString());
                ToastUtils.showToast("获取好友信息失败，请稍后再试");
            }
        });
    }
}
