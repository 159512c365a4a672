/*
 * Stand-in for NewbieGuide (com.app.hubert.guide), which no registry here serves: a small
 * replacement that lays each guide page's layout over the activity and removes it when the page's
 * dismiss view is clicked. Highlights are not drawn.
 */
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private final List<GuidePage> pages = new ArrayList<>();
        private OnGuideChangedListener listener;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /** The label only marks a guide as shown once; every guide is shown here. */
        public Builder setLabel(String label) {
            return this;
        }

        /**
         * Ignored here; NewbieGuide shows a labelled guide only once unless this is true, while
         * here every guide shows each time.
         */
        public Builder alwaysShow(boolean alwaysShow) {
            return this;
        }

        public Builder setOnGuideChangedListener(OnGuideChangedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            pages.add(page);
            return this;
        }

        public Controller show() {
            Controller controller = new Controller(activity, pages, listener);
            controller.show();
            return controller;
        }
    }
}
