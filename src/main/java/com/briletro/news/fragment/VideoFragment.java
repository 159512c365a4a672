/*
 * Shows a paged list of videos, fetched asynchronously over HTTP and parsed with Gson. Each
 * request goes through InitData and requestData. The response is filtered by changeVLion on the
 * network thread and then posted to the UI thread. There, page 1 replaces the shared list, later
 * pages append to it, and an ad-type entry is inserted before every third video of a page. Pull to
 * refresh, reaching the end of the list and the "bb" broadcast each set page and start a request,
 * while the stored offset chains each later page to the previous response.
 */
package com.briletro.news.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.JZVideoPlayer;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.briletro.news.R;
import com.briletro.news.RegisterByPhone;
import com.briletro.news.adapter.VideosAdapter;
import com.briletro.news.base.BaseFragment;
import com.briletro.news.entity.VLionJson.New;
import com.briletro.news.entity.VideosEntity;
import com.briletro.news.utils.OkHttpUtils;
import com.briletro.news.utils.ToastUtils;
import com.briletro.news.view.LoadMoreListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.briletro.news.base.BaseApplication;

public class VideoFragment extends BaseFragment implements LoadMoreListView.OnLoadMore ,View.OnClickListener{
    /**
     * Page most recently requested. When a response is applied, a value of 1 makes it replace the
     * list instead of appending to it.
     */
    private int page=1;
    @BindView(R.id.fragment_video_listView)
    LoadMoreListView listView;
    /**
     * Backing list handed to the adapter in initListView. It is changed in place and the adapter
     * is then notified, so the adapter shows these same items.
     */
    private List<VideosEntity> list;
    private VideosAdapter adapter;
    private TextView cancel;
    private Dialog shareDialog;
    DynamicReceiver dynamicReceiver;
    private Gson gson;
    /**
     * Each response sets it to the offset of its last kept video, and the next request of a later
     * page sends it back; a request for page 1 sends it empty.
     */
    private String offset="";
    /**
     * Ends with "&" so requestData can append the page and offset parameters directly.
     */
    private static String url=BaseApplication.FeedURL + "/bd/news/list?media=MEDIA_ID&submedia=SUBMEDIA_ID&";


    @Override
    protected View loadViewLayout(LayoutInflater inflate, ViewGroup container) {
        return inflate.inflate(R.layout.fragment_video, null);
    }

