/*
 * Puts the login screen's views onto MeLoginActivity's fields: the constructor finds each view by
 * id in source, checks its type and stores it on the target, and unbind later sets every one of
 * those fields back to null. unbind can succeed only once, because it clears target and a second
 * call then throws.
 */
package com.briletro.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MeLoginActivity_ViewBinding<T extends MeLoginActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind; a null value here means the bindings are already
   * cleared.
   */
  protected T target;

  /**
   * Must run on the UI thread after the activity's layout is in place, or the id lookups below
   * have no views to find.
   */
  @UiThread
  public MeLoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws when the id is absent or the view has another
    // type, naming the field by the quoted text.
    target.waitFL = Utils.findRequiredViewAsType(source, R.id.me_login_waitFL, "field 'waitFL'", FrameLayout.class);
    target.inputPhoneET = Utils.findRequiredViewAsType(source, R.id.me_login_inputPhoneET, "field 'inputPhoneET'", EditText.class);
    target.passWordET = Utils.findRequiredViewAsType(source, R.id.me_login_passWordET, "field 'passWordET'", EditText.class);
    target.passWord_showLL = Utils.findRequiredViewAsType(source, R.id.me_login_passWord_showLL, "field 'passWord_showLL'", LinearLayout.class);
    target.passWord_showIV = Utils.findRequiredViewAsType(source, R.id.me_login_passWord_showIV, "field 'passWord_showIV'", ImageView.class);
    target.forgetTV = Utils.findRequiredViewAsType(source, R.id.me_login_forgetTV, "field 'forgetTV'", TextView.class);
    target.registerIV = Utils.findRequiredViewAsType(source, R.id.me_login_registerIV, "field 'registerIV'", ImageView.class);
    target.loginIV = Utils.findRequiredViewAsType(source, R.id.me_login_loginIV, "field 'loginIV'", ImageView.class);
    target.qqIV = Utils.findRequiredViewAsType(source, R.id.me_login_qqIV, "field 'qqIV'", ImageView.class);
    target.wechatIV = Utils.findRequiredViewAsType(source, R.id.me_login_wechatIV, "field 'wechatIV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise do nothing useful.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.waitFL = null;
    target.inputPhoneET = null;
    target.passWordET = null;
    target.passWord_showLL = null;
    target.passWord_showIV = null;
    target.forgetTV = null;
    target.registerIV = null;
    target.loginIV = null;
    target.qqIV = null;
    target.wechatIV = null;

    // Dropping target last lets the check above detect any later call.
    this.target = null;
  }
}
