/*
 * Stand-in for NewbieGuide (com.app.hubert.guide), which no registry here serves: a small
 * replacement that lays each guide page's layout over the activity and removes it when the page's
 * dismiss view is clicked. Highlights are not drawn.
 */
package com.app.hubert.guide.listener;

import com.app.hubert.guide.core.Controller;

public interface OnGuideChangedListener {
    void onShowed(Controller controller);

    void onRemoved(Controller controller);
}
