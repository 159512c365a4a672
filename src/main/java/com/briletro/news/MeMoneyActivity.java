/*
 * Shows the user's gold balance and its yuan value, lets the user pick a payout channel and one of
 * six fixed amounts, and requests a WeChat payout from the server. Every button tap goes to the
 * single onClick. It either updates the two selection fields through changeCashOutMode and
 * changeCashOutNum, or starts cashOut. cashOut checks the balance and the bound account against
 * the shared static User fields, then showOKDialog asks for confirmation and weChatCashOut sends
 * the request. The response rewrites User's balance fields, refreshes the labels, shows the
 * success dialog and notifies MeNewFragment. initView must run after ButterKnife.bind because it
 * reads the bound views.
 */
package com.briletro.news;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briletro.news.entity.User;
import com.briletro.news.fragment.MeNewFragment;
import com.briletro.news.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import com.briletro.news.base.BaseApplication;

public class MeMoneyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag used by every Log.e call in this activity.
     */
    private static final String tag = "MeMoneyActivity";

    @BindView(R.id.me_money_backRL)
    RelativeLayout backRL;
    @BindView(R.id.me_money_goldNumTV)
    TextView goldNumTV;
    @BindView(R.id.me_money_cashNumTV)
    TextView cashNumTV;
    @BindView(R.id.me_money_alipayIV)
    ImageView alipayIV;
    @BindView(R.id.me_money_alipayPreIV)
    ImageView alipayPreIV;
    @BindView(R.id.me_money_wechatIV)
    ImageView wechatIV;
    @BindView(R.id.me_money_wechatPreIV)
    ImageView wechatPreIV;
    @BindView(R.id.me_money_yuan1IV)
    ImageView yuan1IV;
    @BindView(R.id.me_money_yuan1PreIV)
    ImageView yuan1PreIV;
    @BindView(R.id.me_money_yuan5IV)
    ImageView yuan5IV;
    @BindView(R.id.me_money_yuan5PreIV)
    ImageView yuan5PreIV;
    @BindView(R.id.me_money_yuan30IV)
    ImageView yuan30IV;
    @BindView(R.id.me_money_yuan30PreIV)
    ImageView yuan30PreIV;
    @BindView(R.id.me_money_yuan80IV)
    ImageView yuan80IV;
    @BindView(R.id.me_money_yuan80PreIV)
    ImageView yuan80PreIV;
    @BindView(R.id.me_money_yuan100IV)
    ImageView yuan100IV;
    @BindView(R.id.me_money_yuan100PreIV)
    ImageView yuan100PreIV;
    @BindView(R.id.me_money_yuan500IV)
    ImageView yuan500IV;
    @BindView(R.id.me_money_yuan500PreIV)
    ImageView yuan500PreIV;
    @BindView(R.id.me_money_cashOutIV)
    ImageView cashOutIV;
    /**
     * Overlay shown while the payout request is in flight; weChatCashOut makes it swallow taps,
     * and both response callbacks hide it again.
     */
    @BindView(R.id.me_money_waitFL)
    FrameLayout waitFL;

    /**
     * The success and earn dialogs are built on their first show and then reused. Their buttons
     * are wired to this activity's onClick, so their ids appear in its switch.
     */
    private Dialog cashOutDialog;
    private TextView cashOutDialog_textTV;
    private ImageView cashOutDialog_buttonIV;
    private Dialog earnMoneyDialog;
    private ImageView earnMoneyDialog_earnIV;

    /**
     * The two values cashOutMode can take; changeCashOutMode ignores any other value.
     */
    public static final int ALIPAY = 0;
    public static final int WECHAT = 1;
    /**
     * Starts as WECHAT; the confirm button in showOKDialog reads it to choose which payout call to
     * make.
     */
    private int cashOutMode = WECHAT;
    /**
     * Selectable payout amounts in yuan, matched to the six amount buttons in order: yuan1IV picks
     * money[0] = 10, yuan5IV picks money[1] = 20, and so on up to yuan500IV with money[5] = 500.
     */
    private static final int[] money = {10, 20, 30, 50, 100, 500};
    /**
     * Starts at 10, the amount that onClick allows only once, checked through User.crash10.
     */
    private int cashOutNum = money[0];// 提现金额
    /**
     * Minimum User.signDaysAll before initView enables the payout button.
     */
    private static final int needSignDays = 10;
    /**
     * Gold per yuan. Balances are divided by this for display, and cashOut requires cashOutNum *
     * rate gold, e.g. 20 yuan needs 200000 gold.
     */
    public static final int rate = 10000;
    /**
     * Two decimals with a leading zero, so 5000 gold shows as 0.50.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_money);

        Log.e(tag, "User.goldNumAll:" + User.goldNumAll
                + " User.cashNumAll:" + User.cashNumAll
                + " User.signDaysAll:" + User.signDaysAll);

        // Binding must come before initView, which uses the bound views at once and would fail on
        // unbound fields.
        ButterKnife.bind(this);
        initView();

        //统计应用启动数据
        PushAgent.getInstance(this).onAppStart();
    }

    private void initView() {
        backRL.setOnClickListener(this);
        goldNumTV.setText(addBreakSeparator(User.goldNumAll));
        // Converts gold to yuan in float, e.g. 123456 gold gives 12.3456 and is shown as about
        // 12.35 yuan; integer division would drop the fraction.
        float cash = (float) User.goldNumAll / rate;
        cashNumTV.setText("约" + df.format(cash) + "元");

        alipayIV.setOnClickListener(this);
        wechatIV.setOnClickListener(this);
        yuan1IV.setOnClickListener(this);
        yuan5IV.setOnClickListener(this);
        yuan30IV.setOnClickListener(this);
        yuan80IV.setOnClickListener(this);
        yuan100IV.setOnClickListener(this);
        yuan500IV.setOnClickListener(this);
        // Below 10 sign-in days the button gets the other image and no listener, so tapping it
        // does nothing.
        if (User.signDaysAll >= needSignDays) {
            cashOutIV.setImageResource(R.mipmap.me_money_button);
            cashOutIV.setOnClickListener(this);
        } else {
            cashOutIV.setImageResource(R.mipmap.me_money_button13);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dialog buttons share this handler with the screen's own views, because their listeners
        // are also this activity.
        switch (v.getId()) {
            case R.id.me_money_backRL:
                finish();
                break;
            case R.id.me_money_alipayIV:
                changeCashOutMode(ALIPAY);
                break;
            case R.id.me_money_wechatIV:
                changeCashOutMode(WECHAT);
                break;
            case R.id.me_money_yuan1IV:
                changeCashOutNum(money[0]);
                break;
            case R.id.me_money_yuan5IV:
                changeCashOutNum(money[1]);
                break;
            case R.id.me_money_yuan30IV:
                changeCashOutNum(money[2]);
                break;
            case R.id.me_money_yuan80IV:
                changeCashOutNum(money[3]);
                break;
            case R.id.me_money_yuan100IV:
                changeCashOutNum(money[4]);
                break;
            case R.id.me_money_yuan500IV:
                changeCashOutNum(money[5]);
                break;
            case R.id.me_money_cashOutIV:
                // The 10-yuan amount is refused once User.crash10 is set; that flag is refreshed
                // from each payout response.
                if (cashOutNum == money[0]) {
                    if (User.crash10) {
                        ToastUtils.showToast("10元提现只能提现一次，你已经提现过");
                    } else {
                        cashOut();
                    }
                } else {
                    cashOut();
                }
                break;
            // Earn button of the low-balance dialog: closes it and opens the friends screen.
            case R.id.me_money_earnmoneydialog_earnIV:
                earnMoneyDialog.dismiss();
                intent = new Intent(MeMoneyActivity.this, MeFriendsActivity.class);
                startActivity(intent);
                break;
            // Button of the success dialog: opens the payout record screen, then closes the
            // dialog.
            case R.id.me_money_cashoutdialog_buttonIV:
                intent = new Intent(MeMoneyActivity.this, MeRecordActivity.class);
                startActivity(intent);
                cashOutDialog.dismiss();
                break;
            default:
                break;
        }
    }

    // 改变提现方式：0-支付宝，1-微信
    private void changeCashOutMode(int mode) {
        // Swaps each channel's plain and highlighted image so that exactly one highlighted image
        // shows, then records the choice.
        switch (mode) {
            case ALIPAY:
                alipayIV.setVisibility(View.GONE);
                alipayPreIV.setVisibility(View.VISIBLE);
                wechatIV.setVisibility(View.VISIBLE);
                wechatPreIV.setVisibility(View.GONE);
                cashOutMode = ALIPAY;
                break;
            case WECHAT:
                alipayIV.setVisibility(View.VISIBLE);
                alipayPreIV.setVisibility(View.GONE);
                wechatIV.setVisibility(View.GONE);
                wechatPreIV.setVisibility(View.VISIBLE);
                cashOutMode = WECHAT;
                break;
            default:
                break;
        }
    }

    // 改变提现金额：单位元
    private void changeCashOutNum(int num) {
        // Each branch shows the highlighted Pre image for the chosen amount and the plain image
        // for the others, then stores num. The yuan5 pair is left out of the branches and set once
        // after them.
        if (num == money[0]) {
            yuan1IV.setVisibility(View.GONE);
            yuan1PreIV.setVisibility(View.VISIBLE);
            yuan30IV.setVisibility(View.VISIBLE);
            yuan30PreIV.setVisibility(View.GONE);
            yuan80IV.setVisibility(View.VISIBLE);
            yuan80PreIV.setVisibility(View.GONE);
            yuan100IV.setVisibility(View.VISIBLE);
            yuan100PreIV.setVisibility(View.GONE);
            yuan500IV.setVisibility(View.VISIBLE);
            yuan500PreIV.setVisibility(View.GONE);
            cashOutNum = num;
        } else if (num == money[1]) {
            yuan1IV.setVisibility(View.VISIBLE);
            yuan1PreIV.setVisibility(View.GONE);
            yuan30IV.setVisibility(View.VISIBLE);
            yuan30PreIV.setVisibility(View.GONE);
            yuan80IV.setVisibility(View.VISIBLE);
            yuan80PreIV.setVisibility(View.GONE);
            yuan100IV.setVisibility(View.VISIBLE);
            yuan100PreIV.setVisibility(View.GONE);
            yuan500IV.setVisibility(View.VISIBLE);
            yuan500PreIV.setVisibility(View.GONE);
            cashOutNum = num;
        } else if (num == money[2]) {
            yuan1IV.setVisibility(View.VISIBLE);
            yuan1PreIV.setVisibility(View.GONE);
            yuan30IV.setVisibility(View.GONE);
            yuan30PreIV.setVisibility(View.VISIBLE);
            yuan80IV.setVisibility(View.VISIBLE);
            yuan80PreIV.setVisibility(View.GONE);
            yuan100IV.setVisibility(View.VISIBLE);
            yuan100PreIV.setVisibility(View.GONE);
            yuan500IV.setVisibility(View.VISIBLE);
            yuan500PreIV.setVisibility(View.GONE);
            cashOutNum = num;
        } else if (num == money[3]) {
            yuan1IV.setVisibility(View.VISIBLE);
            yuan1PreIV.setVisibility(View.GONE);
            yuan30IV.setVisibility(View.VISIBLE);
            yuan30PreIV.setVisibility(View.GONE);
            yuan80IV.setVisibility(View.GONE);
            yuan80PreIV.setVisibility(View.VISIBLE);
            yuan100IV.setVisibility(View.VISIBLE);
            yuan100PreIV.setVisibility(View.GONE);
            yuan500IV.setVisibility(View.VISIBLE);
            yuan500PreIV.setVisibility(View.GONE);
            cashOutNum = num;
        } else if (num == money[4]) {
            yuan1IV.setVisibility(View.VISIBLE);
            yuan1PreIV.setVisibility(View.GONE);
            yuan30IV.setVisibility(View.VISIBLE);
            yuan30PreIV.setVisibility(View.GONE);
            yuan80IV.setVisibility(View.VISIBLE);
            yuan80PreIV.setVisibility(View.GONE);
            yuan100IV.setVisibility(View.GONE);
            yuan100PreIV.setVisibility(View.VISIBLE);
            yuan500IV.setVisibility(View.VISIBLE);
            yuan500PreIV.setVisibility(View.GONE);
            cashOutNum = num;
        } else if (num == money[5]) {
            yuan1IV.setVisibility(View.VISIBLE);
            yuan1PreIV.setVisibility(View.GONE);
            yuan30IV.setVisibility(View.VISIBLE);
            yuan30PreIV.setVisibility(View.GONE);
            yuan80IV.setVisibility(View.VISIBLE);
            yuan80PreIV.setVisibility(View.GONE);
            yuan100IV.setVisibility(View.VISIBLE);
            yuan100PreIV.setVisibility(View.GONE);
            yuan500IV.setVisibility(View.GONE);
            yuan500PreIV.setVisibility(View.VISIBLE);
            cashOutNum = num;
        }
        // Sets the money[1] pair on every call. A num that matches no entry leaves cashOutNum
        // unchanged and only resets this pair.
        yuan5IV.setVisibility(num == money[1] ? View.GONE : View.VISIBLE);
        yuan5PreIV.setVisibility(num == money[1] ? View.VISIBLE : View.GONE);
    }

    // 添加千分符
    private String addBreakSeparator(int numInt) {
        // Groups digits in threes from the right: the first lack digits come first, then level
        // full groups. For 1234567, length 7 gives level 2 and lack 1, producing "1," then "234,"
        // then "567", giving 1,234,567. For 123456, lack 0 skips the prefix, giving 123,456.
        String numStr = String.valueOf(numInt);
        int numLength = numStr.length();
        String result = "";
        if (numLength > 3) {
            int level = numLength / 3;
            int lack = numLength % 3;
            if (lack != 0) {
                result = numStr.substring(0, lack) + ",";
            }
            for (int i = 0; i < level; i++) {
                // The last group takes the rest of the string, so no trailing comma is added.
                if (i == level - 1) {
                    result += numStr.substring(i * 3 + lack);
                } else {
                    result += numStr.substring(i * 3 + lack, (i + 1) * 3 + lack) + ",";
                }
            }
        } else {
            result = numStr;
        }
        return result;
    }

    // 提现操作
    private void cashOut() {
        // Too little gold for the chosen amount opens the earn dialog instead, e.g. 95000 gold
        // against 10 yuan, which needs 100000.
        if (User.goldNumAll < cashOutNum * rate) {
            showEarnMoneyDialog();
        } else {
            // With enough gold, the chosen channel must have a bound account before the
            // confirmation dialog appears. An unbound WeChat account also opens the account
            // settings screen, while an unbound Alipay account only shows a toast.
            if (cashOutMode == ALIPAY) {
                if (TextUtils.isEmpty(User.alipay)) {
                    ToastUtils.showToast("尚未绑定支付宝");
                } else {
                    showOKDialog();
                }
            } else if (cashOutMode == WECHAT) {
                if (TextUtils.isEmpty(User.wechat)) {
                    ToastUtils.showToast("尚未绑定微信");
                    Intent intent = new Intent(this, MeSetAccountActivity.class);
                    startActivity(intent);
                } else {
                    showOKDialog();
                }
            }
        }
    }

    // 显示确认提现对话框
    private void showOKDialog() {
        // A new dialog is built on every call, unlike the cached success and earn dialogs, and its
        // listeners reach it through the final local.
        final Dialog okDialog = new Dialog(this,
                R.style.me_qrcodedialog);
        Window window = okDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        View view = View.inflate(this, R.layout.dialog_memoney_ok, null);
        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        ImageView cancelIV = (ImageView) view.findViewById(R.id.dialog_memoney_ok_cancelIV);
        cancelIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okDialog.dismiss();
            }
        });
        ImageView okIV = (ImageView) view.findViewById(R.id.dialog_memoney_ok_okIV);
        okIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads cashOutMode at the moment the confirm button is tapped to choose the
                // payout call, then always dismisses the dialog.
                if (cashOutMode == WECHAT) {
                    weChatCashOut();
                } else if (cashOutMode == ALIPAY) {
                    alipayCashOut();
                }
                okDialog.dismiss();
            }
        });
        okDialog.show();
    }

    // 微信提现
    private void weChatCashOut() {
        // Shows the wait overlay before the request is sent; both callbacks hide it again.
        waitFL.setVisibility(View.VISIBLE);
        // 拦截等待层下方的点击
        waitFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userId", String.valueOf(User.id));
        params.put("money", String.valueOf(cashOutNum));
        // 5000 ms timeout with zero retries, so a failed request reaches onFailure without being
        // sent again.
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        Log.e(tag, "url:http://203.0.113.10:8083/News/transfer/audit?userId=" + User.id + "&money=" + cashOutNum);
        // Sends userId and money as query parameters of a GET; each callback hides the overlay
        // before doing anything else.
        client.get(BaseApplication.ServerURL + "/News/transfer/audit", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                super.onSuccess(statusCode, headers, response);
                waitFL.setVisibility(View.GONE);

                try {
                    // Expects a result object holding crash10, goldNumAll and cashNumAll. A
                    // missing key throws into the catch, and any field assigned before that keeps
                    // its new value.
                    JSONObject resultObject = new JSONObject(response);
                    JSONObject result = resultObject.getJSONObject("result");
                    Log.e(tag, "result:" + result);
                    // Only 1 sets the one-time 10-yuan flag; any other integer clears it.
                    int value = result.getInt("crash10");
                    if (value == 1) {
                        User.crash10 = true;
                    } else {
                        User.crash10 = false;
                    }
                    User.goldNumAll = result.getInt("goldNumAll");
                    User.cashNumAll = result.getInt("cashNumAll");
                    Log.e(tag, "User.crash10:" + User.crash10
                            + " User.goldNumAll:" + User.goldNumAll
                            + " User.cashNumAll:" + User.cashNumAll);
                    // Reached only after all three values parsed, so the previous screen gets
                    // RESULT_OK only when the balances were updated.
                    setResult(RESULT_OK);// 向前一页面返回结果
                    goldNumTV.setText(addBreakSeparator(User.goldNumAll));
                    float cash = (float) User.goldNumAll / rate;
                    cashNumTV.setText("约" + df.format(cash) + "元");
                    // Skips the success dialog if the activity is already finishing, because a
                    // dialog needs a live window; the broadcast below is still sent.
                    if (!isFinishing()) {
                        showCashOutDialog();
                    }
                    // Notifies MeNewFragment through its static helper once User holds the new
                    // balances.
                    MeNewFragment.sendBroadcastToMeNewFragment(MeMoneyActivity.this);
                } catch (JSONException e) {

                    Log.e(tag, "JSONException:" + e.toString());
                    ToastUtils.showToast("JSONException");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                super.onFailure(statusCode, error, content);
                // Hides the overlay and shows a try-again-later toast; User and the labels stay
                // unchanged.
                waitFL.setVisibility(View.GONE);
                Log.e(tag, "onFailure:" + error.toString());
                ToastUtils.showToast("连接服务器失败，请稍后再试");
            }
        });
    }

    // 支付宝提现
    private void alipayCashOut() {

    }

    // 显示赚钱对话框
    private void showEarnMoneyDialog() {
        // Built once and reused; later calls only show it again.
        if (earnMoneyDialog == null) {
            earnMoneyDialog = new Dialog(this,
                    R.style.new_bottom);
            Window window = earnMoneyDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.new_bottom_anim);
            View view = View.inflate(this, R.layout.me_money_earnmoneydialog, null);
            window.setContentView(view);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            // Its earn button goes to onClick, which dismisses this dialog and opens
            // MeFriendsActivity.
            earnMoneyDialog_earnIV = (ImageView) view.findViewById(R.id.me_money_earnmoneydialog_earnIV);
            earnMoneyDialog_earnIV.setOnClickListener(this);
        }
        earnMoneyDialog.show();
    }

    // 显示提现成功对话框
    private void showCashOutDialog() {
        // Built once and reused, like the earn dialog; its button goes to onClick, which opens
        // MeRecordActivity.
        if (cashOutDialog == null) {
            cashOutDialog = new Dialog(this,
                    R.style.new_bottom);
            Window window = cashOutDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            View view = View.inflate(this, R.layout.me_money_cashoutdialog, null);
            window.setContentView(view);
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

            cashOutDialog_textTV = (TextView) view.findViewById(R.id.me_money_cashoutdialog_textTV);
            cashOutDialog_buttonIV = (ImageView) view.findViewById(R.id.me_money_cashoutdialog_buttonIV);
            cashOutDialog_buttonIV.setOnClickListener(this);
        }
        // The amount text is set on every show, so the reused dialog reports the current
        // cashOutNum.
        cashOutDialog_textTV.setText("红包" + cashOutNum + "元");
        cashOutDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity, and the event is then passed on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
