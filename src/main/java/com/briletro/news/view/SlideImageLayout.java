/*
 * A frame that holds a single full-size ViewPager whose pages are the ImageViews in images.
 * Callers fill or replace the list returned by getImages and then must call notifyDataSetChanged
 * on getAdapter. Because getItemPosition always returns POSITION_NONE, each notification destroys
 * every current page and builds it again from the list.
 */
package com.briletro.news.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图片广告：图片由 AdUtil.getSlideAD(context, getImages(), getAdapter()) 填充
 */
public class SlideImageLayout extends FrameLayout {
    private final List<ImageView> images = new ArrayList<>();
    /**
     * The adapter holds this same list object, so changes made through getImages are what it
     * pages.
     */
    private final MyAdapter adapter = new MyAdapter(images);

    public SlideImageLayout(Context context) {
        this(context, null);
    }

    public SlideImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewPager viewPager = new ViewPager(context);
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public List<ImageView> getImages() {
        // Returns the live list, not a copy.
        return images;
    }

    public MyAdapter getAdapter() {
        return adapter;
    }

    public static class MyAdapter extends PagerAdapter {
        private final List<ImageView> list;

        public MyAdapter(List<ImageView> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, so identity is enough to match them.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The list's own ImageView becomes the page, and a view can have only one parent at a
            // time.
            ImageView image = list.get(position);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets the same ImageView be added again when its page is built once
            // more.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            //图片列表整体替换后重新建页
            return POSITION_NONE;
        }
    }
}
