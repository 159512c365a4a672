/*
 * Feeds a list of NewsEntity rows to a list view using one of five row layouts: plain news or
 * advert, each with one small, one large or three images. getItemViewType maps each entity's type
 * string to a layout code, and getView inflates or recycles the matching layout, then fills title,
 * source and images through Glide. Delete and download buttons get the row position as their tag,
 * so the single listener passed to setOnClick can tell rows apart. setData swaps the backing list,
 * and the caller must then notify the adapter before the view redraws.
 */
package com.briletro.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.briletro.news.R;
import com.briletro.news.entity.NewsEntity;
import com.briletro.news.utils.GlideRoundTransform;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

    private static final String tag = "NewsAdapter";
    /**
     * Must equal the number of distinct codes getItemViewType can return, which are 0 through 4
     * below.
     */
    private static final int TYPE_COUNT = 5;    //news 的类别数

    //for (getView)
    private static final int TYPE_SINGLE = 0;    //单小图
    private static final int TYPE_LARGE = 1;    //单大图
    private static final int TYPE_MORE = 2;    //三小图
    private static final int AD_TYPE_LARGE = 3; //广告大图
    private static final int AD_TYPE_MORE = 4; //广告三小图

    //for (Structure)
    private Context mContext;
    /**
     * Must be non-null, because getCount and getItemViewType use it without a null check.
     */
    private List<NewsEntity> mNewsList;

    //for (getView)
    private int mCurrentType;
    /**
     * This field and mCurrentType are overwritten at the start of every getView call and describe
     * only the row being bound, so they mean nothing between calls.
     */
    private NewsEntity mNewsEntity;

    //for (ViewHolder)
    private View.OnClickListener onClick;


    /**
     * 构造函数
     */
    public NewsAdapter(Context mContext, List<NewsEntity> mNewsList) {
        this.mContext = mContext;
        this.mNewsList = mNewsList;

    }//end   构造函数


    @Override
    public int getCount() {
        return mNewsList.size();
    }


    @Override
    public Object getItem(int i) {
        return mNewsList.get(i);
    }


    /**
     * ListView uses each code from getItemViewType as an index into its pools of recycled views,
     * so every code must be below this count. That is also why a convertView passed to getView
     * always comes from a row with the same code.
     */
    @Override
    public int getViewTypeCount() {
        //必须有，且不能少于类别数
        return TYPE_COUNT;
    }


    @Override
    public int getItemViewType(int position) {
        // The constant sits on the left of equals, so a null type matches nothing and, like any
        // unknown string, falls through to TYPE_SINGLE. For example, an entity with the third type
        // string returns TYPE_MORE (2) and is later drawn with three images.
        if ("图文".equals(mNewsList.get(position).getType())) {
            return TYPE_SINGLE;
        } else if ("大图".equals(mNewsList.get(position).getType())) {
            return TYPE_LARGE;
        } else if ("组图".equals(mNewsList.get(position).getType())) {
            return TYPE_MORE;
        } else if ("大图广告".equals(mNewsList.get(position).getType())) {
            return AD_TYPE_LARGE;
        } else if ("组图广告".equals(mNewsList.get(position).getType())) {
            return AD_TYPE_MORE;
        }

        return TYPE_SINGLE;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The type code decides which layout and holder class the recycled convertView carries, so
        // it is computed first. The getTag casts below rely on ListView passing back only views
        // with this same code.
        mCurrentType = getItemViewType(position);
        mNewsEntity = mNewsList.get(position);
        // Each branch reads this array by fixed index. Single and large rows need at least one
        // entry and three-image rows at least three, or an ArrayIndexOutOfBoundsException is
        // thrown.
        String[] imageUrls = mNewsEntity.getImageUrls();

        if (mCurrentType == TYPE_SINGLE) {
            // A new holder is built on every call, but when convertView is recycled it is replaced
            // by the one stored in the tag, so only a newly inflated view keeps its own holder.
            ViewHolderSingle vh = new ViewHolderSingle();
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_single, null);

                vh.title = (TextView) convertView.findViewById(R.id.item_news_single_title);
                vh.image = (ImageView) convertView.findViewById(R.id.item_news_single_image);
                vh.src = (TextView) convertView.findViewById(R.id.item_news_single_src);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolderSingle) convertView.getTag();
            }
            vh.title.setText(mNewsEntity.getTitle());
            // Glide shows the placeholder until the image arrives, then applies fitCenter and the
            // GlideRoundTransform. Loading into a recycled ImageView replaces any earlier request
            // aimed at it.
            Glide.with(mContext)
                    .load(imageUrls[0])
                    .fitCenter()
                    .placeholder(R.mipmap.item_new_print)
                    .transform(new GlideRoundTransform(mContext))
                    .into(vh.image);
            vh.src.setText(mNewsEntity.getSrc());
        } else if (mCurrentType == TYPE_LARGE) {
            ViewHolderLarge vh = new ViewHolderLarge();
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_large, null);

                vh.title = (TextView) convertView.findViewById(R.id.item_news_large_title);
                vh.image = (ImageView) convertView.findViewById(R.id.item_news_large_image);
                vh.src = (TextView) convertView.findViewById(R.id.item_news_large_src);
                vh.del = (ImageView) convertView.findViewById(R.id.item_news_large_del);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolderLarge) convertView.getTag();
            }
            // The listener and position tag are set again on every bind, because a recycled delete
            // button still carries the position of the row it last showed. The shared listener
            // reads this tag to find which entry was tapped.
            vh.del.setOnClickListener(onClick);
            vh.del.setTag(position);
            vh.title.setText(mNewsEntity.getTitle());
            Glide.with(mContext)
                    .load(imageUrls[0])
                    .fitCenter()
                    .placeholder(R.mipmap.item_new_print)
                    .transform(new GlideRoundTransform(mContext))
                    .into(vh.image);
            vh.src.setText(mNewsEntity.getSrc());
        } else if (mCurrentType == TYPE_MORE) {
            ViewHolderMore vh = new ViewHolderMore();
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_more, null);

                vh.title = (TextView) convertView.findViewById(R.id.item_news_more_title);
                vh.image1 = (ImageView) convertView.findViewById(R.id.item_news_more_image1);
                vh.image2 = (ImageView) convertView.findViewById(R.id.item_news_more_image2);
                vh.image3 = (ImageView) convertView.findViewById(R.id.item_news_more_image3);
                vh.src = (TextView) convertView.findViewById(R.id.item_news_more_src);
                vh.del = (ImageView) convertView.findViewById(R.id.item_news_more_del);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolderMore) convertView.getTag();
            }
            vh.del.setOnClickListener(onClick);
            vh.del.setTag(position);
            vh.title.setText(mNewsEntity.getTitle());
            // Unlike the one-image branches, these loads do not request fitCenter. Slots one to
            // three take indexes 0 to 2 of imageUrls.
            Glide.with(mContext)
                    .load(imageUrls[0])
                    .placeholder(R.mipmap.item_new_print)
                    .transform(new GlideRoundTransform(mContext))
                    .into(vh.image1);
            Glide.with(mContext)
                    .load(imageUrls[1])
                    .placeholder(R.mipmap.item_new_print)
                    .transform(new GlideRoundTransform(mContext))
                    .into(vh.image2);
            Glide.with(mContext)
                    .load(imageUrls[2])
                    .placeholder(R.mipmap.item_new_print)
                    .transform(new GlideRoundTransform(mContext))
                    .into(vh.image3);
            vh.src.setText(mNewsEntity.getSrc());
        } else if (mCurrentType == AD_TYPE_LARGE) {
            ViewHolderAdLarge vh = new ViewHolderAdLarge();
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_ad_large, null);

                vh.title = (TextView) convertView.findViewById(R.id.item_news_ad_large_title);
                vh.image = (ImageView) convertView.findViewById(R.id.item_news_ad_large_image);
                vh.src = (TextView) convertView.findViewById(R.id.item_news_ad_large_src);
                vh.download = (ImageView) convertView.findViewById(R.id.item_news_ad_large_download);
                vh.del = (ImageView) convertView.findViewById(R.id.item_news_ad_large_del);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolderAdLarge) convertView.getTag();
            }

            // The download and delete buttons get the same listener and the same position tag, so
            // the listener can tell them apart only by the clicked view itself, for example its
            // id.
            vh.download.setOnClickListener(onClick);
            vh.download.setTag(position);
            vh.del.setOnClickListener(onClick);
            vh.del.setTag(position);
            vh.title.setText(mNewsEntity.getTitle());
            Glide.with(mContext)
                    .load(imageUrls[0])
                    .fitCenter()
                    .placeholder(R.mipmap.item_new_print)
                    .transform(new GlideRoundTransform(mContext))
                    .into(vh.image);
            vh.src.setText(mNewsEntity.getSrc());
        } else if (mCurrentType == AD_TYPE_MORE) {
            ViewHolderAdMore vh = new ViewHolderAdMore();
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news_ad_more, null);

                vh.title = (TextView) convertView.findViewById(R.id.item_news_ad_more_title);
                vh.image1 = (ImageView) convertView.findViewById(R.id.item_news_ad_more_image1);
                vh.image2 = (ImageView) convertView.findViewById(R.id.item_news_ad_more_image2);
                vh.image3 = (ImageView) convertView.findViewById(R.id.item_news_ad_more_image3);
                vh.src = (TextView) convertView.findViewById(R.id.item_news_ad_more_src);
                vh.download = (ImageView) convertView.findViewById(R.id.item_news_ad_more_download);
                vh.del = (ImageView) convertView.findViewById(R.id.item_news_ad_more_del);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolderAdMore) convertView.getTag();
            }
            vh.download.setOnClickListener(onClick);
            vh.download.setTag(position);
            vh.del.setOnClickListener(onClick);
            vh.del.setTag(position);
            vh.title.setText(mNewsEntity.getTitle());
            Glide.with(mContext)
                    .load(imageUrls[0])
                    .placeholder(R.mipmap.item_new_print)
                    .transform(new GlideRoundTransform(mContext))
                    .into(vh.image1);
            Glide.with(mContext)
                    .load(imageUrls[1])
                    .placeholder(R.mipmap.item_new_print)
                    .transform(new GlideRoundTransform(mContext))
                    .into(vh.image2);
            Glide.with(mContext)
                    .load(imageUrls[2])
                    .placeholder(R.mipmap.item_new_print)
                    .transform(new GlideRoundTransform(mContext))
                    .into(vh.image3);
            vh.src.setText(mNewsEntity.getSrc());
        }

        return convertView;

    }//end   数据填充


    /**
     * getView attaches the listener on every bind, so only rows bound after this call pick it up.
     * Call it before the list is shown so no button is left with a null listener.
     */
    public void setOnClick(View.OnClickListener onClick) {
        this.onClick = onClick;
    }


    class ViewHolderSingle {
        TextView title;
        ImageView image;
        TextView src;
    }

    class ViewHolderLarge {
        TextView title;
        ImageView image;
        TextView src;
        ImageView del;
    }

    class ViewHolderMore {
        TextView title;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        TextView src;
        ImageView del;
    }

    class ViewHolderAdLarge {
        TextView title;
        ImageView image;
        TextView src;
        ImageView download;
        ImageView del;
    }

    class ViewHolderAdMore {
        TextView title;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        TextView src;
        ImageView download;
        ImageView del;
    }

    //——————————————update——————————————
    public void setData(List<NewsEntity> mList) {
        // The new list is read from the next getCount and getView calls onward; the caller must
        // call notifyDataSetChanged so the ListView asks for them again.
        this.mNewsList = mList;
    }


    @Override
    public long getItemId(int i) {
        // Ids are just row positions, so they change whenever rows are added, removed or replaced.
        return i;
    }

}
