/*
 * Fetches advertisements and binds them to views: a banner from the com.qq.e ads SDK, plus several
 * kinds served by the app's own server. Every server method follows one pattern. A fresh
 * AsyncHttpClient with a 5000 ms timeout and no retries sends a GET to CommonAdURL with a type
 * parameter, or to NativeAdURL, and parses a JSON reply shaped like {"msg":..., "result":...}. It
 * acts only when msg is "ok". Images are then loaded into the caller's views with Glide, and
 * clicks open WebActivity with the ad link in the "ad" extra. Native ads are appended to the
 * shared static adList instead. Failures are logged; getLuckyAD alone also tells the user.
 */
package com.briletro.news.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.briletro.news.WebActivity;
import com.briletro.news.entity.NewsEntity;
import com.briletro.news.view.SlideImageLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.briletro.news.base.BaseApplication;

public class AdUtil {
    private static final String tag = "AdUtil";

    //腾讯广点通广告参数
    public static final String APPID = "YOUR_GDT_APP_ID";
    /**
     * Position ids handed to the SDK together with APPID; getSDKBanner uses APPID with
     * BannerPosID.
     */
    public static final String BannerPosID = "YOUR_BANNER_POS_ID";
    public static final String SplashPosID = "YOUR_SPLASH_POS_ID";

    //自己后台广告接口
    public static final String CommonAdURL = BaseApplication.ServerURL + "/News/ad/getadcommon";
    /**
     * Both URLs are built from BaseApplication.ServerURL once, when AdUtil is initialized.
     * CommonAdURL serves the float, search, slide and lucky ads, chosen by type 1 to 4, and
     * NativeAdURL serves the list ads without parameters.
     */
    public static final String NativeAdURL = BaseApplication.ServerURL + "/News/ad/getadnative";

