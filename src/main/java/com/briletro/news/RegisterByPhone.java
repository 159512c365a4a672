/*
 * Shows a web page whose address arrives in the launching intent's "url" extra, in a WebView with
 * JavaScript and DOM storage on. The WebViewClient keeps link taps inside the view and switches to
 * the default cache mode for each forward navigation. The back key switches to cache-first before
 * stepping back through history, so earlier pages can come from cache. A chrome client drives the
 * progress bar, and both the back key with no history and the on-screen back layout close the
 * activity.
 */
package com.briletro.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.umeng.message.PushAgent;

public class RegisterByPhone extends AppCompatActivity {
	private ProgressBar progressBar;
	private	LinearLayout public_webview_back;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_webview);
		PushAgent.getInstance(this).onAppStart();

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");

		progressBar = (ProgressBar) findViewById(R.id.public_webview_progressbar);
		webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webview.getSettings().setBlockNetworkImage(false);
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webview.getSettings().setDomStorageEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.getSettings().setJavaScriptEnabled(true);

		webview.loadUrl(url);
		webview.setWebViewClient(new MyWebViewClient());

		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setMax(100);
				if (newProgress < 100) {
					if (progressBar.getVisibility() == View.INVISIBLE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				} else {
					progressBar.setProgress(100);
					progressBar.setVisibility(View.INVISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		public_webview_back=(LinearLayout)findViewById(R.id.public_webview_back);
		public_webview_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed either way: it steps back through WebView history when there is any,
		// otherwise it finishes. Every other key returns false without calling super.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {

			if (webview.canGoBack()) {
				webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				webview.goBack();//返回网页上一页
				return true;
			} else {
				finish();
				return true;
			}

		}
		return false;

	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}
	}
}
