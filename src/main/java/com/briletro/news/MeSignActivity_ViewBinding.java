/*
 * Binds the views of a sign-in screen layout to fields of MeSignActivity and releases them again.
 * The constructor looks up each view by its R.id in the supplied source view and writes it
 * straight into the target's fields, so the activity can use them as soon as construction returns.
 * unbind() later sets every one of those fields back to null and drops the reference to the
 * activity. The two steps must run in that order, and unbind() can run only once per instance,
 * because both depend on the stored target.
 */
package com.briletro.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * The type parameter lets the same binding serve MeSignActivity or any subclass of it, with every
 * field assigned through T.
 */
public class MeSignActivity_ViewBinding<T extends MeSignActivity> implements Unbinder {
  /**
   * Held from construction until unbind(), and null afterwards; unbind() uses that null to detect
   * a second call.
   */
  protected T target;

  /**
   * Must be called on the UI thread with a source view whose hierarchy contains every id below.
   * Each findRequiredViewAsType call throws if its id is missing or the view is not of the
   * requested class. The quoted field name is used in that error message.
   */
  @UiThread
  public MeSignActivity_ViewBinding(T target, View source) {
    this.target = target;

    // No assignment depends on another, so the order of these lines can change freely. A lookup
    // that throws stops the constructor and leaves all later fields unassigned.
    target.signDaysTV = Utils.findRequiredViewAsType(source, R.id.me_sign_signDaysTV, "field 'signDaysTV'", TextView.class);
    target.first1IV = Utils.findRequiredViewAsType(source, R.id.me_sign_first1IV, "field 'first1IV'", ImageView.class);
    target.cover1IV = Utils.findRequiredViewAsType(source, R.id.me_sign_cover1IV, "field 'cover1IV'", ImageView.class);
    target.first2IV = Utils.findRequiredViewAsType(source, R.id.me_sign_first2IV, "field 'first2IV'", ImageView.class);
    target.cover2IV = Utils.findRequiredViewAsType(source, R.id.me_sign_cover2IV, "field 'cover2IV'", ImageView.class);
    target.first3IV = Utils.findRequiredViewAsType(source, R.id.me_sign_first3IV, "field 'first3IV'", ImageView.class);
    target.cover3IV = Utils.findRequiredViewAsType(source, R.id.me_sign_cover3IV, "field 'cover3IV'", ImageView.class);
    target.first4IV = Utils.findRequiredViewAsType(source, R.id.me_sign_first4IV, "field 'first4IV'", ImageView.class);
    target.cover4IV = Utils.findRequiredViewAsType(source, R.id.me_sign_cover4IV, "field 'cover4IV'", ImageView.class);
    target.first5IV = Utils.findRequiredViewAsType(source, R.id.me_sign_first5IV, "field 'first5IV'", ImageView.class);
    target.cover5IV = Utils.findRequiredViewAsType(source, R.id.me_sign_cover5IV, "field 'cover5IV'", ImageView.class);
    target.first6IV = Utils.findRequiredViewAsType(source, R.id.me_sign_first6IV, "field 'first6IV'", ImageView.class);
    target.cover6IV = Utils.findRequiredViewAsType(source, R.id.me_sign_cover6IV, "field 'cover6IV'", ImageView.class);
    target.first7IV = Utils.findRequiredViewAsType(source, R.id.me_sign_first7IV, "field 'first7IV'", ImageView.class);
    target.cover7IV = Utils.findRequiredViewAsType(source, R.id.me_sign_cover7IV, "field 'cover7IV'", ImageView.class);
    target.newTimeTV = Utils.findRequiredViewAsType(source, R.id.me_sign_newTimeTV, "field 'newTimeTV'", TextView.class);
    target.newTime_iconLL = Utils.findRequiredViewAsType(source, R.id.me_sign_newTime_iconLL, "field 'newTime_iconLL'", LinearLayout.class);
    target.newTime_completeIV = Utils.findRequiredViewAsType(source, R.id.me_sign_newTime_completeIV, "field 'newTime_completeIV'", ImageView.class);
    target.searchTimeTV = Utils.findRequiredViewAsType(source, R.id.me_sign_searchTimeTV, "field 'searchTimeTV'", TextView.class);
    target.searchTime_iconLL = Utils.findRequiredViewAsType(source, R.id.me_sign_searchTime_iconLL, "field 'searchTime_iconLL'", LinearLayout.class);
    target.searchTime_completeIV = Utils.findRequiredViewAsType(source, R.id.me_sign_searchTime_completeIV, "field 'searchTime_completeIV'", ImageView.class);
    target.shareTimeTV = Utils.findRequiredViewAsType(source, R.id.me_sign_shareTimeTV, "field 'shareTimeTV'", TextView.class);
    target.shareTime_iconLL = Utils.findRequiredViewAsType(source, R.id.me_sign_shareTime_iconLL, "field 'shareTime_iconLL'", LinearLayout.class);
    target.shareTime_completeIV = Utils.findRequiredViewAsType(source, R.id.me_sign_shareTime_completeIV, "field 'shareTime_completeIV'", ImageView.class);
    target.inviteRL = Utils.findRequiredViewAsType(source, R.id.me_sign_inviteRL, "field 'inviteRL'", RelativeLayout.class);
    // This lookup uses findRequiredView without a type, so invite_view receives a plain View and
    // no class check is made.
    target.invite_view = Utils.findRequiredView(source, R.id.me_sign_invite_view, "field 'invite_view'");
    target.invite_iconLL = Utils.findRequiredViewAsType(source, R.id.me_sign_invite_iconLL, "field 'invite_iconLL'", LinearLayout.class);
    target.invite_completeIV = Utils.findRequiredViewAsType(source, R.id.me_sign_invite_completeIV, "field 'invite_completeIV'", ImageView.class);
    target.chest1_iconLL = Utils.findRequiredViewAsType(source, R.id.me_sign_chest1_iconLL, "field 'chest1_iconLL'", LinearLayout.class);
    target.chest1_completeIV = Utils.findRequiredViewAsType(source, R.id.me_sign_chest1_completeIV, "field 'chest1_completeIV'", ImageView.class);
    target.chest2_iconLL = Utils.findRequiredViewAsType(source, R.id.me_sign_chest2_iconLL, "field 'chest2_iconLL'", LinearLayout.class);
    target.chest2_completeIV = Utils.findRequiredViewAsType(source, R.id.me_sign_chest2_completeIV, "field 'chest2_completeIV'", ImageView.class);
    target.chest3_iconLL = Utils.findRequiredViewAsType(source, R.id.me_sign_chest3_iconLL, "field 'chest3_iconLL'", LinearLayout.class);
    target.chest3_completeIV = Utils.findRequiredViewAsType(source, R.id.me_sign_chest3_completeIV, "field 'chest3_completeIV'", ImageView.class);
    target.chest4_iconLL = Utils.findRequiredViewAsType(source, R.id.me_sign_chest4_iconLL, "field 'chest4_iconLL'", LinearLayout.class);
    target.chest4_completeIV = Utils.findRequiredViewAsType(source, R.id.me_sign_chest4_completeIV, "field 'chest4_completeIV'", ImageView.class);
    // The last three bindings follow the same pattern as the invite group: a RelativeLayout
    // container, an icon LinearLayout and a completion ImageView.
    target.callBackRL = Utils.findRequiredViewAsType(source, R.id.me_sign_callBackRL, "field 'callBackRL'", RelativeLayout.class);
    target.callBack_iconLL = Utils.findRequiredViewAsType(source, R.id.me_sign_callBack_iconLL, "field 'callBack_iconLL'", LinearLayout.class);
    target.callBack_completeIV = Utils.findRequiredViewAsType(source, R.id.me_sign_callBack_completeIV, "field 'callBack_completeIV'", ImageView.class);
  }

