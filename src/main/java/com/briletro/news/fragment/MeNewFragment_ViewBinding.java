/*
 * Connects a MeNewFragment to the views inside a given layout root and detaches them again. The
 * constructor looks up each view by id and assigns it straight into the matching field of the
 * target fragment, so those fields cannot be private. unbind nulls every field and then the stored
 * target, so the same instance supports exactly one unbind. Callers are expected to create it and
 * call unbind on the UI thread.
 */
package com.briletro.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briletro.news.R;

/**
 * Me页面
 */

public class MeNewFragment_ViewBinding<T extends MeNewFragment> implements Unbinder {
    /**
     * Non-null from construction until unbind; the null value afterwards is what marks the
     * bindings as cleared.
     */
    protected T target;

    @UiThread
    public MeNewFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is mandatory. A missing id, or a view of another class, makes Butter Knife
        // throw, with the quoted field description in its message. So any id renamed in the layout
        // must be renamed here as well.
        target.QRCodeFL = Utils.findRequiredViewAsType(source, R.id.me_QRCodeFL, "field 'QRCodeFL'", FrameLayout.class);
        target.signIV = Utils.findRequiredViewAsType(source, R.id.me_signIV, "field 'signIV'", ImageView.class);
        target.iconLL = Utils.findRequiredViewAsType(source, R.id.me_iconLL, "field 'iconLL'", LinearLayout.class);
        target.nameTV = Utils.findRequiredViewAsType(source, R.id.me_nameTV, "field 'nameTV'", TextView.class);
        target.goldNumTodayLL = Utils.findRequiredViewAsType(source, R.id.me_goldNumTodayLL, "field 'goldNumTodayLL'", LinearLayout.class);
        target.goldNumTodayTV = Utils.findRequiredViewAsType(source, R.id.me_goldNumTodayTV, "field 'goldNumTodayTV'", TextView.class);
        target.goldNumCashTV = Utils.findRequiredViewAsType(source, R.id.me_goldNumCashTV, "field 'goldNumCashTV'", TextView.class);
        target.goldNumAllLL = Utils.findRequiredViewAsType(source, R.id.me_goldNumAllLL, "field 'goldNumAllLL'", LinearLayout.class);
        target.goldNumAllTV = Utils.findRequiredViewAsType(source, R.id.me_goldNumAllTV, "field 'goldNumAllTV'", TextView.class);
        target.crashNumAllLL = Utils.findRequiredViewAsType(source, R.id.me_crashNumAllLL, "field 'crashNumAllLL'", LinearLayout.class);
        target.cashNumTV = Utils.findRequiredViewAsType(source, R.id.me_cashNumTV, "field 'cashNumTV'", TextView.class);
        target.moneyLL = Utils.findRequiredViewAsType(source, R.id.me_moneyLL, "field 'moneyLL'", LinearLayout.class);
        target.recordLL = Utils.findRequiredViewAsType(source, R.id.me_recordLL, "field 'recordLL'", LinearLayout.class);
        target.friendsLL = Utils.findRequiredViewAsType(source, R.id.me_friendsLL, "field 'friendsLL'", LinearLayout.class);

        // These two image views sit inside the friends row bound just above. They are bound as
        // separate fields so they can be handled apart from the row.
        target.friendsIV = Utils.findRequiredViewAsType(source, R.id.me_friendsIV, "field 'friendsIV'", ImageView.class);
        target.friendsCircleIV = Utils.findRequiredViewAsType(source, R.id.me_friendsCircleIV, "field 'friendsCircleIV'", ImageView.class);

        target.messageLL = Utils.findRequiredViewAsType(source, R.id.me_messageLL, "field 'messageLL'", LinearLayout.class);
        target.lampTV = Utils.findRequiredViewAsType(source, R.id.me_lampTV, "field 'lampTV'", TextView.class);
        target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.me_bannerContainer, "field 'bannerContainer'", FrameLayout.class);
        target.signRL = Utils.findRequiredViewAsType(source, R.id.me_signRL, "field 'signRL'", RelativeLayout.class);
        target.inputCodeRL = Utils.findRequiredViewAsType(source, R.id.me_inputCodeRL, "field 'inputCodeRL'", RelativeLayout.class);
        target.luckyRL = Utils.findRequiredViewAsType(source, R.id.me_luckyRL, "field 'luckyRL'", RelativeLayout.class);
        target.collectRL = Utils.findRequiredViewAsType(source, R.id.me_collectRL, "field 'collectRL'", RelativeLayout.class);
        target.setRL = Utils.findRequiredViewAsType(source, R.id.me_setRL, "field 'setRL'", RelativeLayout.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws instead of silently doing nothing, which makes a double unbind
        // visible.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing each field drops the fragment's references to the view tree, so the views can
        // be collected after the fragment's view is destroyed. Every field assigned in the
        // constructor needs a matching line here.
        target.QRCodeFL = null;
        target.signIV = null;
        target.iconLL = null;
        target.nameTV = null;
        target.goldNumTodayLL = null;
        target.goldNumTodayTV = null;
        target.goldNumCashTV = null;
        target.goldNumAllLL = null;
        target.goldNumAllTV = null;
        target.crashNumAllLL = null;
        target.cashNumTV = null;
        target.moneyLL = null;
        target.recordLL = null;
        target.friendsLL = null;
        target.friendsIV = null;
        target.friendsCircleIV = null;
        target.messageLL = null;
        target.lampTV = null;
        target.bannerContainer = null;
        target.signRL = null;
        target.inputCodeRL = null;
        target.luckyRL = null;
        target.collectRL = null;
        target.setRL = null;

        // Cleared last, after all fields, so the guard above only trips once the bindings are
        // fully released.
        this.target = null;
    }
}
