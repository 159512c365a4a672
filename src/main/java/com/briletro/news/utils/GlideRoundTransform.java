/*
 * Glide transformation that centre-crops to the requested size and then draws the result with
 * corners rounded by 4 dp. Once painted, the intermediate crop goes back to the pool or is
 * recycled. getId supplies this transformation's part of the cache key.
 */
package com.briletro.news.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide 圆角图片：先居中裁剪到目标大小，再切圆角
 */
public class GlideRoundTransform extends BitmapTransformation {
    private float radius;

    public GlideRoundTransform(Context context) {
        super(context);
        // Converts 4 dp to pixels; on a density 3 screen the radius is 12 px.
        radius = context.getResources().getDisplayMetrics().density * 4;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // centerCrop draws into the pooled bitmap if there is one. It may return toTransform
        // itself when the size already matches.
        Bitmap source = TransformationUtils.centerCrop(pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888),
                toTransform, outWidth, outHeight);
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        new Canvas(result).drawRoundRect(rect, radius, radius, paint);
        // The intermediate is released only when it is a separate bitmap, never the input that
        // Glide owns; if the pool refuses it, it is recycled.
        if (source != toTransform && !pool.put(source)) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
