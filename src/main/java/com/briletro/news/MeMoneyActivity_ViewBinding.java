/*
 * Connects each view field of MeMoneyActivity to its view in the layout and later clears those
 * fields. The constructor looks up every id in source with findRequiredViewAsType, which throws
 * when a view is missing or of another type. The layout must therefore contain all these ids with
 * matching classes. unbind nulls the same fields and drops the target; a second unbind throws
 * because the target is already null.
 */
package com.briletro.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * The type parameter lets this binding also serve subclasses of MeMoneyActivity.
 */
public class MeMoneyActivity_ViewBinding<T extends MeMoneyActivity> implements Unbinder {
    protected T target;

    @UiThread
    public MeMoneyActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each call pairs a layout id with the field it fills; the quoted name only labels the
        // error thrown when the lookup fails.
        target.backRL = Utils.findRequiredViewAsType(source, R.id.me_money_backRL, "field 'backRL'", RelativeLayout.class);
        target.goldNumTV = Utils.findRequiredViewAsType(source, R.id.me_money_goldNumTV, "field 'goldNumTV'", TextView.class);
        target.cashNumTV = Utils.findRequiredViewAsType(source, R.id.me_money_cashNumTV, "field 'cashNumTV'", TextView.class);
        target.alipayIV = Utils.findRequiredViewAsType(source, R.id.me_money_alipayIV, "field 'alipayIV'", ImageView.class);
        target.alipayPreIV = Utils.findRequiredViewAsType(source, R.id.me_money_alipayPreIV, "field 'alipayPreIV'", ImageView.class);
        target.wechatIV = Utils.findRequiredViewAsType(source, R.id.me_money_wechatIV, "field 'wechatIV'", ImageView.class);
        target.wechatPreIV = Utils.findRequiredViewAsType(source, R.id.me_money_wechatPreIV, "field 'wechatPreIV'", ImageView.class);
        target.yuan1IV = Utils.findRequiredViewAsType(source, R.id.me_money_yuan1IV, "field 'yuan1IV'", ImageView.class);
        target.yuan1PreIV = Utils.findRequiredViewAsType(source, R.id.me_money_yuan1PreIV, "field 'yuan1PreIV'", ImageView.class);
        target.yuan5IV = Utils.findRequiredViewAsType(source, R.id.me_money_yuan5IV, "field 'yuan5IV'", ImageView.class);
        target.yuan5PreIV = Utils.findRequiredViewAsType(source, R.id.me_money_yuan5PreIV, "field 'yuan5PreIV'", ImageView.class);
        target.yuan30IV = Utils.findRequiredViewAsType(source, R.id.me_money_yuan30IV, "field 'yuan30IV'", ImageView.class);
        target.yuan30PreIV = Utils.findRequiredViewAsType(source, R.id.me_money_yuan30PreIV, "field 'yuan30PreIV'", ImageView.class);
        target.yuan80IV = Utils.findRequiredViewAsType(source, R.id.me_money_yuan80IV, "field 'yuan80IV'", ImageView.class);
        target.yuan80PreIV = Utils.findRequiredViewAsType(source, R.id.me_money_yuan80PreIV, "field 'yuan80PreIV'", ImageView.class);
        target.yuan100IV = Utils.findRequiredViewAsType(source, R.id.me_money_yuan100IV, "field 'yuan100IV'", ImageView.class);
        target.yuan100PreIV = Utils.findRequiredViewAsType(source, R.id.me_money_yuan100PreIV, "field 'yuan100PreIV'", ImageView.class);
        target.yuan500IV = Utils.findRequiredViewAsType(source, R.id.me_money_yuan500IV, "field 'yuan500IV'", ImageView.class);
        target.yuan500PreIV = Utils.findRequiredViewAsType(source, R.id.me_money_yuan500PreIV, "field 'yuan500PreIV'", ImageView.class);
        target.cashOutIV = Utils.findRequiredViewAsType(source, R.id.me_money_cashOutIV, "field 'cashOutIV'", ImageView.class);
        target.waitFL = Utils.findRequiredViewAsType(source, R.id.me_money_waitFL, "field 'waitFL'", FrameLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Reads the target into a local, so the cleared check and the nulling below act on the
        // same reference.
        T target = this.target;
        // A second unbind finds target null and throws, so each binding can be unbound only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulls every field set in the constructor, so the activity no longer holds its views.
        target.backRL = null;
        target.goldNumTV = null;
        target.cashNumTV = null;
        target.alipayIV = null;
        target.alipayPreIV = null;
        target.wechatIV = null;
        target.wechatPreIV = null;
        target.yuan1IV = null;
        target.yuan1PreIV = null;
        target.yuan5IV = null;
        target.yuan5PreIV = null;
        target.yuan30IV = null;
        target.yuan30PreIV = null;
        target.yuan80IV = null;
        target.yuan80PreIV = null;
        target.yuan100IV = null;
        target.yuan100PreIV = null;
        target.yuan500IV = null;
        target.yuan500PreIV = null;
        target.cashOutIV = null;
        target.waitFL = null;

        // Clearing target last is what makes the check above reject a repeated unbind.
        this.target = null;
    }
}
