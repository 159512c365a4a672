/*
 * Shows a web page whose address comes from the launching intent: the "ad" extra if present,
 * otherwise the "openScreen" extra. The source changes what the back key does. An "openScreen"
 * page goes straight to MainActivity and closes. An "ad" page first steps back through its page
 * history and closes only when none is left. The toolbar's back area always just closes the
 * activity.
 */
package com.briletro.news;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.briletro.news.utils.ToastUtils;
import com.umeng.message.PushAgent;

public class WebActivity extends AppCompatActivity {

    private static final String tag = "WebActivity";
    WebView WebWV;
    FrameLayout backFL;
    /**
     * Set only when the page came from the "openScreen" extra; onKeyDown reads it to decide where
     * back leads.
     */
    private boolean isOpen = false;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        backFL = (FrameLayout) findViewById(R.id.WebActivity_backFL);
        backFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        PushAgent.getInstance(this).onAppStart();
        WebWV = (WebView) findViewById(R.id.WebWV);

        Intent intent = getIntent();

        WebSettings webSettings = WebWV.getSettings();
        WebWV.setVerticalScrollBarEnabled(false);
        WebWV.setHorizontalScrollBarEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        WebWV.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 利用cache加载
        WebWV.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 设置是否加载网络图像，开启
        WebWV.getSettings().setBlockNetworkImage(false);

        // 使用默认缓存模式
        WebWV.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // DOM storage is needed by pages that keep data in localStorage or sessionStorage.
        WebWV.getSettings().setDomStorageEnabled(true);//支持对Dom缓存机制的支持

        /**
         * 拦截 内部连接web的请求
         */
        WebWV.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request){

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                }
                // Returning false lets the WebView load every link itself, so navigation stays
                // inside this activity.
                return false;//交由WebView自行加载
            }

        });

        // "ad" wins when both extras are set. With neither, only a toast is shown and the empty
        // WebView stays open.
        if (intent.getStringExtra("ad") != null){
            Log.e(tag,intent.getStringExtra("ad"));
            WebWV.loadUrl(intent.getStringExtra("ad"));
        }

        else if (intent.getStringExtra("openScreen") != null){
            isOpen = true;
            Log.e(tag,intent.getStringExtra("openScreen"));
            WebWV.loadUrl(intent.getStringExtra("openScreen"));
        }

        else {
            ToastUtils.showToast("加载错误");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {  //监听返回键按下
            if (isOpen){
                startActivity(new Intent(WebActivity.this,MainActivity.class));
                finish();
            }else{
                if (WebWV.canGoBack()) {
                    WebWV.goBack();
                } else {
                    finish();
                }
            }
            // The back key is always consumed here, so the default handling never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
