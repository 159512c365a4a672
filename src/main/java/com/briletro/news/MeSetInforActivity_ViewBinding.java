/*
 * Binds MeSetInforActivity's ten @BindView fields to the views found under a source view and
 * clears them again. The constructor looks up each id and casts it to the field's type, failing
 * when a view is missing or has the wrong class. unbind nulls every field and the stored target,
 * so each binding can be unbound only once.
 */
package com.briletro.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MeSetInforActivity_ViewBinding<T extends MeSetInforActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MeSetInforActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.backRL = Utils.findRequiredViewAsType(source, R.id.me_set_infor_backRL, "field 'backRL'", RelativeLayout.class);
    target.iconIV = Utils.findRequiredViewAsType(source, R.id.me_set_infor_iconIV, "field 'iconIV'", ImageView.class);
    target.nameRL = Utils.findRequiredViewAsType(source, R.id.me_set_infor_nameRL, "field 'nameRL'", RelativeLayout.class);
    target.nameET = Utils.findRequiredViewAsType(source, R.id.me_set_infor_nameET, "field 'nameET'", EditText.class);
    target.ageRL = Utils.findRequiredViewAsType(source, R.id.me_set_infor_ageRL, "field 'ageRL'", RelativeLayout.class);
    target.ageET = Utils.findRequiredViewAsType(source, R.id.me_set_infor_ageET, "field 'ageET'", EditText.class);
    target.maleRL = Utils.findRequiredViewAsType(source, R.id.me_set_infor_maleRL, "field 'maleRL'", RelativeLayout.class);
    target.maleTV = Utils.findRequiredViewAsType(source, R.id.me_set_infor_maleTV, "field 'maleTV'", TextView.class);
    target.saveTV = Utils.findRequiredViewAsType(source, R.id.me_set_infor_saveTV, "field 'saveTV'", TextView.class);
    target.waitFL = Utils.findRequiredViewAsType(source, R.id.me_set_infor_waitFL, "field 'waitFL'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backRL = null;
    target.iconIV = null;
    target.nameRL = null;
    target.nameET = null;
    target.ageRL = null;
    target.ageET = null;
    target.maleRL = null;
    target.maleTV = null;
    target.saveTV = null;
    target.waitFL = null;

    // Dropping the target stops this binding from referencing the activity and marks the binding
    // as spent.
    this.target = null;
  }
}
