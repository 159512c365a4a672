/*
 * Shows five tappable step images, each expanding or collapsing the issue image paired with it.
 * ButterKnife fills the view fields once the layout is inflated, and one shared click handler
 * routes taps by view id. The back row closes the screen. When BaseApplication.firstOpen is set, a
 * guide overlay is also started on the back row. When that guide is removed, the activity sends a
 * broadcast with action guide4 and then finishes.
 */
package com.briletro.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.briletro.news.base.BaseApplication;
import com.briletro.news.utils.GuideUtil;
import com.umeng.message.PushAgent;

public class MeIssueActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String tag = "MeIssueActivity";

    /**
     * Each numbered step image is paired with the issue image of the same number: the step image
     * is the tap target and the issue image is what it shows or hides.
     */
    @BindView(R.id.me_issue_backRL)
    RelativeLayout backRL;
    @BindView(R.id.me_issue_step1IV)
    ImageView step1IV;
    @BindView(R.id.me_issue_issue1IV)
    ImageView issue1IV;
    @BindView(R.id.me_issue_step2IV)
    ImageView step2IV;
    @BindView(R.id.me_issue_issue2IV)
    ImageView issue2IV;
    @BindView(R.id.me_issue_step3IV)
    ImageView step3IV;
    @BindView(R.id.me_issue_issue3IV)
    ImageView issue3IV;
    @BindView(R.id.me_issue_step4IV)
    ImageView step4IV;
    @BindView(R.id.me_issue_issue4IV)
    ImageView issue4IV;
    @BindView(R.id.me_issue_step5IV)
    ImageView step5IV;
    @BindView(R.id.me_issue_issue5IV)
    ImageView issue5IV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(tag, "onCreate:" + this);
        // setContentView must come before ButterKnife.bind, because binding looks views up in the
        // inflated layout; the listener lines below would hit null fields if bind had not run
        // first.
        setContentView(R.layout.activity_me_issue);
        ButterKnife.bind(this);
        PushAgent.getInstance(this).onAppStart();

        backRL.setOnClickListener(this);
        step1IV.setOnClickListener(this);
        step2IV.setOnClickListener(this);
        step3IV.setOnClickListener(this);
        step4IV.setOnClickListener(this);
        // Only the back row and the five step images get this listener, so tapping an issue image
        // does nothing through onClick.
        step5IV.setOnClickListener(this);

        // The guide runs only when the application-wide firstOpen flag is set; otherwise the
        // screen is just the toggle list.
        if (BaseApplication.firstOpen) {

            OnGuideChangedListener onGuideChangedListener = new OnGuideChangedListener() {
                @Override
                public void onShowed(Controller controller) {

                }

                @Override
                public void onRemoved(Controller controller) {
                    // On removal of the guide, an implicit broadcast with action guide4 goes out
                    // before the activity finishes, so the guide's dismissal both signals any
                    // receiver and closes this screen.
                    Intent intent = new Intent();
                    intent.setAction("guide4");
                    sendBroadcast(intent);
                    MeIssueActivity.this.finish();
                }
            };

            // The guide is anchored on backRL and built from the guide_three layout and
            // guide_threeIV; the listener above receives its show and remove events.
            GuideUtil.start(MeIssueActivity.this, backRL, R.layout.guide_three, R.id.guide_threeIV, onGuideChangedListener);

        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.me_issue_backRL:
                finish();
                break;
            case R.id.me_issue_step1IV:
                // Toggle rule shared by all five cases: if the issue image is GONE it becomes
                // VISIBLE and the step icon swaps to its _pre resource; any other visibility,
                // INVISIBLE included, hides it and restores the plain icon. Example: the first tap
                // on step1 shows issue1 and the second tap hides it again.
                if (issue1IV.getVisibility() == View.GONE) {
                    step1IV.setImageResource(R.mipmap.me_steps1_pre);
                    issue1IV.setVisibility(View.VISIBLE);
                }else {
                    step1IV.setImageResource(R.mipmap.me_steps1);
                    issue1IV.setVisibility(View.GONE);
                }

                break;
            case R.id.me_issue_step2IV:
                if (issue2IV.getVisibility() == View.GONE) {
                    step2IV.setImageResource(R.mipmap.me_steps4_pre);
                    issue2IV.setVisibility(View.VISIBLE);
                }else {
                    step2IV.setImageResource(R.mipmap.me_steps4);
                    issue2IV.setVisibility(View.GONE);
                }

                break;
            case R.id.me_issue_step3IV:
                if (issue3IV.getVisibility() == View.GONE) {
                    step3IV.setImageResource(R.mipmap.me_steps6_pre);
                    issue3IV.setVisibility(View.VISIBLE);
                }else {
                    step3IV.setImageResource(R.mipmap.me_steps6);
                    issue3IV.setVisibility(View.GONE);
                }

                break;
            case R.id.me_issue_step4IV:
                if (issue4IV.getVisibility() == View.GONE) {
                    step4IV.setImageResource(R.mipmap.me_steps8_pre);
                    issue4IV.setVisibility(View.VISIBLE);
                }else {
                    step4IV.setImageResource(R.mipmap.me_steps8);
                    issue4IV.setVisibility(View.GONE);
                }

                break;
            case R.id.me_issue_step5IV:
                if (issue5IV.getVisibility() == View.GONE) {
                    step5IV.setImageResource(R.mipmap.me_steps10_pre);
                    issue5IV.setVisibility(View.VISIBLE);
                }else {
                    step5IV.setImageResource(R.mipmap.me_steps10);
                    issue5IV.setVisibility(View.GONE);
                }

                break;

        }

    }
}
