/*
 * Shows one cash-out record, passed in the starting intent under "record", as a detail page.
 * onCreate reads the record, binds the views and fills them in initView. The state picks the three
 * status images and, for a failed record, the reason line. The mode picks the payout label. The
 * user's name and circular avatar come from User's static fields. The amount, its gold equivalent
 * and the three times are shown as text.
 */
package com.briletro.news;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.briletro.news.entity.RecordEnity;
import com.briletro.news.entity.User;
import com.briletro.news.utils.GlideCircleTransform;
import com.umeng.message.PushAgent;

public class MeRecordMoreActivity extends AppCompatActivity {

    @BindView(R.id.me_record_more_backRL)RelativeLayout backRL;

    @BindView(R.id.me_record_more_stateBannerIV)ImageView stateBannerIV;
    @BindView(R.id.me_record_more_dotIV)ImageView dotIV;

    @BindView(R.id.me_record_more_nameTV)TextView nameTV;
    @BindView(R.id.me_record_more_iconIV)ImageView iconIV;
    @BindView(R.id.me_record_more_cashOutModeTV)TextView cashOutModeTV;

    @BindView(R.id.me_record_more_cashOutNumTV)TextView cashOutNumTV;//xx元
    @BindView(R.id.me_record_more_goldNumTV)TextView goldNumTV;

    @BindView(R.id.me_record_more_stateBottomIV)ImageView stateBottomIV;
    @BindView(R.id.me_record_more_reasonTV)TextView reasonTV;

    @BindView(R.id.me_record_more_applyTimeTV)TextView applyTimeTV;
    @BindView(R.id.me_record_more_auditTimeTV)TextView auditTimeTV;
    @BindView(R.id.me_record_more_receiveTimeTV)TextView receiveTimeTV;


    /**
     * The starting intent must carry a RecordEnity under "record"; initView reads it without a
     * null check.
     */
    private RecordEnity enity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_record_more);

        //获取传递过来的RecordEnity enity对象
        enity = (RecordEnity) getIntent().getSerializableExtra("record");

        ButterKnife.bind(this);

        initView();

        //友盟推送 --> 统计应用启动数据
        PushAgent.getInstance(MeRecordMoreActivity.this).onAppStart();
    }

    private void initView() {
        // States other than 1, 2 and 3 leave the three status images as the layout sets them, and
        // only state 3 makes reasonTV visible.
        if (enity.getState()==2){//成功
            dotIV.setImageResource(R.mipmap.me_money_in);
            stateBannerIV.setImageResource(R.mipmap.me_money_has2);
            stateBottomIV.setImageResource(R.mipmap.me_money_has);

        }
        else if (enity.getState()==1){//待审核
            dotIV.setImageResource(R.mipmap.me_money_not1);
            stateBannerIV.setImageResource(R.mipmap.me_money_not3);
            stateBottomIV.setImageResource(R.mipmap.me_money_not);

        }
        else if (enity.getState()==3){//失败
            dotIV.setImageResource(R.mipmap.me_money_not13);
            stateBannerIV.setImageResource(R.mipmap.me_money_has12);
            stateBottomIV.setImageResource(R.mipmap.me_money_not);
            reasonTV.setText("失败原因："+enity.getReason());
            reasonTV.setVisibility(View.VISIBLE);
        }



        // Only mode 0 is checked, so any other mode value gets the second label.
        if (enity.getCashOutMode()==0){//提现到支付宝
            cashOutModeTV.setText("支付宝提现");
        }
        else {//提现到微信
            cashOutModeTV.setText("微信提现");
        }

        // User.name and User.iconUrl are static, so this shows the current user rather than
        // anything stored in the record.
        nameTV.setText("提现账户："+User.name);
        Glide.with(MeRecordMoreActivity.this).load(User.iconUrl)
                .transform(new GlideCircleTransform(MeRecordMoreActivity.this))
                .into(iconIV);

        cashOutNumTV.setText(enity.getCashOutNum()+"元");
        // The gold amount is cashOutNum times MeMoneyActivity.rate; for example, 10 with a rate of
        // 100 gives 1000, and String.valueOf formats the result according to rate's type.
        goldNumTV.setText(String.valueOf(enity.getCashOutNum()*MeMoneyActivity.rate));

        applyTimeTV.setText("申请时间："+enity.getApplyTime());
        auditTimeTV.setText("审核时间："+enity.getAuditTime());
        receiveTimeTV.setText("到账时间："+enity.getReceiveTime());


        //退出
        backRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MeRecordMoreActivity.this.finish();
            }
        });
    }
}
