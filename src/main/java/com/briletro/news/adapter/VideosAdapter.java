/*
 * Feeds a list of VideosEntity rows to a list view in two layouts, a plain video row and an advert
 * row, picked from each entity's type string. getView inflates or recycles the matching layout and
 * points its JZVideoPlayerStandard at the entity's video URL, with a fixed title and thumbnail.
 * The click listener set through setOnClick is shared by the more, download and delete controls
 * and is attached only when a row view is first inflated.
 */
package com.briletro.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.briletro.news.R;
import com.briletro.news.entity.VideosEntity;

import java.util.List;

public class VideosAdapter extends BaseAdapter {

    /**
     * Must cover both codes that getItemViewType returns, 0 and 1, so a recycled view always goes
     * back to a row with its own layout.
     */
    private static final int TYPE_COUNT = 2;
    private static final int TYPE_VIDEO = 0;    //video
    private static final int TYPE_AD = 1;    //ad video

    private Context context;
    private List<VideosEntity> videosEntityList;

    /**
     * This field and mCurrentType are overwritten on every getView call with the row being bound
     * and mean nothing between calls.
     */
    private VideosEntity mVideoEntity;
    private int mCurrentType;

    private View.OnClickListener onClick;

    public VideosAdapter(Context context, List<VideosEntity> videosEntityList) {
        this.context = context;
        this.videosEntityList = videosEntityList;
    }

    @Override
    public int getCount() {
        return videosEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return videosEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // A type equal to neither string, including null, is shown as a plain video row.
        if ("视频".equals(videosEntityList.get(position).getType())) {
            return TYPE_VIDEO;
        } else if ("广告".equals(videosEntityList.get(position).getType())) {
            return TYPE_AD;
        }
        return TYPE_VIDEO;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        ViewHolderAd vhAd = null;

        mCurrentType = getItemViewType(position);
        mVideoEntity = videosEntityList.get(position);
        String videoUrl = videosEntityList.get(position).getVideoUrl();

        if (mCurrentType == TYPE_VIDEO) {
            if (view == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_videos, null);
                vh.jzVideoPlayerStandard = (JZVideoPlayerStandard) view.findViewById(R.id.item_video_videoPlayer);
                vh.more = (LinearLayout) view.findViewById(R.id.item_video_more);
                // The listener is attached only at inflation, so setOnClick must be called before
                // the list first draws. Views created earlier keep whatever listener was set at
                // that moment.
                vh.more.setOnClickListener(onClick);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            // Calling setUp on a recycled player rebinds it to this row's URL, with a fixed title
            // string instead of one taken from the entity.
            vh.jzVideoPlayerStandard.setUp(videoUrl, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "标题");
            vh.jzVideoPlayerStandard.thumbImageView.setImageResource(R.mipmap.item_video_video);
        } else if (mCurrentType == TYPE_AD) {
            if (view == null) {
                vhAd = new ViewHolderAd();
                view = LayoutInflater.from(context).inflate(R.layout.item_videos_ad, null);
                vhAd.jzVideoPlayerStandard = (JZVideoPlayerStandard) view.findViewById(R.id.item_video_ad_videoPlayer);
                vhAd.src = (TextView) view.findViewById(R.id.item_video_ad_src);
                vhAd.download = (ImageView) view.findViewById(R.id.item_video_ad_download);
                vhAd.download.setOnClickListener(onClick);
                vhAd.del = (ImageView) view.findViewById(R.id.item_video_ad_del);
                vhAd.del.setOnClickListener(onClick);
                view.setTag(vhAd);
            } else {
                vhAd = (ViewHolderAd) view.getTag();
            }
            // recycled views must report the current position
            vhAd.del.setTag(position);
            vhAd.jzVideoPlayerStandard.setUp(videoUrl, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "广告标题");
            vhAd.jzVideoPlayerStandard.thumbImageView.setImageResource(R.mipmap.item_video_video);
        }

        return view;
    }


    public void setOnClick(View.OnClickListener onClick) {
        this.onClick = onClick;
    }


    class ViewHolder {
        JZVideoPlayerStandard jzVideoPlayerStandard;
        LinearLayout more;
    }

    class ViewHolderAd {
        JZVideoPlayerStandard jzVideoPlayerStandard;
        TextView src;
        ImageView download;
        ImageView del;
    }
}
