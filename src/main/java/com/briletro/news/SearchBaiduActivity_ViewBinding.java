/*
 * Connects SearchBaiduActivity's annotated fields to its views and clears them again. The
 * constructor looks up each id in the source view and assigns the typed view to the target's
 * field. A missing id or a wrong view type makes the lookup fail, so every view must exist in the
 * layout. unbind nulls the fields and forgets the target, and calling it a second time throws.
 */
package com.briletro.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briletro.news.view.CircleAnimalView;
import com.briletro.news.view.ScrollListenerWebView;

public class SearchBaiduActivity_ViewBinding<T extends SearchBaiduActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SearchBaiduActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.searchBaidu_webView, "field 'webView'", ScrollListenerWebView.class);
    target.waitFL = Utils.findRequiredViewAsType(source, R.id.searchBaidu_waitFL, "field 'waitFL'", FrameLayout.class);
    target.redBagFL = Utils.findRequiredViewAsType(source, R.id.searchBaidu_redBagFL, "field 'redBagFL'", FrameLayout.class);
    target.circle = Utils.findRequiredViewAsType(source, R.id.searchBaidu_circle, "field 'circle'", CircleAnimalView.class);
    target.goldRL = Utils.findRequiredViewAsType(source, R.id.searchBaidu_goldRL, "field 'goldRL'", RelativeLayout.class);
    target.goldIV = Utils.findRequiredViewAsType(source, R.id.searchBaidu_goldIV, "field 'goldIV'", ImageView.class);
    target.goldbgIV = Utils.findRequiredViewAsType(source, R.id.searchBaidu_goldbgIV, "field 'goldbgIV'", ImageView.class);
    target.goldCloseIV = Utils.findRequiredViewAsType(source, R.id.searchBaidu_goldCloseIV, "field 'goldCloseIV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; throwing stops a repeated unbind from passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;
    target.waitFL = null;
    target.redBagFL = null;
    target.circle = null;
    target.goldRL = null;
    target.goldIV = null;
    target.goldbgIV = null;
    target.goldCloseIV = null;

    this.target = null;
  }
}
