/*
 * Binds MeIssueActivity's view fields to the views of a given root. The constructor looks up each
 * id in source and assigns the result straight into the target's package-private fields. unbind
 * later nulls every field and drops the target, so the binder can be cleared only once.
 */
package com.briletro.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MeIssueActivity_ViewBinding<T extends MeIssueActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MeIssueActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the id is missing or the view is not of
    // the given class; the quoted string names the field in that error.
    target.backRL = Utils.findRequiredViewAsType(source, R.id.me_issue_backRL, "field 'backRL'", RelativeLayout.class);
    target.step1IV = Utils.findRequiredViewAsType(source, R.id.me_issue_step1IV, "field 'step1IV'", ImageView.class);
    target.issue1IV = Utils.findRequiredViewAsType(source, R.id.me_issue_issue1IV, "field 'issue1IV'", ImageView.class);
    target.step2IV = Utils.findRequiredViewAsType(source, R.id.me_issue_step2IV, "field 'step2IV'", ImageView.class);
    target.issue2IV = Utils.findRequiredViewAsType(source, R.id.me_issue_issue2IV, "field 'issue2IV'", ImageView.class);
    target.step3IV = Utils.findRequiredViewAsType(source, R.id.me_issue_step3IV, "field 'step3IV'", ImageView.class);
    target.issue3IV = Utils.findRequiredViewAsType(source, R.id.me_issue_issue3IV, "field 'issue3IV'", ImageView.class);
    target.step4IV = Utils.findRequiredViewAsType(source, R.id.me_issue_step4IV, "field 'step4IV'", ImageView.class);
    target.issue4IV = Utils.findRequiredViewAsType(source, R.id.me_issue_issue4IV, "field 'issue4IV'", ImageView.class);
    target.step5IV = Utils.findRequiredViewAsType(source, R.id.me_issue_step5IV, "field 'step5IV'", ImageView.class);
    target.issue5IV = Utils.findRequiredViewAsType(source, R.id.me_issue_issue5IV, "field 'issue5IV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws here, because the first call cleared target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backRL = null;
    target.step1IV = null;
    target.issue1IV = null;
    target.step2IV = null;
    target.issue2IV = null;
    target.step3IV = null;
    target.issue3IV = null;
    target.step4IV = null;
    target.issue4IV = null;
    target.step5IV = null;
    target.issue5IV = null;

    this.target = null;
  }
}
