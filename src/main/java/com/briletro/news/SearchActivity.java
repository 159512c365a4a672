/*
 * Search screen: loads a list of hot keywords from the server into a grid, shows banner ads
 * through AdUtil, and opens the search activity with typed text, a tapped keyword or a fixed
 * ranking page. The keyword list is created empty in onCreate and backs the ArrayAdapter.
 * getHotWords fills the list asynchronously, and only then attaches the adapter and the item-click
 * handler to the grid. ButterKnife fills the annotated view fields, so bind must run right after
 * setContentView and before any of those fields is used.
 */
package com.briletro.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briletro.news.utils.AdUtil;
import com.briletro.news.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qq.e.ads.banner.BannerView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.briletro.news.base.BaseApplication;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String tag = "SearchActivity";
    @BindView(R.id.searchActivity_searchWord)
    EditText editText;
    @BindView(R.id.searchActivity_hotWords)
    GridView hotWordsLayout;
    @BindView(R.id.searchActivity_more)
    ImageView moreIV;
    @BindView(R.id.searchActivity_bannerIV)
    ImageView bannerIV;
    @BindView(R.id.searchActivity_bannerContainer)
    FrameLayout bannerContainer;
    BannerView bannerView;
    public static final int task_searchTime = 10;
    public static final int searchGold = 500;

    private List<String> list;
    private ArrayAdapter adapter;
    private String url = "http://s.weibo.com/top/summary?cate=realtimehot";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        moreIV.setOnClickListener(this);
        list = new ArrayList<>();
        // The adapter wraps this same list, so values appended in getHotWords appear in it and
        // grid positions map directly to list indices.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list);
        getHotWords();
        AdUtil.getSearchBannerAD(bannerIV);
        bannerView = AdUtil.getSDKBanner(this, bannerContainer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchActivity_more:
                // The more button passes a "url" extra, while the search button and keyword taps
                // pass a "search" extra instead. Each intent carries only one of the two.
                Intent intentURL = new Intent(SearchActivity.this, SearchBaiduActivity.class);
                intentURL.putExtra("url", "http://top.baidu.com/");
                startActivity(intentURL);
                break;
            case R.id.searchActivity_search:
                Intent intent = new Intent(SearchActivity.this, SearchBaiduActivity.class);
                // The text is sent untrimmed and may be empty, since no check is made here.
                intent.putExtra("search", editText.getText().toString());
                startActivity(intent);
                break;
        }
    }

    /**
     * Called only after the list has been filled, so the grid gets no adapter while loading. A
     * failed load leaves the grid with no adapter at all.
     */
    private void initHotWords() {
        hotWordsLayout.setAdapter(adapter);
        hotWordsLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String content = list.get(position);
                Intent intent = new Intent(SearchActivity.this, SearchBaiduActivity.class);
                intent.putExtra("search", content);
                startActivity(intent);
            }
        });
    }

    private void getHotWords() {
        String url = BaseApplication.ServerURL + "/News/hotkeyword/hotk";
        AsyncHttpClient client = new AsyncHttpClient();
        //设置请求超时时间
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        Log.e(tag, "url:" + url);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray result = jsonObject.getJSONArray("result");
                    Log.e(tag, "result:" + result);
                    for (int i = 0; i < result.length(); i++) {
                        //遍历JSONArray
                        JSONObject object = result.getJSONObject(i);
                        String value = object.getString("value");
                        list.add(value);
                    }
                    initHotWords();
                } catch (JSONException e) {
                    Log.e(tag, "JSONException:" + e.toString());
                    ToastUtils.showToast("JSONException");
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                Log.e(tag, "onFailure");
                ToastUtils.showToast("服务器出现问题，获取热词失败");
            }
        });
    }
}
