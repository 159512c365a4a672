/*
 * Stand-in for NewbieGuide (com.app.hubert.guide), which no registry here serves: a small
 * replacement that lays each guide page's layout over the activity and removes it when the page's
 * dismiss view is clicked. The layer dims the screen; highlights are not drawn.
 */
package com.app.hubert.guide.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;

import java.util.List;

/** Shows the pages one after the other over the activity's decor view. */
public class Controller {
    /** The guide layer's colour: the screen shows dimmed through it. */
    private static final int DIM = 0xB3000000;
    private final Activity activity;
    private final List<GuidePage> pages;
    private final OnGuideChangedListener listener;
    private View current;

    public Controller(Activity activity, List<GuidePage> pages, OnGuideChangedListener listener) {
        this.activity = activity;
        this.pages = pages;
        this.listener = listener;
    }

    public void show() {
        if (pages.isEmpty()) {
            return;
        }
        showPage(0);
        if (listener != null) {
            listener.onShowed(this);
        }
    }

    private void showPage(final int index) {
        GuidePage page = pages.get(index);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        current = LayoutInflater.from(activity).inflate(page.getLayoutResId(), decor, false);
        View.OnClickListener next = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) current.getParent();
                if (parent != null) {
                    parent.removeView(current);
                }
                current = null;
                if (index + 1 < pages.size()) {
                    showPage(index + 1);
                } else if (listener != null) {
                    listener.onRemoved(Controller.this);
                }
            }
        };
        // Taps on the guide never reach the screen below it, and a dark layer dims it.
        current.setClickable(true);
        current.setBackgroundColor(DIM);
        if (page.isEverywhereCancelable()) {
            current.setOnClickListener(next);
        }
        for (int id : page.getDismissIds()) {
            View dismiss = current.findViewById(id);
            if (dismiss != null) {
                dismiss.setOnClickListener(next);
            }
        }
        decor.addView(current, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
