/*
 * Shows the profile tab: avatar, name, today's and total coin counts with a cash estimate, and the
 * cash total, plus rows that open the sign, earnings, record, friends, message, invite-code,
 * settings and profile screens. The inflated view is cached in a field and reused across calls to
 * loadViewLayout. processLogic registers a receiver that either refreshes the figures or runs a
 * guide overlay, depending on which broadcast arrives. Every click goes through the one onClick
 * switch, including clicks on the invite dialog, which is built on first use. Most branches there
 * first check BaseApplication.login and otherwise show the login dialog. All displayed figures are
 * read from static fields of User, so they are redrawn when initView runs or a cc broadcast is
 * received.
 */
package com.briletro.news.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.briletro.news.MeFriendsActivity;
import com.briletro.news.MeInputCodeActivity;
import com.briletro.news.MeIssueActivity;
import com.briletro.news.MeLoginActivity;
import com.briletro.news.MeMessageActivity;
import com.briletro.news.MeMoneyActivity;
import com.briletro.news.MeRecordActivity;
import com.briletro.news.MeSetActivity;
import com.briletro.news.MeSetInforActivity;
import com.briletro.news.MeSignActivity;
import com.briletro.news.MeXinxiActivity;
import com.briletro.news.R;
import com.briletro.news.base.BaseApplication;
import com.briletro.news.base.BaseFragment;
import com.briletro.news.entity.User;
import com.briletro.news.utils.AdUtil;
import com.briletro.news.utils.CommonUtil;
import com.briletro.news.utils.DialogUtil;
import com.briletro.news.utils.GlideCircleTransform;
import com.briletro.news.utils.GuideUtil;
import com.briletro.news.utils.JShareUtil;
import com.briletro.news.utils.QRCodeUtil;
import com.briletro.news.utils.ToastUtils;

import java.text.DecimalFormat;

