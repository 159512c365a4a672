/*
 * Binds the three views of a news list page into fields of a NewsListFragment and clears them
 * again. The constructor looks up each view by id in the source view and casts it, throwing if a
 * view is absent or of the wrong type. unbind nulls the fields and may run only once.
 */
package com.briletro.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briletro.news.R;
import com.briletro.news.view.LoadMoreListView;
import com.briletro.news.view.WaitView;

public class NewsListFragment_ViewBinding<T extends NewsListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NewsListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field description is used only in the error message when the view is missing.
    target.newsListView = Utils.findRequiredViewAsType(source, R.id.layout_recycleView_newsListView, "field 'newsListView'", LoadMoreListView.class);
    target.waitView = Utils.findRequiredViewAsType(source, R.id.layout_recycleView_waitView, "field 'waitView'", WaitView.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.layout_recycleView_error, "field 'error'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.newsListView = null;
    target.waitView = null;
    target.error = null;

    this.target = null;
  }
}
