/*
 * Follows the same binding pattern for VideoFragment with a single list view: the view is looked
 * up by id on construction and nulled on unbind.
 */
package com.briletro.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briletro.news.R;
import com.briletro.news.view.LoadMoreListView;

public class VideoFragment_ViewBinding<T extends VideoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public VideoFragment_ViewBinding(T target, View source) {
    this.target = target;

    // This is a required lookup: a missing or mistyped view makes construction throw rather than
    // leave listView null.
    target.listView = Utils.findRequiredViewAsType(source, R.id.fragment_video_listView, "field 'listView'", LoadMoreListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;

    this.target = null;
  }
}
