/*
 * Puts MeMessageActivity's back button, message container and wait overlay onto its fields,
 * looking each up by id in source and checking its type; unbind sets them back to null. After the
 * first unbind, target is null, so a second call throws.
 */
package com.briletro.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MeMessageActivity_ViewBinding<T extends MeMessageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MeMessageActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws, naming the field, if any of these ids is missing from the layout.
    target.backRL = Utils.findRequiredViewAsType(source, R.id.me_message_backRL, "field 'backRL'", RelativeLayout.class);
    target.messageLL = Utils.findRequiredViewAsType(source, R.id.me_message_messageLL, "field 'messageLL'", LinearLayout.class);
    target.waitFL = Utils.findRequiredViewAsType(source, R.id.me_message_waitFL, "field 'waitFL'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Stops a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backRL = null;
    target.messageLL = null;
    target.waitFL = null;

    this.target = null;
  }
}
