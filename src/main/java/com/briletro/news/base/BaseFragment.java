/*
 * Lets subclasses load their content once, on first visibility. onCreateView builds and binds the
 * view only once and reuses it afterwards. onActivityCreated marks the fragment as prepared. Both
 * visibility paths, setUserVisibleHint for pagers and onHiddenChanged for show and hide, lead to
 * lazyLoad. lazyLoad runs processLogic and setListener once, after the fragment is prepared and
 * while its visible hint is true. onDestroy resets all three markers so the same instance can load
 * again.
 */
package com.briletro.news.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：创建视图时调用 loadViewLayout、bindViews；
 * 第一次可见时（懒加载）调用一次 processLogic、setListener
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected Activity mContext;
    private boolean isPrepared;
    private boolean loaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilds the view only when none is kept. A kept view still attached to an old parent is
        // detached first, because Android refuses to add a view that already has a parent.
        if (rootView == null) {
            rootView = loadViewLayout(inflater, container);
            bindViews(rootView);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Before this point the views and activity may not be ready, so lazyLoad checks this flag
        // first.
        isPrepared = true;
        lazyLoad();
    }

    /** 同一个实例可能被再次添加（如 MeNewFragment 单例），那时重新加载 */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the view forces onCreateView to inflate and bind again if this instance is
        // reused.
        rootView = null;
        isPrepared = false;
        loaded = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onInVisible();
        } else {
            onVisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void onInVisible() {
    }

    protected void lazyLoad() {
        // show and hide do not change getUserVisibleHint, which defaults to true. For fragments
        // switched that way, this check passes as soon as isPrepared is set, even while they are
        // hidden.
        if (!isPrepared || !getUserVisibleHint() || loaded) {
            return;
        }
        // Set before the hooks run, so a nested visibility change cannot start a second load.
        loaded = true;
        processLogic();
        setListener();
    }

    protected abstract View loadViewLayout(LayoutInflater inflater, ViewGroup container);

    protected abstract void bindViews(View view);

    protected abstract void processLogic();

    protected abstract void setListener();
}
