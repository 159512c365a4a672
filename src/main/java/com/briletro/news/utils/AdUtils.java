/*
 * Fetches a promotional entry from the server and shows it in views the caller passes in. Each
 * method first hides and disables its target, then sends an asynchronous GET to a path under
 * BaseApplication.OldServerURL. On success it parses the JSON, and only when result.message is "0"
 * does it reveal the view, load the image with Glide and make a click open the returned location.
 * A failed request hides the view again, so it shows only after a good response.
 */
package com.briletro.news.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import com.briletro.news.base.BaseApplication;

public class AdUtils {
    /**
     * Fills a layout made of a title, an image and a type label. It returns at once; everything
     * after the request runs later in the response callbacks, which reach the views through the
     * captured final parameters.
     */
    public static  void   ADTopInfo(final Activity activity,final LinearLayout adlayout, final TextView name, final ImageView img, final TextView type){
        // Starts hidden, so nothing stale or clickable shows while the request is pending or if
        // parsing fails.
        adlayout.setEnabled(false);
        adlayout.setVisibility(View.GONE);
        RequestParams rParams=new RequestParams();
        final AsyncHttpClient asyncHttpclient = new AsyncHttpClient();
        asyncHttpclient.get(BaseApplication.OldServerURL + "/News/titleAdv/queryFluorAdv.do", rParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {

                try {
                    Log.e("successStr",  "successStr===" + responseBody);
                    JSONObject jsonObject=new JSONObject(responseBody);
                    JSONObject resultobj=jsonObject.getJSONObject("result");
                    String message=resultobj.getString("message");
                    if("0".equals(message)){
                        JSONObject databobj=resultobj.getJSONObject("data");
                        String title=databobj.getString("title");
                        final String location=databobj.getString("location");
                        String image=databobj.getString("img");
                        String flag=databobj.getString("flag");
                        adlayout.setEnabled(true);
                        adlayout.setVisibility(View.VISIBLE);
                        name.setText(title);
                        // A flag of "1" picks the first label; any other value, including an empty
                        // one, picks the second.
                        type.setText(flag.equals("1")?"广告":"未知");
                        if(image!=null){
                            // The bitmap arrives after the layout is already visible, so the title
                            // shows first and the image fills in later. It is set as the
                            // background, not the image source.
                            Glide.with(activity).load(image).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                    img.setBackground(new BitmapDrawable(resource));
                            }
                        });
                    }
                        // The location string is captured here but parsed only on click, so a bad
                        // value surfaces only when the user taps.
                        adlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                    Uri uri = Uri.parse(location);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    activity.startActivity(intent);
                        }
                    });
                }else{
                        // Any message other than "0" keeps the layout hidden and disabled, even if
                        // it had been shown before.
                        adlayout.setEnabled(false);
                        adlayout.setVisibility(View.GONE);
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, String responseBody) {
                // Logs the status code and the throwable's message, then hides the layout again.
                Log.e("successStr",  statusCode + "onFailure===" + throwable.getMessage());
                adlayout.setEnabled(false);
                adlayout.setVisibility(View.GONE);
            }
        });
    }
    public static  void   ADInfo(final Activity activity, final ImageButton image){
        image.setEnabled(false);
        image.setVisibility(View.GONE);
        RequestParams rParams=new RequestParams();
        final AsyncHttpClient asyncHttpclient = new AsyncHttpClient();
        asyncHttpclient.get(BaseApplication.OldServerURL + "/News/img/queryAdv1.do", rParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {

                try {
                    Log.e("successStr",  "successStr===" + responseBody);
                    JSONObject jsonObject=new JSONObject(responseBody);
                    JSONObject resultobj=jsonObject.getJSONObject("result");
                    String message=resultobj.getString("message");
                    // Both location and img must be present; a missing one throws before the
                    // button is shown.
                    if("0".equals(message)){
                        JSONObject databobj=resultobj.getJSONObject("data");
                        final String location=databobj.getString("location");
                        String img=databobj.getString("img");
                        image.setEnabled(true);
                        image.setVisibility(View.VISIBLE);
                        if(img!=null){
                            // Loads asynchronously, so the button is visible and clickable before
                            // its picture appears.
                            Glide.with(activity).load(img).asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                    image.setBackground(new BitmapDrawable(resource));
                                }
                            });
                        }
                        // A tap builds a VIEW intent from the stored location and starts it from
                        // the given activity.
                        image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Uri uri = Uri.parse(location);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, String responseBody) {
                Log.e("successStr",  statusCode + "onFailure===" + throwable.getMessage());
                // Hides the button after a failed request, keeping it in the same state as before
                // the request.
                image.setEnabled(false);
                image.setVisibility(View.GONE);
            }
        });
    }
}
