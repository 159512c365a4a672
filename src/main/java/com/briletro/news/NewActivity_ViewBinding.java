/*
 * Fills the target activity's view fields from the inflated layout by id and clears them again on
 * unbind. Each lookup is required: if a view is missing or has the wrong type, binding stops with
 * an error that names the field.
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

import com.briletro.news.view.CircleAnimalView;
import com.briletro.news.view.ScrollListenerWebView;

public class NewActivity_ViewBinding<T extends NewActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind sets it to null. That null marks the binding as used up.
   */
  protected T target;

  @UiThread
  public NewActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text names the field in the error when the view cannot be found or cast.
    target.webView = Utils.findRequiredViewAsType(source, R.id.new_webView, "field 'webView'", ScrollListenerWebView.class);
    target.backRL = Utils.findRequiredViewAsType(source, R.id.new_backRL, "field 'backRL'", RelativeLayout.class);
    target.comentaryWrite = Utils.findRequiredViewAsType(source, R.id.new_commentaryWrite, "field 'comentaryWrite'", EditText.class);
    target.commentary = Utils.findRequiredViewAsType(source, R.id.new_commentary, "field 'commentary'", ImageView.class);
    target.collection = Utils.findRequiredViewAsType(source, R.id.new_collection, "field 'collection'", ImageView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.new_share, "field 'share'", ImageView.class);
    target.redBagFL = Utils.findRequiredViewAsType(source, R.id.new_redBagFL, "field 'redBagFL'", FrameLayout.class);
    target.circle = Utils.findRequiredViewAsType(source, R.id.new_circle, "field 'circle'", CircleAnimalView.class);
    target.waitFL = Utils.findRequiredViewAsType(source, R.id.new_waitFL, "field 'waitFL'", FrameLayout.class);
    target.goldRL = Utils.findRequiredViewAsType(source, R.id.new_goldRL, "field 'goldRL'", RelativeLayout.class);
    target.goldbgIV = Utils.findRequiredViewAsType(source, R.id.new_goldbgIV, "field 'goldbgIV'", ImageView.class);
    target.goldIV = Utils.findRequiredViewAsType(source, R.id.new_goldIV, "field 'goldIV'", ImageView.class);
    target.goldCloseIV = Utils.findRequiredViewAsType(source, R.id.new_goldCloseIV, "field 'goldCloseIV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of clearing an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field drops the activity's references to the views, so none of them can be
    // used after unbind.
    target.webView = null;
    target.backRL = null;
    target.comentaryWrite = null;
    target.commentary = null;
    target.collection = null;
    target.share = null;
    target.redBagFL = null;
    target.circle = null;
    target.waitFL = null;
    target.goldRL = null;
    target.goldbgIV = null;
    target.goldIV = null;
    target.goldCloseIV = null;

    this.target = null;
  }
}
