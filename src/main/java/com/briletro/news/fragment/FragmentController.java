/*
 * Manages the three bottom-tab fragments in one container. The constructor creates home, video and
 * the shared MeNewFragment instance. It adds all three in a single transaction, tagged tab0 to
 * tab2, and hides each one. showFragment shows the fragment at one index and hides the others. The
 * list is static: showFragment may run only between construction and the static onDestroy, which
 * sets the list to null.
 */
package com.briletro.news.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面底部三个页签的 Fragment：首页、视频、我的。一次全部添加，只显示当前页签
 */
public class FragmentController {
    /**
     * Static and replaced by each new controller, so the newest controller's list is what every
     * instance uses.
     */
    private static List<Fragment> fragments;
    private final FragmentManager fm;

    public FragmentController(FragmentActivity activity, int containerId) {
        fm = activity.getSupportFragmentManager();
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new VideoWebFragment());
        // This instance is reused across controllers. BaseFragment.onDestroy resets its state so
        // it can be added again.
        fragments.add(MeNewFragment.getInstance());
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            ft.add(containerId, fragment, "tab" + i);
            ft.hide(fragment);
        }
        // Commits synchronously, so all three fragments are attached before the constructor
        // returns and showFragment can run at once.
        ft.commitNow();
    }

    public void showFragment(int position) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            // Only an exact match is shown. Any out-of-range position, such as 3, hides all three
            // tabs.
            if (i == position) {
                ft.show(fragments.get(i));
            } else {
                ft.hide(fragments.get(i));
            }
        }
        ft.commitNow();
    }

    public static void onDestroy() {
        fragments = null;
    }
}
