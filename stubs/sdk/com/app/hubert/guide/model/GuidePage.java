/*
 * Stand-in for NewbieGuide (com.app.hubert.guide), which no registry here serves: a small
 * replacement that lays each guide page's layout over the activity and removes it when the page's
 * dismiss view is clicked. Highlights are not drawn.
 */
package com.app.hubert.guide.model;

import android.view.View;

public class GuidePage {
    private boolean everywhereCancelable = true;
    private int layoutResId;
    private int[] dismissIds = new int[0];

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        this.everywhereCancelable = cancelable;
        return this;
    }

    /** Highlights are not drawn. */
    public GuidePage addHighLight(View view) {
        return this;
    }

    public GuidePage setLayoutRes(int layoutResId, int... dismissIds) {
        this.layoutResId = layoutResId;
        this.dismissIds = dismissIds;
        return this;
    }

    public boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public int[] getDismissIds() {
        return dismissIds;
    }
}
