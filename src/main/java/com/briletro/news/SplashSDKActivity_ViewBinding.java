/*
 * Wires the annotated view fields of SplashSDKActivity to views found by id under a source view,
 * and clears them again on unbind. The constructor must run before the activity reads any of these
 * fields.
 */
package com.briletro.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briletro.news.view.CirclePageIndicator;

public class SplashSDKActivity_ViewBinding<T extends SplashSDKActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SplashSDKActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted field description
    // names the field in the error when it does not.
    target.container = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'container'", ViewGroup.class);
    target.skipView = Utils.findRequiredViewAsType(source, R.id.skip_view, "field 'skipView'", TextView.class);
    target.splashHolder = Utils.findRequiredViewAsType(source, R.id.splash_holder, "field 'splashHolder'", ImageView.class);
    target.appLogoIV = Utils.findRequiredViewAsType(source, R.id.app_logo, "field 'appLogoIV'", ImageView.class);
    target.btnHome = Utils.findRequiredViewAsType(source, R.id.SplashSDK_btnHome, "field 'btnHome'", ImageView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.SplashSDK_indicator, "field 'indicator'", CirclePageIndicator.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.SplashSDK_pager, "field 'pager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind call always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;
    target.skipView = null;
    target.splashHolder = null;
    target.appLogoIV = null;
    target.btnHome = null;
    target.indicator = null;
    target.pager = null;

    this.target = null;
  }
}
