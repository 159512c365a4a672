/*
 * Connects the four annotated view fields of a MeInputCodeActivity to their views in the inflated
 * layout, and clears them on unbind. Each id is looked up as a required view and cast to its field
 * type. unbind nulls the same fields and throws if it is called again after the target has been
 * cleared.
 */
package com.briletro.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MeInputCodeActivity_ViewBinding<T extends MeInputCodeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MeInputCodeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.backRL = Utils.findRequiredViewAsType(source, R.id.me_input_backRL, "field 'backRL'", RelativeLayout.class);
    target.inputET = Utils.findRequiredViewAsType(source, R.id.me_inputCode_inputET, "field 'inputET'", EditText.class);
    target.openIV = Utils.findRequiredViewAsType(source, R.id.me_inputCode_openIV, "field 'openIV'", ImageView.class);
    target.waitFL = Utils.findRequiredViewAsType(source, R.id.me_input_waitFL, "field 'waitFL'", FrameLayout.class);
  }

  /**
   * The target reference is dropped after the fields are cleared. That is what makes a repeated
   * call throw instead of doing the work twice.
   */
  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backRL = null;
    target.inputET = null;
    target.openIV = null;
    target.waitFL = null;

    this.target = null;
  }
}
