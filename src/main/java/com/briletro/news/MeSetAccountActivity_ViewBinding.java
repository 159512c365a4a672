/*
 * Fills the eleven view fields of a MeSetAccountActivity, or a subclass, from a root view, and
 * clears them on unbind. Each lookup uses Utils.findRequiredViewAsType with the field's id and
 * class, so a missing view or a wrong type throws during construction and the fields after it stay
 * unassigned. The assignments write directly to the target's fields, which therefore cannot be
 * private. After unbind both the fields and target are null, and a second unbind throws
 * IllegalStateException.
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

public class MeSetAccountActivity_ViewBinding<T extends MeSetAccountActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MeSetAccountActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The phone, wechat and alipay groups each have a row plus an icon and a text or edit view.
    // Only the ids connect each field to its view, so an id renamed in the layout must be renamed
    // here as well.
    target.backRL = Utils.findRequiredViewAsType(source, R.id.me_set_account_backRL, "field 'backRL'", RelativeLayout.class);
    target.phoneRL = Utils.findRequiredViewAsType(source, R.id.me_set_account_phoneRL, "field 'phoneRL'", RelativeLayout.class);
    target.phoneIV = Utils.findRequiredViewAsType(source, R.id.me_set_account_phoneIV, "field 'phoneIV'", ImageView.class);
    target.phoneET = Utils.findRequiredViewAsType(source, R.id.me_set_account_phoneET, "field 'phoneET'", EditText.class);
    target.wechatRL = Utils.findRequiredViewAsType(source, R.id.me_set_account_wechatRL, "field 'wechatRL'", RelativeLayout.class);
    target.wechatIV = Utils.findRequiredViewAsType(source, R.id.me_set_account_wechatIV, "field 'wechatIV'", ImageView.class);
    target.wechatTV = Utils.findRequiredViewAsType(source, R.id.me_set_account_wechatTV, "field 'wechatTV'", TextView.class);
    target.alipayRL = Utils.findRequiredViewAsType(source, R.id.me_set_account_alipayRL, "field 'alipayRL'", RelativeLayout.class);
    target.alipayIV = Utils.findRequiredViewAsType(source, R.id.me_set_account_alipayIV, "field 'alipayIV'", ImageView.class);
    target.alipayTV = Utils.findRequiredViewAsType(source, R.id.me_set_account_alipayTV, "field 'alipayTV'", TextView.class);
    target.waitFL = Utils.findRequiredViewAsType(source, R.id.me_set_account_waitFL, "field 'waitFL'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The null check comes before any field is cleared, so a repeated call fails without touching
    // the activity.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backRL = null;
    target.phoneRL = null;
    target.phoneIV = null;
    target.phoneET = null;
    target.wechatRL = null;
    target.wechatIV = null;
    target.wechatTV = null;
    target.alipayRL = null;
    target.alipayIV = null;
    target.alipayTV = null;
    target.waitFL = null;

    this.target = null;
  }
}