public class MeNewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static field, assigned by loadViewLayout when the layout is first inflated. Both initView
     * and the refresh branch of the receiver load the avatar into it.
     */
    private static ImageView iconIV;
    /**
     * The single instance that getInstance hands out.
     */
    private static MeNewFragment meNewFragment;
    /**
     * Public static handle to the issue row. The guide2 step highlights it, and initView attaches
     * the click listener to it.
     */
    public static RelativeLayout issueRL;
    @BindView(R.id.me_signIV)
    ImageView signIV;
    @BindView(R.id.me_moneyLL)
    LinearLayout moneyLL;
    @BindView(R.id.me_recordLL)
    LinearLayout recordLL;
    @BindView(R.id.me_friendsLL)
    LinearLayout friendsLL;
    @BindView(R.id.me_messageLL)
    LinearLayout messageLL;
    @BindView(R.id.me_signRL)
    RelativeLayout signRL;
    @BindView(R.id.me_inputCodeRL)
    RelativeLayout inputCodeRL;
    @BindView(R.id.me_luckyRL)
    RelativeLayout luckyRL;
    @BindView(R.id.me_collectRL)
    RelativeLayout collectRL;
    @BindView(R.id.me_setRL)
    RelativeLayout setRL;

    @BindView(R.id.me_iconLL)
    LinearLayout iconLL;
    @BindView(R.id.me_nameTV)
    TextView nameTV;
    @BindView(R.id.me_goldNumTodayLL)
    LinearLayout goldNumTodayLL;
    @BindView(R.id.me_goldNumTodayTV)
    TextView goldNumTodayTV;
    @BindView(R.id.me_goldNumCashTV)
    TextView goldNumCashTV;
    @BindView(R.id.me_goldNumAllLL)
    LinearLayout goldNumAllLL;
    @BindView(R.id.me_goldNumAllTV)
    TextView goldNumAllTV;
    @BindView(R.id.me_crashNumAllLL)
    LinearLayout crashNumAllLL;
    @BindView(R.id.me_cashNumTV)
    TextView cashNumTV;
    @BindView(R.id.me_QRCodeFL)
    FrameLayout QRCodeFL;
    @BindView(R.id.me_lampTV)
    TextView lampTV;
    @BindView(R.id.me_bannerContainer)
    FrameLayout bannerContainer;
    @BindView(R.id.me_friendsIV)
    ImageView friendsIV;
    @BindView(R.id.me_friendsCircleIV)
    ImageView friendsCircleIV;
    /**
     * Built once by showQRCodeDialog and then reused. The receiver's refresh branch updates the
     * dialog's child views only when this is non-null, so none of them is touched before the
     * dialog is first opened.
     */
    private Dialog QRCodeDialog;
    private ImageView QRCodeDialog_iconIV;
    private TextView QRCodeDialog_nameTV;
    private TextView QRCodeDialog_inviteTV;
    private ImageView QRCodeDialog_copyIV;
    private ImageView QRCodeDialog_wechatZoneIV;
    private ImageView QRCodeDialog_qZoneIV;
    private ImageView QRCodeDialog_qqIV;
    private ImageView QRCodeDialog_wechatIV;
    private ImageView QRCodeDialog_weiboIV;
    private ImageView QRCodeDialog_QRCodeIV;

    private static final String tag = "MeNewFragment";
    /**
     * Request codes for startActivityForResult. SET is used both for the settings screen and for
     * the profile screen opened from the avatar row.
     */
    private static final int SIGN = 1;
    private static final int MONEY = 2;
    private static final int SET = 3;
    private static final int LOGIN = 4;
    private static final int INPUTCODE = 5;
    /**
     * Root view cached across loadViewLayout calls, so the layout is inflated and bound only once
     * per fragment instance.
     */
    private View view;
    /**
     * Held so that onDestroy can cancel the endlessly repeating animator started by
     * startFlashAnim.
     */
    private ValueAnimator flashAnim;
    /**
     * Registered in processLogic and unregistered in onDestroy; both calls must use this same
     * instance.
     */
    DynamicReceiver dynamicReceiver;
    /**
     * Gives the cash estimate two fixed decimals; for example, 25000 coins gives 2.5, which prints
     * as 2.50.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");//设置保留位数

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MeNewFragment getInstance() {
        if (meNewFragment == null) {
            meNewFragment = new MeNewFragment();
        }
        return meNewFragment;
    }

    /**
     * Undoes what processLogic set up; both the receiver and flashAnim are assigned there, so this
     * relies on processLogic having run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(dynamicReceiver);
        flashAnim.cancel();
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        // A cached view may still be attached to the parent from an earlier creation. Removing it
        // lets the caller attach it again, because a view can have only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            // Inflated without a parent, and the returned view is attached by the caller. Binding
            // here fills the @BindView fields, and the two findViewById calls fill the static
            // fields.
            view = inflater.inflate(R.layout.fragment_menew, null);
            ButterKnife.bind(this, view);
            issueRL = (RelativeLayout) view.findViewById(R.id.me_issueRL);
            iconIV = (ImageView) view.findViewById(R.id.me_iconIV);

        }

        return view;
    }

    /**
     * Binds the annotated fields again, against the base class's rootView rather than the view
     * passed in.
     */
    @Override
    protected void bindViews(View view) {
        ButterKnife.bind(this, rootView);
    }

    /**
     * Registers for the three actions DynamicReceiver handles before the views are filled, then
     * starts the marquee and the flash effect.
     */
    @Override
    protected void processLogic() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cc");
        filter.addAction("guide2");
        filter.addAction("guide4");
        dynamicReceiver = new DynamicReceiver();
        getActivity().registerReceiver(dynamicReceiver, filter);
        initView();

        // Selecting the TextView is what lets a marquee ellipsize, when the layout sets one, start
        // scrolling.
        lampTV.setSelected(true);

        startFlashAnim(friendsCircleIV);

    }

    /**
     * Fades the given image's alpha from 1 down to 0.3 and back to 1 over 3 seconds, repeating
     * until cancelled.
     */
    private void startFlashAnim(final ImageView view) {

        ValueAnimator anim = ValueAnimator.ofFloat(1, 0.3f, 1)
                .setDuration(3000);
        flashAnim = anim;

        // With INFINITE the animator never ends by itself; the cancel in onDestroy is what stops
        // it.
        anim.setRepeatCount(ValueAnimator.INFINITE);// 设置动画重复播放次数
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                view.setAlpha(alpha);
            }
        });
        anim.start();
    }

    /**
     * Handles three broadcast actions: guide2 and guide4 show a guide overlay on a row of this
     * page, and cc reloads the user figures.
     */
    class DynamicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("guide2")) {
                Log.e(tag, "我的页面接收广播  新手引导2");

                // When the overlay is dismissed, onRemoved opens the issue screen, so this guide
                // step leads straight into that page.
                OnGuideChangedListener listener = new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {

                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        mContext.startActivity(new Intent(mContext, MeIssueActivity.class));
                    }
                };
                // Highlights issueRL, the static row set during inflation, using the guide_two
                // layout.
                GuideUtil.start(mContext, issueRL, R.layout.guide_two, R.id.guide_twoIV, listener);

            } else if (intent.getAction().equals("guide4")) {
                Log.e(tag, "我的页面接收广播  新手引导4");

                OnGuideChangedListener listener = new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {

                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        mContext.startActivity(new Intent(mContext, MeLoginActivity.class));
                        // Set only after the guide_four overlay is dismissed and the login screen
                        // has been started.
                        BaseApplication.firstOpen = false;
                    }
                };
                // Highlights the avatar row using the guide_four layout.
                GuideUtil.start(mContext, iconLL, R.layout.guide_four, R.id.guide_fourIV, listener);

            } else if (intent.getAction().equals("cc")) {
                Log.e(tag, "我的页面接收广播  刷新");
                // Logged-in users see their own avatar, name and counts. Otherwise every figure is
                // reset to zero and the name field shows the login prompt.
                if (BaseApplication.login) {
                    // mContext is cast to Activity, so Glide ties this load to that activity.
                    Glide.with((Activity) mContext).load(User.iconUrl)
                            .transform(new GlideCircleTransform(mContext))
                            .placeholder(R.mipmap.me_head)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(iconIV);
                    nameTV.setText(User.name);
                    goldNumTodayTV.setText(String.valueOf(User.goldNumToday));
                    // Coins convert at 10000 per currency unit. For example, goldNumAll 12345
                    // gives 1.2345, which df shows as 1.23.
                    float cash = User.goldNumAll / 10000.00f;
                    goldNumCashTV.setText("约" + df.format(cash) + "元");
                    goldNumAllTV.setText(String.valueOf(User.goldNumAll));
                    cashNumTV.setText(String.valueOf(User.cashNumAll));

                    // The dialog is created on first use, so it is refreshed only if it already
                    // exists. If it was built while logged out, this is what fills it in.
                    if (QRCodeDialog != null) {
                        Glide.with((Activity) mContext).load(User.iconUrl)
                                .transform(new GlideCircleTransform(mContext))
                                .placeholder(R.mipmap.me_head)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(QRCodeDialog_iconIV);
                        QRCodeDialog_nameTV.setText(User.name);
                        QRCodeDialog_inviteTV.setText("我的邀请码 " + User.inviteCode);
                        CommonUtil.cnToUnicode(User.name);
                        // The QR code carries QRCodeURL with the URI-encoded avatar address, the
                        // cash estimate and the invite code as query parameters, and is drawn at
                        // 100 by 100.
                        QRCodeDialog_QRCodeIV.setImageBitmap(QRCodeUtil.createQRCode(BaseApplication.QRCodeURL + "?url=" + Uri.encode(User.iconUrl) + "&num=" + df.format(cash) + "&inviteCode=" + User.inviteCode, 100, 100));
                    }

                } else {
                    // Loads the bundled default head image through the same circle transform, so
                    // the logged-out avatar has the same round shape.
                    Glide.with((Activity) mContext).load(R.mipmap.me_head)
                            .transform(new GlideCircleTransform(mContext))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(iconIV);
                    nameTV.setText("点击头像登录");
                    goldNumTodayTV.setText(String.valueOf(0));
                    goldNumAllTV.setText(String.valueOf(0));
                    goldNumCashTV.setText("约" + String.valueOf(0) + "元");
                    cashNumTV.setText(String.valueOf(0));
                }
            }
        }
    }


    /**
     * Sends the implicit cc broadcast, which the receiver turns into a refresh of the shown user
     * data. A caller needs only a Context, not a reference to this fragment.
     */
    public static void sendBroadcastToMeNewFragment(Context context) {
        Intent intent = new Intent();
        intent.setAction("cc");
        context.sendBroadcast(intent);
    }


    /**
     * Fills the views once from User, then sets this fragment as the click listener of every
     * clickable row, so all taps reach onClick.
     */
    private void initView() {
        if (BaseApplication.login) {
            Glide.with(this).load(User.iconUrl).transform(new GlideCircleTransform(mContext)).placeholder(R.mipmap.me_head).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iconIV);
            nameTV.setText(User.name);

            goldNumTodayTV.setText(String.valueOf(User.goldNumToday));
            // Same conversion at 10000 coins per unit as the refresh branch; 0 coins shows as
            // 0.00.
            float cash = User.goldNumAll / 10000.00f;
            goldNumCashTV.setText("约" + df.format(cash) + "元");
            goldNumAllTV.setText(String.valueOf(User.goldNumAll));
            cashNumTV.setText(String.valueOf(User.cashNumAll));
        } else {
            nameTV.setText("点击头像登录");
            goldNumTodayTV.setText(String.valueOf(0));
            goldNumCashTV.setText("约0元");
            goldNumAllTV.setText(String.valueOf(0));
            cashNumTV.setText(String.valueOf(0));
        }

        // The list includes issueRL, which is set in loadViewLayout rather than by ButterKnife.
        QRCodeFL.setOnClickListener(this);
        signIV.setOnClickListener(this);
        iconLL.setOnClickListener(this);
        goldNumTodayLL.setOnClickListener(this);
        goldNumAllLL.setOnClickListener(this);
        crashNumAllLL.setOnClickListener(this);
        moneyLL.setOnClickListener(this);
        recordLL.setOnClickListener(this);
        friendsLL.setOnClickListener(this);
        messageLL.setOnClickListener(this);
        signRL.setOnClickListener(this);
        inputCodeRL.setOnClickListener(this);
        luckyRL.setOnClickListener(this);
        collectRL.setOnClickListener(this);
        issueRL.setOnClickListener(this);
        setRL.setOnClickListener(this);

    }

    @Override
    protected void setListener() {
    }

    /**
     * Dispatches by view id for both the page's rows and the dialog's icons, because
     * showQRCodeDialog registers this fragment as their listener too. Most cases check
     * BaseApplication.login and fall back to DialogUtil.showLoginDialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The sign image and the sign row share one case and open the same screen with request
            // code SIGN.
            case R.id.me_signRL:
            case R.id.me_signIV:
                if (BaseApplication.login) {
                    MeNewFragment.this.startActivityForResult(new Intent(MeNewFragment.this.mContext, MeSignActivity.class), SIGN);
                } else {
                    DialogUtil.showLoginDialog(mContext);
                }
                break;
            case R.id.me_moneyLL:
                if (BaseApplication.login) {
                    MeNewFragment.this.startActivityForResult(new Intent(MeNewFragment.this.mContext, MeMoneyActivity.class), MONEY);
                } else {
                    DialogUtil.showLoginDialog(mContext);
                }
                break;
            case R.id.me_recordLL:
                if (BaseApplication.login) {
                    MeNewFragment.this.startActivity(new Intent(mContext, MeRecordActivity.class));
                } else {
                    DialogUtil.showLoginDialog(mContext);
                }
                break;
            case R.id.me_friendsLL:
                if (BaseApplication.login) {
                    MeNewFragment.this.startActivity(new Intent(mContext, MeFriendsActivity.class));
                } else {
                    DialogUtil.showLoginDialog(mContext);
                }
                break;
            // The message, lucky, settings and issue rows work without login.
            case R.id.me_messageLL:
                MeNewFragment.this.startActivity(new Intent(mContext, MeMessageActivity.class));
                break;
            case R.id.me_inputCodeRL:
                if (BaseApplication.login) {
                    MeNewFragment.this.startActivityForResult(new Intent(mContext, MeInputCodeActivity.class), INPUTCODE);
                } else {
                    DialogUtil.showLoginDialog(mContext);
                }
                break;
            // Passes the lucky row view to AdUtil; no screen is opened here.
            case R.id.me_luckyRL:
                AdUtil.getLuckyAD(luckyRL);
                break;
            case R.id.me_collectRL:
                if (BaseApplication.login) {
                    // 已登录时无操作
                } else {
                    DialogUtil.showLoginDialog(mContext);
                }
                break;
            case R.id.me_setRL:
                MeNewFragment.this.startActivityForResult(new Intent(mContext, MeSetActivity.class), SET);
                break;
            case R.id.me_issueRL:
                MeNewFragment.this.startActivity(new Intent(mContext, MeIssueActivity.class));
                break;
            // Tapping the avatar opens the profile screen when logged in. When logged out it opens
            // the login screen itself, not the login dialog.
            case R.id.me_iconLL:
                if (BaseApplication.login) {
                    MeNewFragment.this.startActivityForResult(new Intent(mContext, MeSetInforActivity.class), SET);
                } else {
                    //开启登录页面
                    Intent intent = new Intent(mContext, MeLoginActivity.class);
                    MeNewFragment.this.startActivity(intent);
                }
                break;
            // The three figure rows open the same MeXinxiActivity and differ only in the "type"
            // extra string.
            case R.id.me_goldNumTodayLL:
                if (BaseApplication.login) {
                    Intent intent = new Intent(mContext, MeXinxiActivity.class);
                    intent.putExtra("type", "今日金币");
                    startActivity(intent);
                } else {
                    DialogUtil.showLoginDialog(mContext);
                }
                break;
            case R.id.me_goldNumAllLL:
                if (BaseApplication.login) {
                    Intent intent = new Intent(mContext, MeXinxiActivity.class);
                    intent.putExtra("type", "累计金币");
                    startActivity(intent);
                } else {
                    DialogUtil.showLoginDialog(mContext);
                }
                break;
            case R.id.me_crashNumAllLL:
                if (BaseApplication.login) {
                    Intent intent = new Intent(mContext, MeXinxiActivity.class);
                    intent.putExtra("type", "累计现金");
                    startActivity(intent);
                } else {
                    DialogUtil.showLoginDialog(mContext);
                }
                break;
            // The invite dialog opens only for logged-in users, so its contents are normally
            // filled when it is created.
            case R.id.me_QRCodeFL:
                if (BaseApplication.login) {
                    showQRCodeDialog();
                } else {
                    DialogUtil.showLoginDialog(mContext);
                }
                break;
            // Copies User.inviteCode to the clipboard as plain text and confirms with a toast.
            case R.id.me_qrcodedialog_copyIV:
                if (BaseApplication.login) {
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("我的邀请码", User.inviteCode));
                    ToastUtils.showToast("复制成功");
                } else {
                    ToastUtils.showToast("请先登录以获取邀请码");
                }
                break;
            // The three share cases build the same link from MeFragmentShareURL, the avatar
            // address, the cash estimate and the invite code. They differ only in the JShareUtil
            // method called and the log label, and do nothing when logged out.
            case R.id.me_qrcodedialog_wechatIV:
                if (BaseApplication.login) {
                    float cash = User.goldNumAll / 10000.00f;
                    JShareUtil.shareUrl2WeChat(BaseApplication.MeFragmentShareURL + "?url=" + User.iconUrl + "&num=" + df.format(cash) + "&inviteCode=" + User.inviteCode, "晨资讯", BaseApplication.ShareDes, mContext, JShareUtil.sharePlatActionListener);
                    Log.e(tag, "我的页面 微信：" + BaseApplication.MeFragmentShareURL + "?url=" + User.iconUrl + "&num=" + df.format(cash) + "&inviteCode=" + User.inviteCode);
                }
                break;
            case R.id.me_qrcodedialog_wechatZoneIV:
                if (BaseApplication.login) {
                    float cash = User.goldNumAll / 10000.00f;
                    JShareUtil.shareUrl2WeChatZone(BaseApplication.MeFragmentShareURL + "?url=" + User.iconUrl + "&num=" + df.format(cash) + "&inviteCode=" + User.inviteCode, "晨资讯", BaseApplication.ShareDes, mContext, JShareUtil.sharePlatActionListener);
                    Log.e(tag, "我的页面 朋友圈：" + BaseApplication.MeFragmentShareURL + "?url=" + User.iconUrl + "&num=" + df.format(cash) + "&inviteCode=" + User.inviteCode);
                }
                break;
            case R.id.me_qrcodedialog_weiboIV:
                if (BaseApplication.login) {
                    float cash = User.goldNumAll / 10000.00f;
                    JShareUtil.shareUrl2Sina(BaseApplication.MeFragmentShareURL + "?url=" + User.iconUrl + "&num=" + df.format(cash) + "&inviteCode=" + User.inviteCode, "晨资讯", BaseApplication.ShareDes, mContext, JShareUtil.sharePlatActionListener);
                    Log.e(tag, "我的页面 微博：" + BaseApplication.MeFragmentShareURL + "?url=" + User.iconUrl + "&num=" + df.format(cash) + "&inviteCode=" + User.inviteCode);
                }
                break;
            case R.id.me_qrcodedialog_qqIV:
                if (BaseApplication.login) {

                }
                break;
            case R.id.me_qrcodedialog_qZoneIV:
                if (BaseApplication.login) {

                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the dialog on the first call and reuses it afterwards, so a later open shows whatever
     * the last fill or cc refresh wrote.
     */
    private void showQRCodeDialog() {
        if (QRCodeDialog == null) {
            QRCodeDialog = new Dialog(mContext, R.style.me_qrcodedialog);
            // Centers the dialog window; the WRAP_CONTENT layout set at the end sizes it to the
            // inflated content.
            Window window = QRCodeDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            View dialogView = View.inflate(mContext, R.layout.me_qrcodedialog, null);
            QRCodeDialog_iconIV = (ImageView) dialogView.findViewById(R.id.me_qrcodedialog_iconIV);
            QRCodeDialog_nameTV = (TextView) dialogView.findViewById(R.id.me_qrcodedialog_nameTV);
            QRCodeDialog_inviteTV = (TextView) dialogView.findViewById(R.id.me_qrcodedialog_inviteTV);
            QRCodeDialog_copyIV = (ImageView) dialogView.findViewById(R.id.me_qrcodedialog_copyIV);
            QRCodeDialog_wechatZoneIV = (ImageView) dialogView.findViewById(R.id.me_qrcodedialog_wechatZoneIV);
            QRCodeDialog_qZoneIV = (ImageView) dialogView.findViewById(R.id.me_qrcodedialog_qZoneIV);
            QRCodeDialog_qqIV = (ImageView) dialogView.findViewById(R.id.me_qrcodedialog_qqIV);
            QRCodeDialog_wechatIV = (ImageView) dialogView.findViewById(R.id.me_qrcodedialog_wechatIV);
            QRCodeDialog_weiboIV = (ImageView) dialogView.findViewById(R.id.me_qrcodedialog_weiboIV);
            QRCodeDialog_QRCodeIV = (ImageView) dialogView.findViewById(R.id.me_qrcodedialog_QRCodeIV);
            // Contents are filled here only if the user is logged in when the dialog is built;
            // later changes arrive through the cc refresh branch.
            if (BaseApplication.login) {
                Glide.with(this).load(User.iconUrl).transform(new GlideCircleTransform(mContext)).placeholder(R.mipmap.me_head).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(QRCodeDialog_iconIV);
                QRCodeDialog_nameTV.setText(User.name);
                QRCodeDialog_inviteTV.setText("我的邀请码 " + User.inviteCode);
                CommonUtil.cnToUnicode(User.name);
                float cash = User.goldNumAll / 10000.00f;
                QRCodeDialog_QRCodeIV.setImageBitmap(QRCodeUtil.createQRCode(BaseApplication.QRCodeURL + "?url=" + Uri.encode(User.iconUrl) + "&num=" + df.format(cash) + "&inviteCode=" + User.inviteCode, 100, 100));
                Log.e(tag, "我的页面名片二维码：" + BaseApplication.QRCodeURL + "?url=" + User.iconUrl + "&num=" + df.format(cash) + "&inviteCode=" + User.inviteCode);
            }
            // With this fragment as their listener, clicks on the icons reach the dialog cases in
            // onClick.
            QRCodeDialog_copyIV.setOnClickListener(this);
            QRCodeDialog_wechatZoneIV.setOnClickListener(this);
            QRCodeDialog_qZoneIV.setOnClickListener(this);
            QRCodeDialog_qqIV.setOnClickListener(this);
            QRCodeDialog_wechatIV.setOnClickListener(this);
            QRCodeDialog_weiboIV.setOnClickListener(this);
            // Installs the inflated view as the window content and sizes the window to wrap it.
            window.setContentView(dialogView);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Shown on every call, whether the dialog was just built or reused.
        QRCodeDialog.show();
    }

}
