/*
 * Fills the activity's annotated view fields from a root view and clears them again. The
 * constructor looks up each id, casts it to the field's type and keeps the activity, so unbind can
 * later null every field. unbind may run only once; a second call throws.
 */
package com.briletro.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MeSetActivity_ViewBinding<T extends MeSetActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MeSetActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.backRL = Utils.findRequiredViewAsType(source, R.id.me_set_backRL, "field 'backRL'", RelativeLayout.class);
    target.inforRL = Utils.findRequiredViewAsType(source, R.id.me_set_inforRL, "field 'inforRL'", RelativeLayout.class);
    target.accountRL = Utils.findRequiredViewAsType(source, R.id.me_set_accountRL, "field 'accountRL'", RelativeLayout.class);
    target.fontSizeRL = Utils.findRequiredViewAsType(source, R.id.me_set_fontSizeRL, "field 'fontSizeRL'", RelativeLayout.class);
    target.lockRL = Utils.findRequiredViewAsType(source, R.id.me_set_lockRL, "field 'lockRL'", RelativeLayout.class);
    target.adviseRL = Utils.findRequiredViewAsType(source, R.id.me_set_adviseRL, "field 'adviseRL'", RelativeLayout.class);
    target.protocolRL = Utils.findRequiredViewAsType(source, R.id.me_set_protocolRL, "field 'protocolRL'", RelativeLayout.class);
    target.checkRL = Utils.findRequiredViewAsType(source, R.id.me_set_checkRL, "field 'checkRL'", RelativeLayout.class);
    target.aboutRL = Utils.findRequiredViewAsType(source, R.id.me_set_aboutRL, "field 'aboutRL'", RelativeLayout.class);
    target.loginOutTV = Utils.findRequiredViewAsType(source, R.id.me_set_loginOutTV, "field 'loginOutTV'", TextView.class);
    target.waitFL = Utils.findRequiredViewAsType(source, R.id.me_set_waitFL, "field 'waitFL'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of this method, so a repeat call finds null and stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backRL = null;
    target.inforRL = null;
    target.accountRL = null;
    target.fontSizeRL = null;
    target.lockRL = null;
    target.adviseRL = null;
    target.protocolRL = null;
    target.checkRL = null;
    target.aboutRL = null;
    target.loginOutTV = null;
    target.waitFL = null;

    // Clearing target drops the reference to the activity and arms the guard above.
    this.target = null;
  }
}
