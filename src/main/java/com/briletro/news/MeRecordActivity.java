/*
 * Shows the current user's cash-out records in two tabs: all records and pending ones. Each tab is
 * backed by a list that the activity fills from one server request. onCreate binds the views,
 * builds the tab titles and one list fragment per list, wires the pager, and then calls getRecord.
 * getRecord shows a blocking wait overlay while the GET runs. On success each JSON record is
 * parsed and prepended to the all list, and also to the pending list when its state is 1, and then
 * the adapter is told to refresh; on failure the overlay is hidden and a toast is shown.
 */
package com.briletro.news;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briletro.news.entity.RecordEnity;
import com.briletro.news.entity.User;
import com.briletro.news.fragment.MeRecordListFragment;
import com.briletro.news.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.briletro.news.base.BaseApplication;

//我的

public class MeRecordActivity extends AppCompatActivity {

    /**
     * Log tag used for the request URL, the parsed result array and any errors.
     */
    private static final String tag="MeRecordActivity";

    @BindView(R.id.me_record_backRL)RelativeLayout backRL;
    @BindView(R.id.me_record_TL)TabLayout tabLayout;
    @BindView(R.id.me_record_VP) ViewPager viewPager;
    @BindView(R.id.me_record_waitFL)FrameLayout waitFL;

    private FragmentStatePagerAdapter adapter;

    /**
     * Index i here must match index i in fragments, because the adapter reads both lists with the
     * same position.
     */
    private List<String> titles;//tabItem配置
    private List<MeRecordListFragment> fragments;//fragment配置

    /**
     * Handed to the first fragment in initData; getRecord later adds to this same list object
     * instead of creating a new one.
     */
    private List<RecordEnity> allList;//所有
    /**
     * Holds only state 1 records, and every entry here is also added to allList.
     */
    private List<RecordEnity> auditList;//待审核


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_record);

        // Must run after setContentView so the bound views exist, and before initView, which uses
        // them.
        ButterKnife.bind(this);

        //初始化
        allList = new ArrayList<RecordEnity>();
        // Both lists are created before initData because the fragments there are built from them.
        auditList = new ArrayList<RecordEnity>();

        initData();
        initView();

        // Called after initView so the adapter is already set when the response callback calls
        // notifyDataSetChanged on it.
        getRecord();

        //友盟推送 --> 统计应用启动数据
        PushAgent.getInstance(MeRecordActivity.this).onAppStart();
    }

    private void initData() {
        //tabItem配置
        titles = new ArrayList<String>();
        titles.add("全部订单");
        titles.add("待审核");

        //fragment配置
        fragments = new ArrayList<MeRecordListFragment>();
        fragments.add(MeRecordListFragment.newInstance((Serializable) allList));
        fragments.add(MeRecordListFragment.newInstance((Serializable) auditList));
    }

    /**
     * Connects the pager and the tabs; setupWithViewPager makes TabLayout take its tab labels from
     * getPageTitle.
     */
    private void initView() {
        //ViewPager适配器
        adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                //返回POSITION_NONE，使notifyDataSetChanged()时重建fragment
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by identity against the tab objects at positions 0 and 1, so
                // any further tab would do nothing here.
                if (tab==tabLayout.getTabAt(0)){//全部订单
                    viewPager.setCurrentItem(0);
                }
                else if (tab==tabLayout.getTabAt(1)){//待审核
                    viewPager.setCurrentItem(1);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //退出
        backRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MeRecordActivity.this.finish();
            }
        });
    }

    /**
     * Loads the user's records by sending userId as a query parameter and filling allList and
     * auditList from the response. Both callbacks hide the overlay, so it stays up only while the
     * request is in flight.
     */
    private void getRecord() {
        waitFL.setVisibility(View.VISIBLE);
        // An empty click handler makes the overlay consume taps, so the views beneath it can't be
        // used while loading.
        waitFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截点击事件，不做处理
            }
        });

        //参数：userId
        //状态：1 待审核 2 审核成功 3 审核失败
        //方式：0 支付宝 1 微信

        AsyncHttpClient client=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        // User.id is static and is read when the request is built, not when the response arrives.
        params.put("userId",String.valueOf(User.id));
        client.setTimeout(5*1000);//设置超时时间
        // Zero retries with a 5000 ms timeout, so an unreachable server leads to onFailure after
        // about 5 seconds instead of repeated attempts.
        client.setMaxRetriesAndTimeout(0,5000);//设置不重连，超时时间5s
        Log.e(tag,"url:http://203.0.113.10:8083/News/transfer/cashoutRecord?userId="+User.id);
        client.get(BaseApplication.ServerURL + "/News/transfer/cashoutRecord",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);

                //隐藏等待圈
                waitFL.setVisibility(View.GONE);

                // A missing key or a non-numeric field throws JSONException and ends the loop;
                // records parsed before that stay in the lists, but notifyDataSetChanged is
                // skipped.
                try {
                    JSONObject object = new JSONObject(content);
                    JSONArray array=object.getJSONArray("result");
                    Log.e(tag,"result:"+array);

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj= array.getJSONObject(i);
                        RecordEnity enity=new RecordEnity();
                        enity.setApplyTime(obj.getString("receiveTime"));
                        enity.setReceiveTime(obj.getString("auditTime"));
                        enity.setAuditTime(obj.getString("auditTime"));
                        enity.setCashOutMode(obj.getInt("cashOutMode"));
                        enity.setCashOutNum(obj.getInt("cashOutNum"));
                        enity.setState(obj.getInt("state"));

                        // State 1 goes into both lists. State 3 also reads reason, so a failed
                        // record without that key ends parsing. State 2 and any other state go
                        // only into allList.
                        if (obj.getInt("state")==1){//待审核
                            auditList.add(0,enity);
                        }
                        else if (obj.getInt("state")==3){//失败
                            enity.setReason(obj.getString("reason"));
                        }
                        // Inserting at index 0 reverses the server order: for a result of [A, B,
                        // C], allList ends as [C, B, A].
                        allList.add(0,enity);
                    }

                    List<MeRecordListFragment> fragmentList=new ArrayList<MeRecordListFragment>();
                    fragmentList.add(MeRecordListFragment.newInstance((Serializable) allList));
                    fragmentList.add(MeRecordListFragment.newInstance((Serializable) auditList));
                    // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
                    // re-add its pages so they show the filled lists.
                    adapter.notifyDataSetChanged();
                }
                catch (JSONException e){
                    Log.e(tag,"JSONException:"+e.toString());
                    ToastUtils.showToast("JSONException");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                super.onFailure(statusCode, error, content);

                //如果失败
                waitFL.setVisibility(View.GONE);

                // The error is logged in detail, while the user only sees a generic connection
                // message.
                Log.e(tag,"onFailure:"+error.toString());
                ToastUtils.showToast("连接服务器失败，请稍后再试");
            }
        });
    }

}