  /**
   * Subclasses that override this must call super, because only this method clears the fields and
   * the stored target.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and fails at once instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field releases the target's references into the view hierarchy. The list
    // matches the constructor's assignments one for one, so a field added there needs a matching
    // line here.
    target.signDaysTV = null;
    target.first1IV = null;
    target.cover1IV = null;
    target.first2IV = null;
    target.cover2IV = null;
    target.first3IV = null;
    target.cover3IV = null;
    target.first4IV = null;
    target.cover4IV = null;
    target.first5IV = null;
    target.cover5IV = null;
    target.first6IV = null;
    target.cover6IV = null;
    target.first7IV = null;
    target.cover7IV = null;
    target.newTimeTV = null;
    target.newTime_iconLL = null;
    target.newTime_completeIV = null;
    target.searchTimeTV = null;
    target.searchTime_iconLL = null;
    target.searchTime_completeIV = null;
    target.shareTimeTV = null;
    target.shareTime_iconLL = null;
    target.shareTime_completeIV = null;
    target.inviteRL = null;
    target.invite_view = null;
    target.invite_iconLL = null;
    target.invite_completeIV = null;
    target.chest1_iconLL = null;
    target.chest1_completeIV = null;
    target.chest2_iconLL = null;
    target.chest2_completeIV = null;
    target.chest3_iconLL = null;
    target.chest3_completeIV = null;
    target.chest4_iconLL = null;
    target.chest4_completeIV = null;
    target.callBackRL = null;
    target.callBack_iconLL = null;
    target.callBack_completeIV = null;

    // Cleared last so that the null check above catches any later call.
    this.target = null;
  }
}
