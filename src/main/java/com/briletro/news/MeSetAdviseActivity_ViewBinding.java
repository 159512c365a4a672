/*
 * Connects MeSetAdviseActivity's eight @BindView fields to their views. The constructor looks up
 * each id under source and casts it to the field's type through Utils.findRequiredViewAsType,
 * which throws if a view is missing or has another type. It keeps the target so that unbind can
 * null the same eight fields later.
 */
package com.briletro.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MeSetAdviseActivity_ViewBinding<T extends MeSetAdviseActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MeSetAdviseActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field description is what appears in the exception message when a lookup fails.
    target.backRL = Utils.findRequiredViewAsType(source, R.id.me_set_advise_backRL, "field 'backRL'", RelativeLayout.class);
    target.inputLL = Utils.findRequiredViewAsType(source, R.id.me_set_advise_inputLL, "field 'inputLL'", LinearLayout.class);
    target.inputET = Utils.findRequiredViewAsType(source, R.id.me_set_advise_inputET, "field 'inputET'", EditText.class);
    target.addLL = Utils.findRequiredViewAsType(source, R.id.me_set_advise_addLL, "field 'addLL'", LinearLayout.class);
    target.addIV = Utils.findRequiredViewAsType(source, R.id.me_set_advise_addIV, "field 'addIV'", ImageView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.me_set_advise_radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.submitTV = Utils.findRequiredViewAsType(source, R.id.me_set_advise_submitTV, "field 'submitTV'", TextView.class);
    target.waitFL = Utils.findRequiredViewAsType(source, R.id.me_set_advise_waitFL, "field 'waitFL'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so the bindings are released at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backRL = null;
    target.inputLL = null;
    target.inputET = null;
    target.addLL = null;
    target.addIV = null;
    target.radioGroup = null;
    target.submitTV = null;
    target.waitFL = null;

    // Clearing target drops this binding's reference to the activity.
    this.target = null;
  }
}
