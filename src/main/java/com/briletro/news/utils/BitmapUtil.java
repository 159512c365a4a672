/*
 * Draws onto copies of bitmaps and moves bitmaps to and from storage. The two drawing helpers
 * never touch their input: each copies it to a mutable ARGB_8888 bitmap and draws on the copy.
 * saveBitmap writes a JPEG and returns its path. decodeUriAsBitmap reads an image back through the
 * content resolver. Both return null on failure.
 */
package com.briletro.news.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片合成、保存和读取
 */
public class BitmapUtil {

    /**
     * 把 overlay 画到 bg 副本的 (left, top) 处，overlay 为 null 时只复制 bg
     */
    public static Bitmap addBitmap2Bitmap(Bitmap bg, Bitmap overlay, int left, int top) {
        // The copy must be mutable (true), because a Canvas can only draw on a mutable bitmap.
        Bitmap result = bg.copy(Bitmap.Config.ARGB_8888, true);
        if (overlay != null) {
            new Canvas(result).drawBitmap(overlay, left, top, null);
        }
        return result;
    }

    /**
     * 在 src 副本的 (x, y) 处写字，默认字号
     */
    public static Bitmap addText2Bitmap(Bitmap src, String text, int color, int x, int y) {
        // A size of 0 tells the full overload to keep the Paint's default text size.
        return addText2Bitmap(src, text, color, 0, x, y);
    }

    /**
     * 在 src 副本的 (x, y) 处写字，y 为文字基线，textSize 为像素（0 为默认字号）
     */
    public static Bitmap addText2Bitmap(Bitmap src, String text, int color, int textSize, int x, int y) {
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        if (textSize > 0) {
            paint.setTextSize(textSize);
        }
        // y is the baseline, so text drawn with y=0 would sit almost entirely above the top edge.
        new Canvas(result).drawText(text, x, y, paint);
        return result;
    }

    /**
     * 保存为 jpg（应用的外部存储目录，分享 SDK 可读取），返回绝对路径，失败返回 null
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File dir = context.getExternalFilesDir("share");
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files directory is used then.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The millisecond timestamp in the name keeps successive saves from overwriting each
        // other.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Encodes as JPEG at quality 90 of 100; try-with-resources closes the stream when the
            // block exits.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取 uri 对应的图片，失败返回 null
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // decodeStream returns null for data that is not an image, so null can also mean an
            // unreadable format, not only an I/O error.
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
