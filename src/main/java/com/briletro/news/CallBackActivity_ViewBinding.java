/*
 * ButterKnife binding for CallBackActivity. The constructor finds two views in source by id and
 * stores them in the target's fields, throwing if either view is missing or has the wrong type.
 * unbind clears those fields and drops the target.
 */
package com.briletro.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CallBackActivity_ViewBinding<T extends CallBackActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CallBackActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.callBackLL = Utils.findRequiredViewAsType(source, R.id.callBackLL, "field 'callBackLL'", LinearLayout.class);
    target.callBackNoIV = Utils.findRequiredViewAsType(source, R.id.callBackNoIV, "field 'callBackNoIV'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.callBackLL = null;
    target.callBackNoIV = null;

    this.target = null;
  }
}
