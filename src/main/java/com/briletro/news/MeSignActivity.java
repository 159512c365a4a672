/*
 * Shows the weekly sign-in page and signs the user in automatically. onCreate copies the sign-in
 * and task counters from the static User fields. initView then draws which of the seven day icons
 * are already covered and which tasks, chests, invite and callback rewards are complete. If today
 * is not signed yet, signUpload sends the day's gold reward to the server. On success it covers
 * the new day icon, overwrites the User fields with the server's values, notifies MeNewFragment
 * and opens a dialog. That dialog's share button composes an image off the main thread and shares
 * it to WeChat Moments.
 */
package com.briletro.news;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.briletro.news.base.BaseApplication;
import com.briletro.news.entity.User;
import com.briletro.news.fragment.MeNewFragment;
import com.briletro.news.utils.BitmapUtil;
import com.briletro.news.utils.GlideCircleTransform;
import com.briletro.news.utils.JShareUtil;
import com.briletro.news.utils.QRCodeUtil;
import com.briletro.news.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MeSignActivity extends AppCompatActivity implements View.OnClickListener
{
    private static final String tag="MeSignActivity";

    /**
     * Static, so it is shared by every instance of this activity; onCreate resets it from
     * User.isSign each time the page opens.
     */
    private static boolean isSign=false;//本天是否签到
    /**
     * Static copy of User.signDays, capped at 7 in onCreate; initView and refreshUI use it to
     * choose which day icons to cover.
     */
    private static int signDays=0;//本周签到天数
    /**
     * Indexed by the number of days already signed this week, so index 0 is the reward for the
     * first sign-in; e.g. with 2 days already signed, today's reward is signGoldNum[2] = 666.
     */
    private static final int signGoldNum[]={3000,555,666,2000,2200,1500};//本周1-6日签到对应奖励
    /**
     * Used when 6 or 7 days are already signed, because signGoldNum has only six entries.
     */
    private static final int signSeven=5000;//本周7日签到奖励
    /**
     * Created anew by each showSignDialog call; the share thread dismisses it on the UI thread
     * before sharing.
     */
    private Dialog signDialog;

    /**
     * All views below are bound by ButterKnife.bind in onCreate, so they are null until that call.
     * first*IV are the seven day icons, and cover*IV are overlays made visible for days already
     * signed.
     */
    @BindView(R.id.me_sign_signDaysTV)
    TextView signDaysTV;
    @BindView(R.id.me_sign_first1IV)
    ImageView first1IV;
    @BindView(R.id.me_sign_first2IV)
    ImageView first2IV;
    @BindView(R.id.me_sign_first3IV)
    ImageView first3IV;
    @BindView(R.id.me_sign_first4IV)
    ImageView first4IV;
    @BindView(R.id.me_sign_first5IV)
    ImageView first5IV;
    @BindView(R.id.me_sign_first6IV)
    ImageView first6IV;
    @BindView(R.id.me_sign_first7IV)
    ImageView first7IV;
    @BindView(R.id.me_sign_cover1IV)
    ImageView cover1IV;
    @BindView(R.id.me_sign_cover2IV)
    ImageView cover2IV;
    @BindView(R.id.me_sign_cover3IV)
    ImageView cover3IV;
    @BindView(R.id.me_sign_cover4IV)
    ImageView cover4IV;
    @BindView(R.id.me_sign_cover5IV)
    ImageView cover5IV;
    @BindView(R.id.me_sign_cover6IV)
    ImageView cover6IV;
    @BindView(R.id.me_sign_cover7IV)
    ImageView cover7IV;

    @BindView(R.id.me_sign_newTimeTV)
    TextView newTimeTV;
    @BindView(R.id.me_sign_newTime_iconLL)
    LinearLayout newTime_iconLL;
    @BindView(R.id.me_sign_newTime_completeIV)
    ImageView newTime_completeIV;

    @BindView(R.id.me_sign_searchTimeTV)
    TextView searchTimeTV;
    @BindView(R.id.me_sign_searchTime_iconLL)
    LinearLayout searchTime_iconLL;
    @BindView(R.id.me_sign_searchTime_completeIV)
    ImageView searchTime_completeIV;

    @BindView(R.id.me_sign_shareTimeTV)
    TextView shareTimeTV;
    @BindView(R.id.me_sign_shareTime_iconLL)
    LinearLayout shareTime_iconLL;
    @BindView(R.id.me_sign_shareTime_completeIV)
    ImageView shareTime_completeIV;

    @BindView(R.id.me_sign_chest1_iconLL)
    LinearLayout chest1_iconLL;
    @BindView(R.id.me_sign_chest1_completeIV)
    ImageView chest1_completeIV;
    @BindView(R.id.me_sign_chest2_iconLL)
    LinearLayout chest2_iconLL;
    @BindView(R.id.me_sign_chest2_completeIV)
    ImageView chest2_completeIV;
    @BindView(R.id.me_sign_chest3_iconLL)
    LinearLayout chest3_iconLL;
    @BindView(R.id.me_sign_chest3_completeIV)
    ImageView chest3_completeIV;
    @BindView(R.id.me_sign_chest4_iconLL)
    LinearLayout chest4_iconLL;
    @BindView(R.id.me_sign_chest4_completeIV)
    ImageView chest4_completeIV;

    @BindView(R.id.me_sign_callBackRL)
    RelativeLayout callBackRL;
    @BindView(R.id.me_sign_callBack_iconLL)
    LinearLayout callBack_iconLL;
    @BindView(R.id.me_sign_callBack_completeIV)
    ImageView callBack_completeIV;

    @BindView(R.id.me_sign_inviteRL)
    RelativeLayout inviteRL;
    @BindView(R.id.me_sign_invite_view)
    View invite_view;
    @BindView(R.id.me_sign_invite_iconLL)
    LinearLayout invite_iconLL;
    @BindView(R.id.me_sign_invite_completeIV)
    ImageView invite_completeIV;

    /**
     * Copied from User in onCreate and only read when initView builds the task rows.
     */
    private int newTime=0,videoTime=0,searchTime=0,shareTime=0;//阅读新闻次数，看视频次数，搜索次数，分享次数
    /**
     * Both the share row's "/3" text and its completion check use this value.
     */
    private int task_shareTime=3;//分享次数的任务

    /**
     * The four signDialog_* views are looked up from the inflated dialog layout in showSignDialog,
     * not bound by ButterKnife.
     */
    private TextView signDialog_moneyTV;//签到成功弹框人民币
    private TextView signDialog_goldTV;//签到成功弹框金币数量
    private ImageView signDialog_iconIV;//签到成功弹框采集用户头像
    private ImageView signDialog_shareIV;//签到成功弹框分享

    /**
     * The order matters: the User counters are copied first, then the views are bound, then
     * initView draws the current state, and only then can signUpload start the request. Its
     * success callback writes to views that must already be bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_sign);
        PushAgent.getInstance(this).onAppStart();

        // Capped so that initView's switch, which handles 0 to 7, always finds a case; a count of
        // 9 is shown as 7.
        signDays=User.signDays;
        if(signDays>7)
            signDays=7;
        isSign=User.isSign;
        newTime=User.newTime;
        searchTime=User.searchTime;
        videoTime=User.videoTime;
        shareTime=User.shareTime;

        // Must run before initView, which uses the bound views.
        ButterKnife.bind(this);
        initView();
        // Reads User.signDays directly rather than the capped copy, so the reward is chosen from
        // the raw server count.
        if(User.isSign==false)
        {
            // With User.signDays of 0 to 5 the reward comes from the table; e.g. 0 days signed
            // gives 3000 gold for today.
            if(User.signDays<signGoldNum.length)
            {
                signUpload(signGoldNum[User.signDays]);
            }else
            if(User.signDays==6||User.signDays==7)
            {
                // Only 6 or 7 days already signed reach this branch, and both get the seventh-day
                // reward of 5000.
                signUpload(signSeven);
            }else
            {
                // Any count above 7 only shows a toast, and no request is sent.
                ToastUtils.showToast("签到天数出错");
            }
        }
    }

    /**
     * Draws the page purely from the fields copied in onCreate and the User statics; it makes no
     * network call itself except getInviteNew.
     */
    private void initView()
    {
        signDaysTV.setText("本周已累计签到"+signDays+"天");
        // For a count n, icons 1..n get their covers shown and icons n+1..7 get this activity as
        // their click listener. For example, signDays = 3 covers icons 1 to 3 and attaches
        // listeners to icons 4 to 7. At 7 every icon is covered and none is clickable.
        switch (signDays)
        {
            case 0:
            {
                first1IV.setOnClickListener(this);
                first2IV.setOnClickListener(this);
                first3IV.setOnClickListener(this);
                first4IV.setOnClickListener(this);
                first5IV.setOnClickListener(this);
                first6IV.setOnClickListener(this);
                first7IV.setOnClickListener(this);
                break;
            }
            case 1:
                cover1IV.setVisibility(View.VISIBLE);
                first2IV.setOnClickListener(this);
                first3IV.setOnClickListener(this);
                first4IV.setOnClickListener(this);
                first5IV.setOnClickListener(this);
                first6IV.setOnClickListener(this);
                first7IV.setOnClickListener(this);
                break;
            case 2:
                cover1IV.setVisibility(View.VISIBLE);
                cover2IV.setVisibility(View.VISIBLE);
                first3IV.setOnClickListener(this);
                first4IV.setOnClickListener(this);
                first5IV.setOnClickListener(this);
                first6IV.setOnClickListener(this);
                first7IV.setOnClickListener(this);
                break;
            case 3:
                cover1IV.setVisibility(View.VISIBLE);
                cover2IV.setVisibility(View.VISIBLE);
                cover3IV.setVisibility(View.VISIBLE);
                first4IV.setOnClickListener(this);
                first5IV.setOnClickListener(this);
                first6IV.setOnClickListener(this);
                first7IV.setOnClickListener(this);
                break;
            case 4:
                cover1IV.setVisibility(View.VISIBLE);
                cover2IV.setVisibility(View.VISIBLE);
                cover3IV.setVisibility(View.VISIBLE);
                cover4IV.setVisibility(View.VISIBLE);
                first5IV.setOnClickListener(this);
                first6IV.setOnClickListener(this);
                first7IV.setOnClickListener(this);
                break;
            case 5:
                cover1IV.setVisibility(View.VISIBLE);
                cover2IV.setVisibility(View.VISIBLE);
                cover3IV.setVisibility(View.VISIBLE);
                cover4IV.setVisibility(View.VISIBLE);
                cover5IV.setVisibility(View.VISIBLE);
                first6IV.setOnClickListener(this);
                first7IV.setOnClickListener(this);
                break;
            case 6:
                cover1IV.setVisibility(View.VISIBLE);
                cover2IV.setVisibility(View.VISIBLE);
                cover3IV.setVisibility(View.VISIBLE);
                cover4IV.setVisibility(View.VISIBLE);
                cover5IV.setVisibility(View.VISIBLE);
                cover6IV.setVisibility(View.VISIBLE);
                first7IV.setOnClickListener(this);
                break;
            case 7:
                cover1IV.setVisibility(View.VISIBLE);
                cover2IV.setVisibility(View.VISIBLE);
                cover3IV.setVisibility(View.VISIBLE);
                cover4IV.setVisibility(View.VISIBLE);
                cover5IV.setVisibility(View.VISIBLE);
                cover6IV.setVisibility(View.VISIBLE);
                cover7IV.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The "/10" in the label is fixed text, but completion is judged by
        // NewActivity.task_newTime; the search row below works the same way with
        // SearchActivity.task_searchTime.
        newTimeTV.setText("阅读10篇文章("+String.valueOf(newTime)+"/10)");
        // Once the threshold is reached, the row's icon group is hidden and the completed mark
        // shown; every task row below uses this same swap.
        if(newTime>=NewActivity.task_newTime)//阅读新闻任务
        {
            newTime_iconLL.setVisibility(View.GONE);
            newTime_completeIV.setVisibility(View.VISIBLE);
        }
        searchTimeTV.setText("搜索10次关键词("+String.valueOf(searchTime)+"/10)");
        if(searchTime>=SearchActivity.task_searchTime)//搜索任务
        {
            searchTime_iconLL.setVisibility(View.GONE);
            searchTime_completeIV.setVisibility(View.VISIBLE);
        }
        // Unlike the read and search rows, both the target shown and the completion test come from
        // task_shareTime.
        shareTimeTV.setText("分享3次("+String.valueOf(shareTime)+"/"+task_shareTime+")");
        if(shareTime>=task_shareTime)//分享三次任务
        {
            shareTime_iconLL.setVisibility(View.GONE);
            shareTime_completeIV.setVisibility(View.VISIBLE);
        }
        // The invite row is revealed only from 9 invites upward. Its completed state is decided
        // later by getInviteNew when the server replies.
        if(User.inviteNum>=9)
        {
            inviteRL.setVisibility(View.VISIBLE);
            invite_view.setVisibility(View.VISIBLE);
            getInviteNew();
        }
        // chestIndex counts opened chests, so the checks are cumulative; e.g. chestIndex = 2 marks
        // chests 1 and 2 complete and leaves 3 and 4 as they are.
        if(User.chestIndex>=1)//宝箱领取情况
        {
            chest1_iconLL.setVisibility(View.GONE);
            chest1_completeIV.setVisibility(View.VISIBLE);
        }
        if(User.chestIndex>=2)
        {
            chest2_iconLL.setVisibility(View.GONE);
            chest2_completeIV.setVisibility(View.VISIBLE);
        }
        if(User.chestIndex>=3)
        {
            chest3_iconLL.setVisibility(View.GONE);
            chest3_completeIV.setVisibility(View.VISIBLE);
        }
        if(User.chestIndex>=4)
        {
            chest4_iconLL.setVisibility(View.GONE);
            chest4_completeIV.setVisibility(View.VISIBLE);
        }
        // A completed callback reward only shows the completed mark. Otherwise the whole row
        // becomes a link to CallBackActivity.
        if(User.isCallBack==true)//回归奖励任务
        {
            callBack_iconLL.setVisibility(View.GONE);
            callBack_completeIV.setVisibility(View.VISIBLE);
        }else
        {
            callBackRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MeSignActivity.this,CallBackActivity.class));
                }
            });
        }
    }

    //签到在进入页面时自动完成，点击签到图标不执行操作
    @Override
    public void onClick(View view)
    {
        // Listeners are attached in initView only to unsigned day icons. Each case compares the
        // tapped icon with the next day to sign (icon k matches signDays == k-1) and then checks
        // isSign. Signing itself is never triggered from here, because it happens in onCreate.
        switch (view.getId())
        {
            case R.id.me_sign_first1IV:
            {
                if(signDays==0)
                {
                    if(isSign)
                    {
                    }
                }
                break;
            }
            case R.id.me_sign_first2IV:{
                if(signDays==1)
                {
                    if(isSign)
                    {
                    }
                }
                break;
            }

            case R.id.me_sign_first3IV:
            {
                if(signDays==2)
                {
                    if(isSign)
                    {
                    }
                }
                break;
            }
            case R.id.me_sign_first4IV:
            {
                if(signDays==3)
                {
                    if(isSign)
                    {
                    }
                }
                break;
            }
            case R.id.me_sign_first5IV:
            {
                if(signDays==4)
                {
                    if(isSign)
                    {
                    }
                }
                break;
            }
            case R.id.me_sign_first6IV:
            {
                if(signDays==5)
                {
                    if(isSign)
                    {
                    }
                }
                break;
            }
            case R.id.me_sign_first7IV:
            {
                if(signDays==6)
                {
                    if(isSign)
                    {
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /*
    签到成功弹框
     */
    private void showSignDialog(int goldReward)
    {
        // Builds a new dialog every time it is called; goldReward is only used for the text, and
        // the RMB figure is read from User.goldNumAll.
        signDialog = new Dialog(this, R.style.me_qrcodedialog);
        Window signWindow = signDialog.getWindow();
        signWindow.setGravity(Gravity.CENTER);
        View signView = View.inflate(this,R.layout.me_sign_signdialog,null);
        signWindow.setContentView(signView);
        // Only the WRAP_CONTENT width and height of these params are used, passed to the window so
        // the dialog sizes to its content.
        LinearLayout.LayoutParams signParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        signWindow.setLayout(signParams.width, signParams.height);
        signDialog_iconIV=signView.findViewById(R.id.me_signdialog_iconIV);
        signDialog_moneyTV=signView.findViewById(R.id.me_signdialog_moneyTV);
        signDialog_goldTV=signView.findViewById(R.id.me_signdialog_goldTV);
        signDialog_shareIV=signView.findViewById(R.id.me_signdialog_shareIV);
        //采集头像
        Glide.with(this).load(User.iconUrl).transform(new GlideCircleTransform(this)).into(signDialog_iconIV);
        //人民币
        DecimalFormat signRMB=new DecimalFormat("#0.00");
        // Converts the user's total gold to yuan by dividing by MeMoneyActivity.rate.
        // DecimalFormat "#0.00" then keeps two decimals and a leading zero; e.g. with a rate of
        // 10000, 15000 gold shows "1.50元" and 5000 shows "0.50元".
        float rmb=(float)User.goldNumAll/MeMoneyActivity.rate;
        signDialog_moneyTV.setText(signRMB.format(rmb)+"元");
        //金币
        signDialog_goldTV.setText("签到成功！今日签到奖励"+goldReward+"金币");
        //分享按钮
        signDialog_shareIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The work runs on a new thread because Glide's into(w, h).get() blocks until the
                // avatar bitmap is loaded, and that is not allowed on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Everything is drawn onto this background, and every position and
                            // size below is given on a 600-pixel-wide design and multiplied by
                            // ratio.
                            Bitmap bitmap_bg = BitmapFactory.decodeResource(getResources(), R.mipmap.sign_pop12);

                            // ratio maps design pixels to the real background width; e.g. a
                            // 1200-pixel-wide background gives ratio 2. The avatar then loads at
                            // 100×100, is scaled to 170 pixels and is drawn at (508, 290).
                            float ratio = bitmap_bg.getWidth() / 600f;
                            int width = bitmap_bg.getWidth();
                            int height = bitmap_bg.getHeight();
                            Log.e(tag,"first width:"+width+" height:"+height+" scale:"+ratio);
                            // 1、头像    GlideCircleTransform 圆形显示
                            Bitmap bitmap_icon = Glide.with(MeSignActivity.this).load(User.iconUrl).asBitmap()
                                    .transform(new GlideCircleTransform(MeSignActivity.this))
                                    .into((int) (50 * ratio), (int) (50 * ratio)).get();
                            int bw=bitmap_icon.getWidth();
                            int bh=bitmap_icon.getHeight();
                            // The avatar is loaded at 50 design pixels but drawn at 85. The matrix
                            // scales each axis separately from the loaded size to scale_into, so a
                            // loaded bitmap that is not square still comes out scale_into square.
                            int scale_into = (int) (85 * ratio);
                            Matrix matrix=new Matrix();
                            matrix.postScale((float) scale_into / bw, (float) scale_into / bh);
                            Bitmap resizeBmp = Bitmap.createBitmap(bitmap_icon,0,0,bw,bh,matrix,true);
                            Log.e(tag,"icon width:"+resizeBmp.getWidth()+" into:"+scale_into);
                            
                            // 头像位置
                            float into_x_icon = 254 * ratio;
                            // The x and y values for the avatar, amount and QR code are all design
                            // coordinates scaled by the same ratio.
                            float into_y_icon = 145 * ratio;
                            
                            // 金额位置
                            float into_x_rmb = 70 * ratio;
                            float into_y_rmb = 370 * ratio;
                            // 二维码位置
                            float into_x_qrcode = 465 * ratio;
                            float into_y_qrcode = 760 * ratio;

                            // 5、绘制图片
                            // 1、头像
                            Bitmap bitmap_and_icon = BitmapUtil.addBitmap2Bitmap(bitmap_bg, resizeBmp, (int) into_x_icon, (int) into_y_icon);
                            // 2、金额
                            DecimalFormat signRMB = new DecimalFormat("#0.00");
                            String rmb = signRMB.format((float) User.goldNumAll / MeMoneyActivity.rate) + "元";
                            // The amount is recomputed here in the same way as the dialog text, so
                            // the image and the dialog show the same figure.
                            Bitmap bitmap_and_rmb = BitmapUtil.addText2Bitmap(bitmap_and_icon, rmb, Color.parseColor("#f6e467"), (int) into_x_rmb, (int) into_y_rmb);
                            // 3、邀请码
                            int ref_font = (int) (30 * ratio);
                            // Unlike the amount, this call passes ref_font, scaled by ratio, as an
                            // extra size argument. The invite code is placed at design point (190,
                            // 886).
                            Bitmap bitmap_and_code = BitmapUtil.addText2Bitmap(bitmap_and_rmb, User.inviteCode, Color.RED, ref_font, (int) (190 * ratio), (int) (886 * ratio));
                            // 4、二维码
                            String encodeURL=BaseApplication.SignShareURL;
                            // The QR code encodes BaseApplication.SignShareURL at a square side of
                            // 150 design pixels, e.g. 300 pixels when ratio is 2.
                            int d = (int) (150 * ratio);
                            Bitmap qrode = QRCodeUtil.createQRCode(encodeURL, d, d);
                            Log.e(tag, "签到分享图片的二维码：" + BaseApplication.SignShareURL);
                            // Each BitmapUtil step takes the previous result as input, so the
                            // layers are applied in order: avatar, amount, invite code, then QR
                            // code.
                            Bitmap bitmap_and_qrcode = BitmapUtil.addBitmap2Bitmap(bitmap_and_code, qrode, (int) into_x_qrcode, (int) into_y_qrcode);

                            // The composed image is saved first because the share call takes a
                            // file path, not a bitmap.
                            final String path = BitmapUtil.saveBitmap(MeSignActivity.this,bitmap_and_qrcode);
                            // Dismissing the dialog and starting the share both touch UI, so they
                            // are posted back to the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run()
                                {
                                    signDialog.dismiss();
                                    //分享到微信朋友圈
                                    JShareUtil.shareImage2WeChatZone(path,MeSignActivity.this, JShareUtil.sharePlatActionListener);
                                }
                            });
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                            ToastUtils.showToast("分享失败");
                        }
                    }
                }).start();
            }
        });
        // Shown right away; the share button's thread may finish long after this method returns.
        signDialog.show();
    }

    /**
     * The back key finishes the activity, and the event is still passed on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode== KeyEvent.KEYCODE_BACK)
        {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /*
     签到上传
     * */
    private void signUpload(final int gold)
    {
        // Sends the day's reward as a GET to ServerURL + "/News/information/infor" with userId, a
        // fixed description and the gold amount. Its callbacks run after onCreate has returned.
        AsyncHttpClient client=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("userId",String.valueOf(User.id));       //用户ID
        params.put("dece","签到红包");                        //修改描述
        params.put("num",String.valueOf(gold));             //修改金币数
        Log.e(tag,"sign url:http://203.0.113.10:8083/News/information/infor?userId="+User.id
                +"&dece=签到红包&num="+gold);
        // Sets a 5-second timeout with zero retries, so a failed request reaches onFailure once
        // and is not repeated.
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0,5000);
        client.get(BaseApplication.ServerURL + "/News/information/infor",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                JSONObject object;
                try {
                    object = new JSONObject(responseBody);
                    object=object.getJSONObject("result");
                    Log.e(tag,"sign result:"+ object.toString());
                    String status=object.getString("message");
                    // The server reports success as message "0" inside "result". Any other value
                    // only shows a toast, and neither the UI nor User is changed.
                    if("0".equals(status))//签到成功(后台没有问题)
                    {
                        // Uses the local signDays captured in onCreate, not the server's new
                        // count. For example, signDays 3 covers icon 4; if the count was already
                        // capped at 7, refreshUI(8) changes nothing.
                        refreshUI(signDays+1);
                        Log.e(tag,"pre User.signDays:"+User.signDays
                                +" User.isSign:"+User.isSign+" User.goldNumToday:"+User.goldNumToday
                                +" User.goldNumAll:"+User.goldNumAll);
                        //刷新数据
                        User.signDays=object.getInt("signDays");
                        // After this, the User fields hold the server's values, but this
                        // activity's static signDays and isSign still hold the values copied in
                        // onCreate.
                        int issign=object.getInt("isSign");
                        if(issign==1)
                            User.isSign=true;
                        else
                            User.isSign=false;
                        User.goldNumToday=object.getInt("goldNumToday");//金币数
                        User.goldNumAll=object.getInt("goldNumAll");//金币数
                        //跟新用户头像组件（金币变化）
                        MeNewFragment.sendBroadcastToMeNewFragment(MeSignActivity.this);
                        Log.e(tag,"aft User.signDays:"+User.signDays
                                +" User.isSign:"+User.isSign+" User.goldNumToday:"+User.goldNumToday
                                +" User.goldNumAll:"+User.goldNumAll);
                        //签到成功弹框
                        if(!isFinishing())
                        {
                            // The response can arrive after the user has left the page. Showing a
                            // dialog on a finishing activity would fail, so the dialog is only
                            // shown while the activity is still active.
                            showSignDialog(gold);
                        }
                    }else //签到失败
                    {
                        // A JSON parse error in the response is caught below and only produces a
                        // toast, also leaving User untouched.
                        ToastUtils.showToast("后台更新数据失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast("JSONException");
                }


            }

            @Override
            public void onFailure(int statusCode, Throwable error, String responseBody) {
                // Logs and toasts, then defers to the default handler; no state is changed, so the
                // page can be reopened to try again.
                Log.e(tag, "sign onFailure statusCode:" + statusCode +" error:"+ error.toString());
                error.printStackTrace();
                ToastUtils.showToast("签到失败，请检查网络连接");
                super.onFailure(statusCode, error, responseBody);
            }
        });
    }

    //刷新签到图标
    private void refreshUI(int days) {
        // Only the icon for the given day is covered and made unclickable. The earlier icons are
        // assumed to be covered already by initView. Values outside 1 to 7 leave the page as it
        // is.
        switch (days) {
            case 1:
                cover1IV.setVisibility(View.VISIBLE);
                first1IV.setOnClickListener(null);
                signDaysTV.setText("本周已签到1天");
                break;
            case 2:
                cover2IV.setVisibility(View.VISIBLE);
                first2IV.setOnClickListener(null);
                signDaysTV.setText("本周已签到2天");
                break;

            case 3:
                cover3IV.setVisibility(View.VISIBLE);
                first3IV.setOnClickListener(null);
                signDaysTV.setText("本周已签到3天");
                break;
            case 4:
                cover4IV.setVisibility(View.VISIBLE);
                first4IV.setOnClickListener(null);
                signDaysTV.setText("本周已签到4天");
                break;

            case 5:
                cover5IV.setVisibility(View.VISIBLE);
                first5IV.setOnClickListener(null);
                signDaysTV.setText("本周已签到5天");
                break;

            case 6:
                cover6IV.setVisibility(View.VISIBLE);
                first6IV.setOnClickListener(null);
                signDaysTV.setText("本周已签到6天");
                break;
            case 7:
                cover7IV.setVisibility(View.VISIBLE);
                first7IV.setOnClickListener(null);
                signDaysTV.setText("本周已签到7天");
                break;
            default:
                break;
        }
    }


    /*
    获取邀请注册的是否成功
     */
    private void getInviteNew() {
        // Called only from initView when User.inviteNum is at least 9. Asks the server whether the
        // first invite has succeeded, with the same 5-second, no-retry settings as signUpload.
        AsyncHttpClient client=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("id",String.valueOf(User.id));
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0,5000);
        Log.e(tag,"InviteNew url:http://203.0.113.10:8083/News/user/getInviteSucessOne?id="+User.id);
        client.get(BaseApplication.ServerURL + "/News/user/getInviteSucessOne",params,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                super.onSuccess(i, headers, s);
                try {
                    JSONObject object=new JSONObject(s);
                    object=object.getJSONObject("result");
                    Log.e(tag,"InviteNew result:"+object);
                    //判断服务器后台状态
                    int state=object.getInt("inviteSucessOne");
                    // Any value other than 1, including 0, sets inviteNew to false. A missing key
                    // throws JSONException and leaves inviteNew unchanged.
                    if(state==1)//邀请普通有礼成功
                        User.inviteNew=true;
                    else
                        User.inviteNew=false;
                    // Only the true case changes the view; when false, the row keeps the default
                    // icon it was given in the layout.
                    if(User.inviteNew==true)
                    {
                        invite_iconLL.setVisibility(View.GONE);
                        invite_completeIV.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    Log.e(tag,"InviteNew JSONException:"+e.toString());
                    ToastUtils.showToast("JSONException");
                }
            }

            @Override
            public void onFailure(int i, Throwable throwable, String s) {
                super.onFailure(i, throwable, s);
                Log.e(tag,"InviteNew onFailure:"+throwable.toString());
                ToastUtils.showToast("连接服务器失败，请稍后再试");
            }
        });
    }
}