    /**
     * 加载腾讯SDK BannerView
     */
    public static BannerView getSDKBanner(Activity activity, FrameLayout container) {
        // The listener only logs whether an ad arrived or the error code and message when none
        // did; nothing else here reacts to a missing ad.
        BannerView bv = new BannerView(activity, ADSize.BANNER, AdUtil.APPID, AdUtil.BannerPosID);
        bv.setADListener(new AbstractBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.i(tag,
                        String.format("Banner onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(),
                                error.getErrorMsg()));
            }

            @Override
            public void onADReceiv() {
                Log.i(tag, "ONBannerReceive");
            }
        });
        // The banner is already attached to the container here, so callers must not add the
        // returned view to another parent.
        container.addView(bv);
        return bv;
    }

    /**
     * 加载浮标广告（自己后台）
     */
    public static void getFloatAD(final ImageView view) {
        // One client per request; zero retries means a single failed attempt goes straight to
        // onFailure.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Type 1 selects the float ad, whose result must be an object holding photoUrl and
        // clickUrl.
        params.put("type", "1");
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        Log.e(tag, "FloatAD url:" + AdUtil.CommonAdURL + "?type=1");
        client.get(AdUtil.CommonAdURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);
                try {
                    JSONObject object = new JSONObject(content);
                    Log.e(tag, "FloatAD object:" + object);
                    // getString throws when msg is missing, so such a reply is handled by the
                    // JSONException branch, not by the else branch.
                    String msg = object.getString("msg");
                    if (msg.equals("ok")) {
                        JSONObject result = object.getJSONObject("result");
                        String imageUrl = result.getString("photoUrl");
                        // Declared final so that the click listener created below can capture it.
                        final String url = result.getString("clickUrl");
                        // The view stays unchanged unless the reply is ok. On success Glide loads
                        // the image asynchronously, and the new click listener replaces any
                        // earlier one on this view.
                        Glide.with(view.getContext()).load(imageUrl).into(view);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(view.getContext(), WebActivity.class);
                                // WebActivity receives the link under the "ad" key, the same key
                                // every ad type in this class uses.
                                intent.putExtra("ad", url);
                                view.getContext().startActivity(intent);
                            }
                        });
                    } else {
                        Log.e(tag, "FloatAD 获取失败");
                    }
                } catch (JSONException e) {
                    Log.e(tag, "FloatAD JSONException:" + e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                super.onFailure(statusCode, error, content);
                Log.e(tag, "FloatAD onFailure:" + error.toString());
            }
        });
    }

    /**
     * 加载搜索页面广告（自己后台）
     */
    public static void getSearchBannerAD(final ImageView view) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Type 2 selects the search-page banner; handling matches getFloatAD except that the image
        // is drawn through GlideRoundTransform.
        params.put("type", "2");
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        Log.e(tag, "SearchBannerAD url:" + AdUtil.CommonAdURL + "?type=2");
        client.get(AdUtil.CommonAdURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);
                try {
                    JSONObject object = new JSONObject(content);
                    Log.e(tag, "SearchBannerAD object:" + object);
                    String msg = object.getString("msg");
                    if (msg.equals("ok")) {
                        JSONObject result = object.getJSONObject("result");
                        String imageUrl = result.getString("photoUrl");
                        final String url = result.getString("clickUrl");
                        Glide.with(view.getContext()).load(imageUrl).transform(new GlideRoundTransform(view.getContext())).into(view);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(view.getContext(), WebActivity.class);
                                intent.putExtra("ad", url);
                                view.getContext().startActivity(intent);
                            }
                        });
                    } else {
                        Log.e(tag, "SearchBannerAD 获取失败");
                    }
                } catch (JSONException e) {
                    Log.e(tag, "SearchBannerAD JSONException:" + e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                super.onFailure(statusCode, error, content);
                Log.e(tag, "SearchBannerAD onFailure:" + error.toString());
            }
        });
    }

    /**
     * 加载轮播图片广告（自己后台），最多4张
     */
    public static void getSlideAD(final Context context, final List<ImageView> adImages, final SlideImageLayout.MyAdapter myAdapter) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Type 3 answers with a JSON array of slides, each holding photoUrl and clickUrl.
        params.put("type", "3");
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        Log.e(tag, "SlideAD url:" + AdUtil.CommonAdURL + "?type=3");
        client.get(AdUtil.CommonAdURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);
                try {
                    JSONObject object = new JSONObject(content);
                    Log.e(tag, "SlideAD object:" + object);
                    String msg = object.getString("msg");
                    if (msg.equals("ok")) {
                        JSONArray imagesArr = object.getJSONArray("result");
                        // The old slides are cleared only after an ok reply, so failures and
                        // non-ok replies leave the previous images and the adapter as they were.
                        adImages.clear();
                        for (int i = 0; i < imagesArr.length(); i++) {
                            // At most four slides are kept: with six entries, indexes 0 to 3
                            // become ImageViews and the loop stops when i reaches 4.
                            if (i == 4) {
                                break;
                            }
                            JSONObject imageOB = imagesArr.getJSONObject(i);
                            String imageUrl = imageOB.getString("photoUrl");
                            final String url = imageOB.getString("clickUrl");
                            // Each slide gets its own ImageView built from the given context, and
                            // its listener captures that slide's own url.
                            ImageView image = new ImageView(context);
                            Glide.with(context).load(imageUrl).transform(new GlideRoundTransform(context)).into(image);
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, WebActivity.class);
                                    intent.putExtra("ad", url);
                                    context.startActivity(intent);
                                }
                            });
                            adImages.add(image);
                        }
                        // The adapter is notified once, after the list has been rebuilt; an empty
                        // array therefore leaves it showing no slides.
                        myAdapter.notifyDataSetChanged();
                    } else {
                        Log.e(tag, "SlideAD 获取失败");
                    }
                } catch (JSONException e) {
                    Log.e(tag, "SlideAD JSONException:" + e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                super.onFailure(statusCode, error, content);
                Log.e(tag, "SlideAD onFailure:" + error.toString());
            }
        });
    }

    /**
     * 获取幸运儿广告并直接打开其链接
     */
    public static void getLuckyAD(final RelativeLayout layout) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Type 4 returns a single result object whose clickUrl is opened at once; no image is
        // shown.
        params.put("type", "4");
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        Log.e(tag, "LuckyAD url:" + AdUtil.CommonAdURL + "?type=4");
        client.get(AdUtil.CommonAdURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);
                try {
                    JSONObject object = new JSONObject(content);
                    Log.e(tag, "LuckyAD object:" + object);
                    String msg = object.getString("msg");
                    if (msg.equals("ok")) {
                        JSONObject result = object.getJSONObject("result");
                        final String url = result.getString("clickUrl");
                        // The layout serves only as a source of a Context for starting
                        // WebActivity.
                        Intent intent = new Intent(layout.getContext(), WebActivity.class);
                        intent.putExtra("ad", url);
                        layout.getContext().startActivity(intent);
                    } else {
                        Log.e(tag, "LuckyAD 获取失败");
                    }
                } catch (JSONException e) {
                    Log.e(tag, "LuckyAD JSONException:" + e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                super.onFailure(statusCode, error, content);
                Log.e(tag, "LuckyAD onFailure:" + error.toString());
                // Unlike the other ad requests, a failure here is also shown to the user as a
                // toast.
                ToastUtils.showToast("连接服务器失败，请稍后再试");
            }

        });
    }

    /**
     * Native ads filled asynchronously by getNativeAD, empty until a reply arrives. It is never
     * cleared here, so each successful call appends to the entries already present and then sorts
     * the whole list again.
     */
    public static List<NewsEntity> adList = new ArrayList<>();

    /**
     * 获取新闻列表上的native广告（自己后台），按order排序后存入adList
     */
    public static void getNativeAD() {
        AsyncHttpClient client = new AsyncHttpClient();
        // No parameters are sent; the native endpoint returns every native ad in one reply.
        RequestParams params = new RequestParams();
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        Log.e(tag, "NativeAD url:" + AdUtil.NativeAdURL);
        client.get(AdUtil.NativeAdURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);
                try {
                    JSONObject object = new JSONObject(content);
                    Log.e(tag, "NativeAD object:" + object);
                    String msg = object.getString("msg");
                    if (msg.equals("ok")) {
                        JSONArray imagesArr = object.getJSONArray("result");
                        for (int i = 0; i < imagesArr.length(); i++) {
                            JSONObject imageOB = imagesArr.getJSONObject(i);
                            NewsEntity news = new NewsEntity();
                            news.setTitle(imageOB.getString("title"));
                            news.setSrc(imageOB.getString("source"));
                            news.setUrl(imageOB.getString("clickUrl"));
                            // Every entry gets a three-slot image array. Type "1" fills slot 0 and
                            // sets the other two to empty strings. Type "2" fills all three from
                            // photoUrl, photoUrl2 and photoUrl3. Any other type is still added,
                            // but with no image URLs and no type.
                            String[] image = new String[3];
                            if (imageOB.getString("type").equals("1")) {
                                image[0] = imageOB.getString("photoUrl");
                                image[1] = "";
                                image[2] = "";
                                news.setImageUrls(image);
                                news.setType("大图广告");
                            } else if (imageOB.getString("type").equals("2")) {
                                image[0] = imageOB.getString("photoUrl");
                                image[1] = imageOB.getString("photoUrl2");
                                image[2] = imageOB.getString("photoUrl3");
                                news.setImageUrls(image);
                                news.setType("组图广告");
                            }
                            // getInt throws JSONException when order is missing or not numeric,
                            // which ends parsing in the catch below.
                            news.setAdOrder(imageOB.getInt("order"));
                            adList.add(news);
                        }
                        // Sorts ascending by adOrder, so orders 3, 1, 2 become 1, 2, 3.
                        // Collections.sort is stable, so equal orders keep their arrival order.
                        // compareTo is called on getAdOrder's result, which setAdOrder fills for
                        // every entry above.
                        Collections.sort(adList, new Comparator<NewsEntity>() {
                            @Override
                            public int compare(NewsEntity t1, NewsEntity t2) {
                                return t1.getAdOrder().compareTo(t2.getAdOrder());
                            }
                        });
                    } else {
                        Log.e(tag, "NativeAD 获取失败");
                    }
                } catch (JSONException e) {
                    Log.e(tag, "NativeAD JSONException:" + e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                super.onFailure(statusCode, error, content);
                // Connection errors and error status codes are only logged, and adList keeps
                // whatever it held before.
                Log.e(tag, "NativeAD onFailure:" + error.toString());
            }
        });
    }
}
