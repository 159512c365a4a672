/*
 * Builds the home screen: a tab strip over a pager with one NewsListFragment per channel code,
 * plus a floating task label. processLogic registers a receiver for the "home" action before it
 * builds the pager. sendBroadcastToHomeFragment fires that action, and the receiver then refreshes
 * the label through showTask. The label text and its click target both read BaseApplication.login
 * at the moment they run, so login state is never cached here. The receiver registered in
 * processLogic is unregistered in onDestroy.
 */
package com.briletro.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briletro.news.MeLoginActivity;
import com.briletro.news.MeSignActivity;
import com.briletro.news.R;
import com.briletro.news.base.BaseApplication;
import com.briletro.news.base.BaseFragment;
import com.briletro.news.entity.User;

/**
 * 首页：新闻频道页签，每个频道一个 NewsListFragment
 */
public class HomeFragment extends BaseFragment {
    /**
     * Action string shared by the sender and the receiver's filter; both must match for refreshes
     * to arrive.
     */
    private static final String ACTION = "home";
    /** 首页悬浮的任务入口，新闻列表滚动时隐藏 */
    static TextView task;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DynamicReceiver dynamicReceiver;

    /** 登录、退出或金币变化后通知首页 */
    public static void sendBroadcastToHomeFragment(Context context) {
        // A null context falls back to the application context, so callers without one can still
        // trigger a refresh.
        if (context == null) {
            context = BaseApplication.getContext();
        }
        Intent intent = new Intent();
        intent.setAction(ACTION);
        context.sendBroadcast(intent);
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        tabLayout = (TabLayout) view.findViewById(R.id.home_tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.home_viewPager);
        // Stored in the static field, so the label can be reached outside this instance; it is
        // reassigned each time the layout is inflated.
        task = (TextView) view.findViewById(R.id.home_taskTV);
        return view;
    }

    @Override
    protected void bindViews(View view) {

    }

    @Override
    protected void processLogic() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        dynamicReceiver = new DynamicReceiver();
        // Registered on the hosting activity; onDestroy unregisters it on that same activity.
        getActivity().registerReceiver(dynamicReceiver, filter);

        // names and codes are parallel arrays: index i gives the tab title and the channel code of
        // the same page. The page count comes from codes, so names needs at least as many entries.
        final String[] names = getResources().getStringArray(R.array.home_channel_names);
        final String[] codes = getResources().getStringArray(R.array.home_channel_codes);
        // The limit equals the channel count, so every channel page stays alive instead of being
        // destroyed when the user swipes away.
        viewPager.setOffscreenPageLimit(codes.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return NewsListFragment.newInstance(codes[position]);
            }

            @Override
            public int getCount() {
                return codes.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return names[position];
            }
        });
        // Tab titles come from getPageTitle, so this must run after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        // Sets the initial text; later updates arrive through the broadcast.
        showTask();
    }

    @Override
    protected void setListener() {
        task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go to the sign screen and others to login; the choice is made at
                // click time, not at setup.
                Class<?> screen = BaseApplication.login ? MeSignActivity.class : MeLoginActivity.class;
                startActivity(new Intent(mContext, screen));
            }
        });
    }

    /** 任务入口：登录后显示今日金币 */
    private void showTask() {
        // With login true and goldNumToday 30, the label reads "任务 +30"; otherwise it reads plain
        // "任务".
        task.setText(BaseApplication.login ? "任务 +" + User.goldNumToday : "任务");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check plus the reset avoid unregistering twice, which would throw
        // IllegalArgumentException.
        if (dynamicReceiver != null) {
            getActivity().unregisterReceiver(dynamicReceiver);
            dynamicReceiver = null;
        }
    }

    /**
     * Non-static inner class so onReceive can call the fragment's showTask; the intent's contents
     * are ignored.
     */
    private class DynamicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            showTask();
        }
    }
}
