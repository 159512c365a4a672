package com.briletro.news;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briletro.news.entity.User;
import com.umeng.message.PushAgent;

/**
 * 账号绑定：显示已绑定的手机号、微信、支付宝
 */
public class MeSetAccountActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.me_set_account_backRL)
    RelativeLayout backRL;
    @BindView(R.id.me_set_account_phoneRL)
    RelativeLayout phoneRL;
    @BindView(R.id.me_set_account_phoneIV)
    ImageView phoneIV;
    @BindView(R.id.me_set_account_phoneET)
    EditText phoneET;
    @BindView(R.id.me_set_account_wechatRL)
    RelativeLayout wechatRL;
    @BindView(R.id.me_set_account_wechatIV)
    ImageView wechatIV;
    @BindView(R.id.me_set_account_wechatTV)
    TextView wechatTV;
    @BindView(R.id.me_set_account_alipayRL)
    RelativeLayout alipayRL;
    @BindView(R.id.me_set_account_alipayIV)
    ImageView alipayIV;
    @BindView(R.id.me_set_account_alipayTV)
    TextView alipayTV;
    @BindView(R.id.me_set_account_waitFL)
    FrameLayout waitFL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_set_account);
        ButterKnife.bind(this);

        PushAgent.getInstance(this).onAppStart();

        backRL.setOnClickListener(this);

        phoneET.setText(User.phone);
        wechatTV.setText(TextUtils.isEmpty(User.wechat) ? "未绑定" : User.wechatName);
        alipayTV.setText(TextUtils.isEmpty(User.alipay) ? "未绑定" : User.alipay);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.me_set_account_backRL:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }
}
