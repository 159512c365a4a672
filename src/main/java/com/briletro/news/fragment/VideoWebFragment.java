/*
 * Shows a web page of video content in a WebView, with a wait view covering it until a page
 * finishes loading. processLogic configures and loads the WebView. It also registers a receiver
 * for the "bb" broadcast that reloads the current page. onDestroy unregisters that receiver, so it
 * relies on processLogic having run first.
 */
package com.briletro.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briletro.news.R;
import com.briletro.news.base.BaseFragment;
import com.briletro.news.view.WaitView;

public class VideoWebFragment extends BaseFragment {
    public static WebView webView;
    DynamicReceiver dynamicReceiver;
    private static final String url = "https://cpu.baidu.com/1033/YOUR_APP_ID?scid=10406";

    private WaitView waitView;


    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(dynamicReceiver);
    }

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        View inflate = inflater.inflate(R.layout.fragment_videoweb, null);
        // webView is a static field, so it holds the WebView of the most recently inflated
        // instance.
        webView = inflate.findViewById(R.id.videoweb_webview);
        waitView = inflate.findViewById(R.id.videoWeb_waitView);
        return inflate;
    }

    @Override
    protected void bindViews(View view) {
    }

    @Override
    protected void processLogic() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bb");
        dynamicReceiver = new DynamicReceiver();
        getActivity().registerReceiver(dynamicReceiver, intentFilter);
        WebSettings settings = webView.getSettings();
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        settings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The LOAD_DEFAULT mode set below replaces this one, so the page follows normal HTTP
        // caching.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //缓存设置

        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // DOM storage lets the page's scripts keep data in localStorage.
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Both branches return false, so the WebView loads every link itself instead of
                // handing it to another app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return false;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loading overlay, which stays hidden for later loads and reloads.
                waitView.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl("https://cpu.baidu.com/1033/YOUR_APP_ID?scid=10406");
    }

    @Override
    protected void setListener() {

    }

    class DynamicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads whatever page the WebView currently shows.
            webView.reload();
        }
    }
}
