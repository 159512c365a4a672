/*
 * Binds the four views of the record-list layout to MeXinxiActivity's fields in the constructor
 * and sets them back to null in unbind(). Every lookup is required and type-checked, so the layout
 * must contain all four ids.
 */
package com.briletro.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MeXinxiActivity_ViewBinding<T extends MeXinxiActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MeXinxiActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.waitFL = Utils.findRequiredViewAsType(source, R.id.me_xinxi_waitFL, "field 'waitFL'", FrameLayout.class);
    target.backRL = Utils.findRequiredViewAsType(source, R.id.me_xinxi_backRL, "field 'backRL'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.me_xinxi_titleTV, "field 'title'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.me_xinxi_listView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The stored target doubles as a guard: once it is nulled below, any further unbind() call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.waitFL = null;
    target.backRL = null;
    target.title = null;
    target.listView = null;

    this.target = null;
  }
}
