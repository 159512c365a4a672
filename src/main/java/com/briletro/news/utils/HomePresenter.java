/*
 * A presenter for IHomeView that only passes the view to BasePresenter.
 */
package com.briletro.news.utils;

import com.briletro.news.base.BasePresenter;
import com.briletro.news.view.IHomeView;

public class HomePresenter extends BasePresenter<IHomeView> {
    public HomePresenter(IHomeView view) {
        super(view);
    }
}
