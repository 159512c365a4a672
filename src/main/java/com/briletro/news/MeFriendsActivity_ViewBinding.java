/*
 * Connects each annotated view field of a MeFriendsActivity to its view in the inflated layout,
 * and clears those fields again on unbind. The constructor looks up every id in the source view
 * and casts the result to the field's type. The quoted field name is used in the error raised when
 * a required view is missing or has the wrong type. unbind nulls the same twelve fields and can
 * run only once per binding.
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

public class MeFriendsActivity_ViewBinding<T extends MeFriendsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MeFriendsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.chooseRL = Utils.findRequiredViewAsType(source, R.id.me_friends_chooseRL, "field 'chooseRL'", RelativeLayout.class);
    target.inviteFriendsIV = Utils.findRequiredViewAsType(source, R.id.me_friends_inviteFriendsIV, "field 'inviteFriendsIV'", ImageView.class);
    target.friendsListIV = Utils.findRequiredViewAsType(source, R.id.me_friends_friendsListIV, "field 'friendsListIV'", ImageView.class);
    target.inviteCodeTV = Utils.findRequiredViewAsType(source, R.id.me_friends_inviteCodeTV, "field 'inviteCodeTV'", TextView.class);
    target.inviteSkillIV = Utils.findRequiredViewAsType(source, R.id.me_friends_inviteSkillIV, "field 'inviteSkillIV'", ImageView.class);
    target.callBackIV = Utils.findRequiredViewAsType(source, R.id.me_friends_callBackIV, "field 'callBackIV'", ImageView.class);
    target.friendsListLL = Utils.findRequiredViewAsType(source, R.id.me_friends_friendsListLL, "field 'friendsListLL'", LinearLayout.class);
    target.addFriendsListLL = Utils.findRequiredViewAsType(source, R.id.me_friends_addFriendsListLL, "field 'addFriendsListLL'", LinearLayout.class);
    target.nullIV = Utils.findRequiredViewAsType(source, R.id.me_friends_nullIV, "field 'nullIV'", ImageView.class);
    target.bottom_weChatIV = Utils.findRequiredViewAsType(source, R.id.me_friends_bottom_weChatIV, "field 'bottom_weChatIV'", ImageView.class);
    target.bottom_codeIV = Utils.findRequiredViewAsType(source, R.id.me_friends_bottom_codeIV, "field 'bottom_codeIV'", ImageView.class);
    target.bottom_qqIV = Utils.findRequiredViewAsType(source, R.id.me_friends_bottom_qqIV, "field 'bottom_qqIV'", ImageView.class);
  }

  /**
   * Clearing the fields drops the activity's references to its views. The target is nulled last,
   * so a second call finds no target and throws IllegalStateException.
   */
  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.chooseRL = null;
    target.inviteFriendsIV = null;
    target.friendsListIV = null;
    target.inviteCodeTV = null;
    target.inviteSkillIV = null;
    target.callBackIV = null;
    target.friendsListLL = null;
    target.addFriendsListLL = null;
    target.nullIV = null;
    target.bottom_weChatIV = null;
    target.bottom_codeIV = null;
    target.bottom_qqIV = null;

    this.target = null;
  }
}