    @Override
    protected void bindViews(View view) {
        ButterKnife.bind(this, rootView);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {
        // The registration here is undone in onDestroy. The list and Gson must exist before the
        // first request. Its result is posted back to the UI thread, so it is applied only after
        // initListView below has created the adapter.
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("bb");
        dynamicReceiver=new DynamicReceiver();
        getActivity().registerReceiver(dynamicReceiver,intentFilter);
        list = new ArrayList<>();
        gson = new Gson();
        InitData(page);
        initListView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in processLogic, which runs once the fragment is first shown.
        if (dynamicReceiver!=null){
            getActivity().unregisterReceiver(dynamicReceiver);
            dynamicReceiver=null;
        }
    }


    private void InitData(int page) {
        // Page 1 sends an empty offset, and any later page sends the offset left by the last
        // response.
        requestData(url,page,page==1?"":offset);
    }

    private void requestData(String url,int page,String offset) {
        // Example: page 2 with stored offset "abc" requests url followed by "page=2&offset=abc".
        // The callbacks run off the UI thread, so every toast and list change is posted through
        // runOnUiThread.
        OkHttpUtils.getInstance().getAsyn(url+"page="+page+"&offset="+offset, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(mContext,"请求数据无返回",Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A body of exactly "{}" is taken as no data. Anything else goes to the parser,
                // which expects a JSON array.
                final String json = response.body().string();
                if (json.equals("{}")){
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("请求数据为空");
                        }
                    });

                }else {
                    getVLion(json);
                }

            }
        });
    }

    private void getVLion(String json) {
       List<New> news;
       try {
           // The TypeToken keeps the generic element type, so Gson builds New objects rather than
           // generic maps.
           news=gson.fromJson(json,new TypeToken<List<New>>() {
           }.getType());
       } catch (JsonSyntaxException e) {
           // An error page or a malformed body is no data, as an empty body (parsed as null) is.
           news=null;
       }
       if (news==null||news.size()==0){
           mContext.runOnUiThread(new Runnable() {
               @Override
               public void run() {

                   Toast.makeText(mContext,"返回数据为空",Toast.LENGTH_SHORT).show();
               }
           });

       }else {
           // Filtering runs here on the network thread and also updates offset here. Only the list
           // mutation is moved to the UI thread.
           final List<VideosEntity> videoList = changeVLion(news);
           mContext.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   // page is read when this runnable runs, so a refresh to page 1 clears the old
                   // items while later pages append.
                   if (page==1){
                       list.clear();
                   }

                   // insert an ad entry before every third video
                   for (int i = 0; i <videoList.size() ; i++) {
                       // Counting restarts for each response and index 0 is skipped, so no ad
                       // leads a page. With 7 videos v0..v6 the list gets v0 v1 v2 ad v3 v4 v5 ad
                       // v6.
                       if (i%3==0&&i!=0){
                           VideosEntity videosEntity = new VideosEntity();
                           videosEntity.setType("广告");
                           videosEntity.setVideoUrl("http://dn-chunyu.qbox.me/fwb/static/images/home/video/video_aboutCY_A.mp4");
                           list.add(videosEntity);
                       }
                       list.add(videoList.get(i));
                   }

                   // The adapter holds this same list, so it must be told that the contents
                   // changed.
                   adapter.notifyDataSetChanged();
               }
           });
       }


    }
    private List<VideosEntity> changeVLion(List<New> news) {
        List<VideosEntity> videosEntities = new ArrayList<>();
        for (int i = 0; i <news.size() ; i++) {
            New aNew=news.get(i);
            // Only items that are videos and not ads are kept, and each one's click URL becomes
            // its video URL.
            if (aNew.isIs_ad()==false&&aNew.isIs_video()==true){
                VideosEntity videosEntity = new VideosEntity();
                videosEntity.setVideoUrl(aNew.getClk_url());
                videosEntity.setType("视频");
                videosEntities.add(videosEntity);
                // offset ends up as the last kept item's offset. If no item is kept, it keeps its
                // previous value.
                offset=aNew.getOffset();
            } }

        return videosEntities;

    }


    private void ceshi (){
        if (page==1){
            list.clear();
            VideosEntity videosEntity = new VideosEntity();
            videosEntity.setVideoUrl("https://gslb.miaopai.com/stream/P4DnrjGZ7PzC2LfQK9k2cAKEIw39GiixIBpIHA__.mp4");
            videosEntity.setType("视频");
            list.add(videosEntity);
            VideosEntity videosEntity1 = new VideosEntity();
            videosEntity1.setVideoUrl("http://112.253.22.157/17/z/z/y/u/zzyuasjwufnqerzvyxgkuigrkcatxr/hc.yinyuetai.com/D046015255134077DDB3ACA0D7E68D45.flv");
            videosEntity1.setType("视频");
            list.add(videosEntity1);
            VideosEntity videosEntity2 = new VideosEntity();
            videosEntity2.setVideoUrl("http://dn-chunyu.qbox.me/fwb/static/images/home/video/video_aboutCY_A.mp4");
            videosEntity2.setType("视频");
            list.add(videosEntity2);
            VideosEntity videosEntity3 = new VideosEntity();
            videosEntity3.setVideoUrl("http://dn-chunyu.qbox.me/fwb/static/images/home/video/video_aboutCY_A.mp4");
            videosEntity3.setType("视频");
            list.add(videosEntity3);
//        广告
            VideosEntity videosEntity4 = new VideosEntity();
            videosEntity4.setVideoUrl("http://dn-chunyu.qbox.me/fwb/static/images/home/video/video_aboutCY_A.mp4");
            videosEntity4.setType("广告");
            list.add(videosEntity4);
        }else {
            VideosEntity videosEntity = new VideosEntity();
            videosEntity.setVideoUrl("https://gslb.miaopai.com/stream/P4DnrjGZ7PzC2LfQK9k2cAKEIw39GiixIBpIHA__.mp4");
            videosEntity.setType("视频");
            list.add(videosEntity);
        }

    }

    private void initListView() {
        listView.setLoadMoreListener(this);
        listView.setTask(null);
        adapter = new VideosAdapter(mContext, list);
        // Registers this fragment as the click listener for the adapter's item views, handled in
        // onClick below.
        adapter.setOnClick(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_video_ad_download:
                ToastUtils.showToast("点击下载按钮");
                break;
            case R.id.item_video_ad_del:
                Object tag = v.getTag();
                if (tag!=null&&tag instanceof Integer){
                    // Unboxing to int makes the next call List.remove(int index), which removes by
                    // position rather than searching for an equal object. The tag is used as that
                    // position.
                    int position= (int) tag;
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                }

                break;
            case R.id.item_video_more:
                showShareDialog();
                break;
            case R.id.new_share_cancel:
                // shareDialog exists here, because the cancel view gets this listener only in
                // initShareDialog.
                shareDialog.dismiss();
                break;

        }

    }


    /**
     * Any playing video is stopped once this fragment is no longer visible.
     */
    @Override
    protected void onInVisible() {
        super.onInVisible();
        // 释放所有
        JZVideoPlayer.releaseAllVideos();
    }
    @Override
    public void pullRefresh() {
        // Page 1 is requested without the stored offset, so the list starts again from the newest.
        page=1;
        // The request starts after a 2-second delay. The refresh indicator is cleared as soon as
        // the request is sent, not when the response arrives.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InitData(page);
                listView.onRefreshComplete();
            }
        }, 2000);
    }

    @Override
    public void loadMore() {
        // page is raised before the delay, so the request is for the next page and carries the
        // stored offset.
        page=page+1;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InitData(page);
                listView.onLoadComplete();
            }
        }, 2000);
    }

    private void showShareDialog() {
        // Built on first use and reused on later clicks.
        if (shareDialog == null) {
            initShareDialog();
        }
        shareDialog.show();
    }

    private void initShareDialog() {
        // Bottom-aligned, full-width, content-height dialog that closes on back or on a touch
        // outside. Only its cancel view is wired to onClick.
        shareDialog = new Dialog(mContext, R.style.new_bottom);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setCancelable(true);
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.new_bottom_anim);
        View inflate = View.inflate(mContext, R.layout.new_share, null);
        cancel = (TextView) inflate.findViewById(R.id.new_share_cancel);
        cancel.setOnClickListener(this);

        window.setContentView(inflate);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("ggggggg0001" + url);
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
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }

    }

    /**
     * On the "bb" broadcast this scrolls to the top and requests page 1, which replaces the list.
     */
    class DynamicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            listView.smoothScrollToPosition(0);
            // Resetting page here makes the response clear the list, and later load-more calls
            // continue from page 2.
            page=1;
            InitData(1);
            listView.startRefresh();

        }
    }
}
