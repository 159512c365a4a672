/*
 * Binds the thirteen views of MeRecordMoreActivity. The constructor finds each view by id under
 * the given root view, checks its type, and writes it into the matching field of the activity.
 * unbind nulls every one of those fields and drops the target reference, so the activity holds no
 * views afterwards. Every id must exist in the layout, or binding fails in the constructor.
 */
package com.briletro.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MeRecordMoreActivity_ViewBinding<T extends MeRecordMoreActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind; a null value marks a binding that was already
   * released.
   */
  protected T target;

  @UiThread
  public MeRecordMoreActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The string argument names the field in the error raised when the id is missing or the view
    // has the wrong type.
    target.backRL = Utils.findRequiredViewAsType(source, R.id.me_record_more_backRL, "field 'backRL'", RelativeLayout.class);
    target.stateBannerIV = Utils.findRequiredViewAsType(source, R.id.me_record_more_stateBannerIV, "field 'stateBannerIV'", ImageView.class);
    target.dotIV = Utils.findRequiredViewAsType(source, R.id.me_record_more_dotIV, "field 'dotIV'", ImageView.class);
    target.nameTV = Utils.findRequiredViewAsType(source, R.id.me_record_more_nameTV, "field 'nameTV'", TextView.class);
    target.iconIV = Utils.findRequiredViewAsType(source, R.id.me_record_more_iconIV, "field 'iconIV'", ImageView.class);
    target.cashOutModeTV = Utils.findRequiredViewAsType(source, R.id.me_record_more_cashOutModeTV, "field 'cashOutModeTV'", TextView.class);
    target.cashOutNumTV = Utils.findRequiredViewAsType(source, R.id.me_record_more_cashOutNumTV, "field 'cashOutNumTV'", TextView.class);
    target.goldNumTV = Utils.findRequiredViewAsType(source, R.id.me_record_more_goldNumTV, "field 'goldNumTV'", TextView.class);
    target.stateBottomIV = Utils.findRequiredViewAsType(source, R.id.me_record_more_stateBottomIV, "field 'stateBottomIV'", ImageView.class);
    target.reasonTV = Utils.findRequiredViewAsType(source, R.id.me_record_more_reasonTV, "field 'reasonTV'", TextView.class);
    target.applyTimeTV = Utils.findRequiredViewAsType(source, R.id.me_record_more_applyTimeTV, "field 'applyTimeTV'", TextView.class);
    target.auditTimeTV = Utils.findRequiredViewAsType(source, R.id.me_record_more_auditTimeTV, "field 'auditTimeTV'", TextView.class);
    target.receiveTimeTV = Utils.findRequiredViewAsType(source, R.id.me_record_more_receiveTimeTV, "field 'receiveTimeTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field bound in the constructor is cleared here; a field left out would keep its view
    // referenced after unbind.
    target.backRL = null;
    target.stateBannerIV = null;
    target.dotIV = null;
    target.nameTV = null;
    target.iconIV = null;
    target.cashOutModeTV = null;
    target.cashOutNumTV = null;
    target.goldNumTV = null;
    target.stateBottomIV = null;
    target.reasonTV = null;
    target.applyTimeTV = null;
    target.auditTimeTV = null;
    target.receiveTimeTV = null;

    this.target = null;
  }
}
