/*
 * Fills SearchActivity's annotated view fields. The constructor looks up each view by id in the
 * given root, casts it to the field's type and writes it into the target's field. unbind clears
 * those fields and the stored target. Because the fields are written directly from outside, they
 * cannot be private in the activity.
 */
package com.briletro.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.editText = Utils.findRequiredViewAsType(source, R.id.searchActivity_searchWord, "field 'editText'", EditText.class);
    target.hotWordsLayout = Utils.findRequiredViewAsType(source, R.id.searchActivity_hotWords, "field 'hotWordsLayout'", GridView.class);
    target.moreIV = Utils.findRequiredViewAsType(source, R.id.searchActivity_more, "field 'moreIV'", ImageView.class);
    target.bannerIV = Utils.findRequiredViewAsType(source, R.id.searchActivity_bannerIV, "field 'bannerIV'", ImageView.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.searchActivity_bannerContainer, "field 'bannerContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editText = null;
    target.hotWordsLayout = null;
    target.moreIV = null;
    target.bannerIV = null;
    target.bannerContainer = null;

    this.target = null;
  }
}
