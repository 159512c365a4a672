/*
 * Looks up the four views of MeRecordActivity by id under a given root view and stores them in the
 * activity's fields; unbind clears those fields again. Each lookup fails if the id is missing or
 * the view has a different type.
 */
package com.briletro.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MeRecordActivity_ViewBinding<T extends MeRecordActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MeRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.backRL = Utils.findRequiredViewAsType(source, R.id.me_record_backRL, "field 'backRL'", RelativeLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.me_record_TL, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.me_record_VP, "field 'viewPager'", ViewPager.class);
    target.waitFL = Utils.findRequiredViewAsType(source, R.id.me_record_waitFL, "field 'waitFL'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one ends by setting target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backRL = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.waitFL = null;

    this.target = null;
  }
}
