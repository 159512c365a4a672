/*
 * Loads a news feed for one category into a pull-to-refresh, load-more list and mixes ads into it.
 * processLogic acts only with a network connection: it registers a broadcast receiver, creates the
 * list, sends the first request and wires the adapter through Init. Each request goes through
 * OkHttp asynchronously, is parsed by Gson into feed items, filtered and converted by changeVLion,
 * and then merged into newsEntityList on the UI thread, replacing or appending depending on the
 * page field. The offset field carries the last kept item's offset into the next request, and
 * loadPage supplies the page number sent to the server. Row deletion, pull refresh and load more
 * all work on the same list that NewsAdapter displays.
 */
package com.briletro.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.briletro.news.NewActivity;
import com.briletro.news.R;
import com.briletro.news.RegisterByPhone;
import com.briletro.news.WebActivity;
import com.briletro.news.adapter.NewsAdapter;
import com.briletro.news.base.BaseFragment;
import com.briletro.news.entity.IDataApiNews.data;
import com.briletro.news.entity.NewsEntity;
import com.briletro.news.entity.VLionJson.Images;
import com.briletro.news.entity.VLionJson.New;
import com.briletro.news.utils.AdUtil;
import com.briletro.news.utils.NetUtils;
import com.briletro.news.utils.OkHttpUtils;
import com.briletro.news.utils.ToastUtils;
import com.briletro.news.view.LoadMoreListView;
import com.briletro.news.view.WaitView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.briletro.news.base.BaseApplication;

/**
 * A fragment containing a simple view.
 */
public class NewsListFragment extends BaseFragment implements View.OnClickListener, LoadMoreListView.OnLoadMore{
    private static final String tag = "NewsListFragment";

    @BindView(R.id.layout_recycleView_newsListView)
    LoadMoreListView newsListView;
    @BindView(R.id.layout_recycleView_waitView)
    WaitView waitView;
    @BindView(R.id.layout_recycleView_error)
    TextView error;

    private Gson gson;
    private List<data> dataList;//解析实体
    private List<NewsEntity> newsEntityList;//处理过的实体
    private NewsAdapter adapter;
    private String mTitleCode = "";
        /**
         * The base query already ends with "&", so requestData appends page, offset and category
         * directly.
         */
        private static String url = BaseApplication.FeedURL + "/bd/news/list?media=100&submedia=148&";
    /**
     * Overwritten with the category argument before each request; being static, it is shared by
     * every instance of this fragment.
     */
    private static String code = "top";
    /**
     * Decides only whether a response replaces the list (value 1) or is appended; the number sent
     * to the server comes from loadPage.
     */
    private int page = 1;
    /**
     * While true, no ads are mixed in; it is cleared after the first successful response.
     */
    private boolean firstOpen = true;//用于判断是否第一次打开页面

