/*
 * Fills the view fields of a MeRegisterActivity, or a subclass, from a root view, and clears them
 * again. The constructor looks up each of the thirteen ids in source with
 * Utils.findRequiredViewAsType and assigns the result directly to the target's fields, so those
 * fields cannot be private. unbind nulls every field and then target itself; a second call finds
 * target null and throws IllegalStateException.
 */
package com.briletro.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * The type parameter T lets one binding serve subclasses too. target is kept only so that unbind
 * can reach the same object later.
 */
public class MeRegisterActivity_ViewBinding<T extends MeRegisterActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MeRegisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails on a missing view or a wrong type, so the fields after a
    // failing line are never assigned. The quoted description only labels that error.
    target.waitFL = Utils.findRequiredViewAsType(source, R.id.me_register_waitFL, "field 'waitFL'", FrameLayout.class);
    target.inputPhoneET = Utils.findRequiredViewAsType(source, R.id.me_register_inputPhoneET, "field 'inputPhoneET'", EditText.class);
    target.inputCodeET = Utils.findRequiredViewAsType(source, R.id.me_register_inputCodeET, "field 'inputCodeET'", EditText.class);
    target.getCodeBtn = Utils.findRequiredViewAsType(source, R.id.me_register_getCodeBtn, "field 'getCodeBtn'", Button.class);
    target.setPassWordTV = Utils.findRequiredViewAsType(source, R.id.me_register_setPassWordTV, "field 'setPassWordTV'", TextView.class);
    target.setPassWordET = Utils.findRequiredViewAsType(source, R.id.me_register_setPassWordET, "field 'setPassWordET'", EditText.class);
    target.setPassWord_showLL = Utils.findRequiredViewAsType(source, R.id.me_register_setPassWord_showLL, "field 'setPassWord_showLL'", LinearLayout.class);
    target.setPassWord_showIV = Utils.findRequiredViewAsType(source, R.id.me_register_setPassWord_showIV, "field 'setPassWord_showIV'", ImageView.class);
    target.confirmPassWordET = Utils.findRequiredViewAsType(source, R.id.me_register_confirmPassWordET, "field 'confirmPassWordET'", EditText.class);
    target.confirmPassWord_showLL = Utils.findRequiredViewAsType(source, R.id.me_register_confirmPassWord_showLL, "field 'confirmPassWord_showLL'", LinearLayout.class);
    target.confirmPassWord_showIV = Utils.findRequiredViewAsType(source, R.id.me_register_confirmPassWord_showIV, "field 'confirmPassWord_showIV'", ImageView.class);
    target.loginIV = Utils.findRequiredViewAsType(source, R.id.me_register_loginIV, "field 'loginIV'", ImageView.class);
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.me_register_okBtn, "field 'okBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The check comes before any field is touched, so a repeated call fails without changing the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.waitFL = null;
    target.inputPhoneET = null;
    target.inputCodeET = null;
    target.getCodeBtn = null;
    target.setPassWordTV = null;
    target.setPassWordET = null;
    target.setPassWord_showLL = null;
    target.setPassWord_showIV = null;
    target.confirmPassWordET = null;
    target.confirmPassWord_showLL = null;
    target.confirmPassWord_showIV = null;
    target.loginIV = null;
    target.okBtn = null;

    this.target = null;
  }
}
