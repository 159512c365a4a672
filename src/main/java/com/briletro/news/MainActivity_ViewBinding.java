/*
 * Wires the views of a MainActivity layout into that activity's fields and clears them again. The
 * constructor looks up each view in source by id and casts it to the field's type. unbind nulls
 * every field and then the stored target. Call the constructor once and unbind once: after that
 * the target is gone.
 */
package com.briletro.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Holds the activity until unbind. A null value marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, and the quoted string names the field so that a missing or mistyped
    // view can be identified in the failure.
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    target.ivIconHome = Utils.findRequiredViewAsType(source, R.id.ivIconHome, "field 'ivIconHome'", ImageView.class);
    target.ivIconVideo = Utils.findRequiredViewAsType(source, R.id.ivIconVideo, "field 'ivIconVideo'", ImageView.class);
    target.ivIconMe = Utils.findRequiredViewAsType(source, R.id.ivIconMe, "field 'ivIconMe'", ImageView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
    target.waitFL = Utils.findRequiredViewAsType(source, R.id.main_waitFL, "field 'waitFL'", FrameLayout.class);
    target.newFloatingIV = Utils.findRequiredViewAsType(source, R.id.newFloatingIV, "field 'newFloatingIV'", ImageView.class);
    target.iconMeRL = Utils.findRequiredViewAsType(source, R.id.iconMeRL, "field 'iconMeRL'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise run on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flContent = null;
    target.ivIconHome = null;
    target.ivIconVideo = null;
    target.ivIconMe = null;
    target.llBottom = null;
    target.waitFL = null;
    target.newFloatingIV = null;
    target.iconMeRL = null;

    // Dropping the reference is what makes any later unbind throw, and it lets the activity be
    // collected.
    this.target = null;
  }
}