    /**
     * Index in AdUtil.adList of the last inserted ad; it is kept across responses so the rotation
     * goes on where it stopped.
     */
    private int adIndex = 0;
    private int loadPage = 0;
    DynamicReceiver dynamicReceiver;
    /**
     * Offset of the last kept item from the latest response, sent back with the next request;
     * reset to empty on the first load.
     */
    private String offset = "";

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_recyclerview, null);
    }

    public static NewsListFragment newInstance(String titleCode) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString("data", titleCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {
        ButterKnife.bind(this, rootView);
    }

    @Override
    protected void processLogic() {
        // The category code that newInstance stored under "data".
        mTitleCode = getArguments().getString("data");
        // Without a connection nothing is registered or requested and only the error view is
        // shown, which leaves dynamicReceiver null.
        if (NetUtils.isConnected(getActivity()) || NetUtils.isWifi(getActivity())) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("aa");
            dynamicReceiver = new DynamicReceiver();
            // Broadcasts with action "aa" make DynamicReceiver scroll this list to the top and
            // refresh it.
            getActivity().registerReceiver(dynamicReceiver, intentFilter);
            newsEntityList = new ArrayList<>();
            gson = new Gson();
            loadPage = 0;
            offset = "";
            waitView.setVisibility(View.VISIBLE);
            // The list and Gson are created before the request is sent, since its response fills
            // them; Init hands that same list object to the adapter.
            initList(loadPage);
            Init();
        } else {
            ToastUtils.showToast("请连接网络");
            waitView.setVisibility(View.GONE);
            error.setVisibility(View.VISIBLE);
        }

    }

    /**
     * This fragment handles the load-more and pull-refresh callbacks and the row delete clicks;
     * the adapter gets newsEntityList itself, so later changes show after notifyDataSetChanged.
     */
    public void Init() {

        newsListView.setLoadMoreListener(this);
        newsListView.setTask(HomeFragment.task);
        adapter = new NewsAdapter(mContext, newsEntityList);
        adapter.setOnClick(this);
        newsListView.setAdapter(adapter);
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //位移，因为有个头文件列表下标，0即头，所以当前下标-1
                if ("大图广告".equals(newsEntityList.get(position - 1).getType())) {
                    // Both ad types open WebActivity with the target under "ad"; every other row
                    // opens NewActivity with its url and title.
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("ad", newsEntityList.get(position - 1).getUrl());
                    startActivity(intent);
                } else if ("组图广告".equals(newsEntityList.get(position - 1).getType())) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("ad", newsEntityList.get(position - 1).getUrl());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, NewActivity.class);
                    intent.putExtra("url", newsEntityList.get(position - 1).getUrl());
                    intent.putExtra("title", newsEntityList.get(position - 1).getTitle());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sends a request with the current offset field; the argument becomes the page query value.
     */
    private void initList(int loadPage) {
        requestData(url, loadPage, offset);
    }


    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Delete buttons carry the row's list index in their tag; only an Integer tag is acted
            // on.
            case R.id.item_news_ad_large_del://大图广告的删除
            case R.id.item_news_ad_more_del://组图广告的删除
            case R.id.item_news_large_del://大图的删除
            case R.id.item_news_more_del://组图的删除
                Object tag = v.getTag();
                if (tag != null && tag instanceof Integer) {
                    int position = (int) tag;
                    // Deletion is refused once five or fewer entries remain, so this path cannot
                    // shrink the list below five.
                    if(newsEntityList.size()>5){
                        showPopupWindow(position, v);
                    }else{
                        ToastUtils.showToast("不能再删喽~");
                    }


                }
                break;
            // The download button only shows a toast.
            case R.id.item_news_ad_large_download:
                ToastUtils.showToast("开始下载按钮");
                break;
        }
    }

    /**
     * 显示删除PopupWindow
     * @param position 数据下标
     * @param anchor 主动点击的v
     */
    private void showPopupWindow(final int position, View anchor) {
        View customView = LayoutInflater.from(mContext).inflate(R.layout.pop_newdelete, null);
        // 测量View的宽高
        customView.measure(0, 0);

        // Measuring with 0 for both specs is UNSPECIFIED, so the popup's natural size is known
        // before it is shown and feeds the offsets below.
        PopupWindow popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // 显示在锚点控件左侧，与锚点控件垂直居中
        int offsetX = -customView.getMeasuredWidth();
        // showAsDropDown places the popup below the anchor, so lifting it by half of each height
        // centers the two; for example a popup 40 px high and an anchor 20 px high give offsetY =
        // -20 - 10 = -30.
        int offsetY = -customView.getMeasuredHeight() / 2 - anchor.getMeasuredHeight() / 2;
        popupWindow.showAsDropDown(anchor, offsetX, offsetY);

        // 点击后删除对应数据
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(tag, "删除 position:" + position);
                // position was captured when the popup was built, so it names the row whose delete
                // button opened it.
                newsEntityList.remove(position);
                adapter.setData(newsEntityList);
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
    }


    //下拉更新
    @Override
    public void pullRefresh() {
        // page = 1 makes the next response replace the list; loadPage is raised so a different
        // server page than last time is fetched.
        page = 1;
        loadPage++;
        // The request is sent after a 2 second delay, and the refresh indicator is ended right
        // after sending rather than when the response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initList(loadPage);
                newsListView.onRefreshComplete();
            }
        }, 2000);
    }

    //上拉加载
    @Override
    public void loadMore() {
        newsListView.footer.setVisibility(View.VISIBLE);
        // page grows only to mark the response as an append; loadPage is the value sent to the
        // server.
        page++;
        loadPage++;
        initList(loadPage);
        // The footer is ended after 2 seconds, whether or not the response has arrived by then.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                newsListView.onLoadComplete();

            }
        }, 2000);
    }

    //网络请求
    private void requestData(String url, int page, String offset) {
        // The category is read from the arguments again on each call and kept in the static code
        // field.
        code = getArguments().getString("data");
        // On a first load with category "top" and page 0 the query ends in
        // "page=0&offset=&category=top", since offset is still empty.
        OkHttpUtils.getInstance().getAsyn(url + "page=" + page + "&offset=" + offset + "&category=" + code, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // OkHttp runs its callbacks on a background thread, so every view change is posted
                // to the UI thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "请求数据无返回", Toast.LENGTH_SHORT).show();
                        waitView.setVisibility(View.GONE);
                        error.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be read only once; json holds it for all later checks.
                String json = response.body().string();
                // Only a body exactly equal to "{}" is handled here; an empty JSON array goes on
                // to getVLion and is caught there.
                if (json.equals("{}")) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("请求数据为空");
                            waitView.setVisibility(View.GONE);
                            error.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    // An error page or a malformed body is told as a failed request.
                    try {
                        getVLion(json);
                    } catch (JsonParseException e) {
                        onFailure(call, new IOException(e));
                    }

                }

            }
        });
    }

    private void getVLion(String json) {
        // The anonymous TypeToken subclass keeps the generic List<New> type, so Gson builds New
        // objects instead of maps.
        Type listType = new TypeToken<List<New>>() {
        }.getType();
        // Runs on the OkHttp thread; Gson returns null for an empty body, which the check below
        // handles together with an empty array.
        final List<New> newList = gson.fromJson(json, listType);

        if (newList == null || newList.size() == 0) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "返回数据为空", Toast.LENGTH_SHORT).show();
                    waitView.setVisibility(View.GONE);
                    error.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Conversion runs on the calling background thread; only the merge into newsEntityList
            // and the view updates are posted to the UI thread.
            final List<NewsEntity> tempList = changeVLion(newList);
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (page == 1) {//第一个
                        newsEntityList.clear();//清空当前列表
                    }
                    // With 7 new items, an adList of size 2 and adIndex 0 after the first load,
                    // i=3 moves adIndex to 1 and inserts ad 1 before item 3, and i=6 wraps adIndex
                    // to 0 and inserts ad 0 before item 6.
                    for (int i = 0; i < tempList.size(); i++) {//遍历新的数据
                        //每3条轮换一次广告下标
                        if (i % 3 == 0 &&//必须是3的倍数
                                i != 0 &&//不能是头部
                                !firstOpen &&//不能是打开时刷新出来的数据
                                AdUtil.adList.size() > 0//有广告
                                ) {
                            adIndex++;
                            if (adIndex >= AdUtil.adList.size()) {
                                adIndex = 0;
                            }
                            newsEntityList.add(AdUtil.adList.get(adIndex));
                        }
                        newsEntityList.add(tempList.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    waitView.setVisibility(View.GONE);
                    error.setVisibility(View.GONE);
                    newsListView.setVisibility(View.VISIBLE);
                    // After the first successful load, loadPage gets a random value from 1 to 9
                    // and the list view's refresh is started; firstOpen is already false, so later
                    // responses get ads.
                    if (firstOpen) {
                        firstOpen = false;
                        Random random = new Random();
                        loadPage = random.nextInt(9) + 1;
                        newsListView.startRefresh();
                    }
                }
            });

        }

    }

    /**
     * 改对象数据
     *
     * @param newList 服务器结果json解析集
     * @return 需求集（只抽取有用的内容）
     */
    private List<NewsEntity> changeVLion(List<New> newList) {
        // Skips ads, videos and items without images; an item with one or two images becomes a
        // single-image "大图" entry, and three or more give a "组图" entry using the first three, e.g.
        // two images yield {url0, "", ""}.
        List<NewsEntity> list = new ArrayList<>();
        for (int i = 0; i < newList.size(); i++) {
            New aNew = newList.get(i);
            List<Images> images = aNew.getImages();
            if (aNew.isIs_ad()) {//广告不要
                continue;
            }
            if (aNew.isIs_video()) {//视频不要
                continue;
            }
            if (images.size() == 0) {//没有图不要
                continue;
            }
            NewsEntity newsEntity = new NewsEntity();
            newsEntity.setTitle(aNew.getTitle());
            newsEntity.setUrl(aNew.getClk_url());
            newsEntity.setSrc(aNew.getSource());
            String[] pic = new String[3];
            if (images.size() < 3) {//图片不够3个，改成大图
                pic[0] = images.get(0).getUrl();
                pic[1] = "";//大图是没有组图的
                pic[2] = "";//防止空指针的
            } else {
                pic[0] = images.get(0).getUrl();
                pic[1] = images.get(1).getUrl();
                pic[2] = images.get(2).getUrl();
            }
            newsEntity.setImageUrls(pic);
            if (pic[1].equals("")) {//判断是大图还是组图
                newsEntity.setType("大图");//大图
            } else {
                newsEntity.setType("组图");//组图
            }

            list.add(newsEntity);

            // Updated only for kept items, so after the loop offset holds the last kept item's
            // offset, or its old value if no item passed the filters.
            offset = aNew.getOffset();//最新数据的offset
        }
        return list;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // 无网络时未注册广播
        if (dynamicReceiver != null) {
            // Unregisters from the same activity that processLogic registered it with.
            getActivity().unregisterReceiver(dynamicReceiver);
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
            // Fills the category code from the arguments only while it is still empty.
            if (TextUtils.isEmpty(mTitleCode)) {
                mTitleCode = getArguments().getString("data");
            }
    }

    /**
     * 自定义webViewClient
     */
    private class MyWebViewClient extends WebViewClient {
        /**
         * URLs containing "chk" keep loading in the WebView; any other URL opens RegisterByPhone
         * with the URL, and returning true stops the WebView from loading it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("ggggggg" + url);
            if (url.contains("chk") || url == null) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                Intent intent = new Intent(getActivity(), RegisterByPhone.class);
                intent.putExtra("url", url);
                getActivity().startActivity(intent);
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Receives the "aa" broadcast registered in processLogic, scrolls the list to the top and
     * starts its refresh.
     */
    class DynamicReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            newsListView.smoothScrollToPosition(0);//跳到首页
            newsListView.startRefresh();
        }
    }
}
