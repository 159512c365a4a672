/*
 * Holds the settings for a photo pick-and-crop request; CropHandler implementations hand it out
 * through getCropParams. The constructor fills every field with a default and ends by calling
 * refreshUri, which takes a new target uri from CropHelper. The fields are public and mutable, so
 * callers adjust them after construction.
 */
package com.briletro.news.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 相机裁剪参数设定
 *
 */

public class CropParams {

    public static final String CROP_TYPE = "image/*";
    /**
     * Defaults: JPEG at quality 90, compression bounds of 640 by 854, and a cropped output of 300
     * by 300 with a 1 to 1 aspect ratio.
     */
    public static final int DEFAULT_COMPRESS_QUALITY = 90;
    public static final int DEFAULT_OUTPUT = 300;
    public static final int DEFAULT_ASPECT = 1;
    public static final int DEFAULT_COMPRESS_WIDTH = 640;
    public static final int DEFAULT_COMPRESS_HEIGHT = 854;
    public static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG.toString();

    public Uri uri;
    public String type;
    public String outputFormat;

    public String crop;
    public boolean scale;
    public boolean returnData;
    public boolean noFaceDetection;
    public boolean scaleUpIfNeeded;
    public boolean rotateToCorrectDirection;

    public int compressQuality;
    public int compressWidth;
    public int compressHeight;

    public boolean compress;
    public Context context;
    public boolean enable;

    public int outputX;
    public int outputY;
    public int aspectX;
    public int aspectY;

    public CropParams(Context context) {
        this.context = context;
        this.type = CROP_TYPE;
        this.outputFormat = OUTPUT_FORMAT;

        // crop is stored as the text "true" rather than as a boolean.
        this.crop = "true";
        this.scale = true;
        this.returnData = false;
        this.noFaceDetection = true;
        this.scaleUpIfNeeded = true;
        this.enable = true;
        this.rotateToCorrectDirection = false;


        this.compress = false;
        this.compressQuality = DEFAULT_COMPRESS_QUALITY;
        this.compressWidth = DEFAULT_COMPRESS_WIDTH;
        this.compressHeight = DEFAULT_COMPRESS_HEIGHT;

        this.aspectX = DEFAULT_ASPECT;
        this.aspectY = DEFAULT_ASPECT;
        this.outputX = DEFAULT_OUTPUT;
        this.outputY = DEFAULT_OUTPUT;
        refreshUri();
    }

    /**
     * Replaces uri with a fresh one from CropHelper; call it again before reusing the same params
     * for another request.
     */
    public void refreshUri() {
        uri = CropHelper.generateUri();
    }
}
