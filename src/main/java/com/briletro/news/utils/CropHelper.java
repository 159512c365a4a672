/*
 * Drives picking a photo from the gallery or taking one with the camera, then optionally cropping
 * and compressing it. Callers build an intent with buildGalleryIntent or buildCameraIntent and
 * start it with REQUEST_CROP or REQUEST_CAMERA. They then pass the result to handleResult, which
 * reports through the CropHandler callbacks. When cropping is enabled, a camera result loops once
 * more through a crop intent under REQUEST_CROP. The file behind CropParams.uri is the shared
 * working file: the camera and the crop write into it, and done reads from it.
 */
package com.briletro.news.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.briletro.news.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相册选图、拍照和裁剪。图片都放在缓存目录 PhotoCropper 下，CropParams.uri 是 file:// 地址
 */
public class CropHelper {
    /**
     * Callers must start the intents with these request codes so that handleResult can tell the
     * steps apart.
     */
    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CAMERA = 128;

    private static final String CROP_ACTION = "com.android.camera.action.CROP";

    /**
     * 新的输出文件地址
     */
    public static Uri generateUri() {
        File dir = cacheDir();
        // Created on demand so the camera or crop app has a directory to write into; the result of
        // mkdirs is not checked.
        dir.mkdirs();
        // The millisecond timestamp keeps names distinct between calls.
        return Uri.fromFile(new File(dir, "image-" + System.currentTimeMillis() + ".jpg"));
    }

    /**
     * 从相册选图（enable 时带裁剪参数），结果用 REQUEST_CROP 处理
     */
    public static Intent buildGalleryIntent(CropParams params) {
        // When enable is set, the crop extras ask the gallery to crop and write straight into
        // params.uri.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(params.type);
        if (params.enable) {
            putCropExtras(intent, params);
        }
        return intent;
    }

    /**
     * 拍照，照片写到 params.uri，结果用 REQUEST_CAMERA 处理
     */
    public static Intent buildCameraIntent(CropParams params) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        putOutput(intent, params);
        return intent;
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        // A cancel at any step ends the flow without touching the file.
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCancel();
            return;
        }
        CropParams params = handler.getCropParams();
        if (params == null) {
            handler.onFailed("CropParams 为空");
            return;
        }
        // params.uri must be a file URI, whose path is the working file.
        File output = new File(params.uri.getPath());
        if (requestCode == REQUEST_CROP) {
            //相册没有按裁剪参数写出文件时，复制选中的原图
            if (output.length() == 0 && data != null && data.getData() != null) {
                copy(params.context, data.getData(), output);
            }
            if (output.length() == 0) {
                handler.onFailed("获取图片失败");
            } else {
                done(handler, params);
            }
        } else if (requestCode == REQUEST_CAMERA) {
            // Built before the check so that resolveActivity can test whether any installed app
            // handles the crop action.
            Intent crop = buildCropIntent(params);
            // Cropping happens only when it is enabled and some app handles the action; otherwise
            // the camera image goes straight to done.
            if (params.enable && crop.resolveActivity(params.context.getPackageManager()) != null) {
                // The crop result comes back as REQUEST_CROP and reaches the branch above.
                handler.handleIntent(crop, REQUEST_CROP);
            } else {
                done(handler, params);
            }
        }
    }

    /**
     * 清空缓存目录
     */
    public static boolean clearCacheDir() {
        File[] files = cacheDir().listFiles();
        if (files == null) {
            return false;
        }
        boolean ok = true;
        for (File file : files) {
            // &= keeps going after a failed delete, so every file is attempted, and the result is
            // false if any delete failed; a subdirectory with content cannot be deleted.
            ok &= file.delete();
        }
        return ok;
    }

    private static File cacheDir() {
        Context context = BaseApplication.getContext();
        // Falls back to the internal cache when external storage is unavailable.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, "PhotoCropper");
    }

    /** 裁剪 params.uri 的图片，结果写回原文件 */
    private static Intent buildCropIntent(CropParams params) {
        Intent intent = new Intent(CROP_ACTION);
        // The crop app reads from and writes to the same file, so the crop replaces the camera
        // image in place.
        intent.setDataAndType(shareUri(params.context, params.uri), params.type);
        putCropExtras(intent, params);
        return intent;
    }

    private static void putCropExtras(Intent intent, CropParams params) {
        intent.putExtra("crop", params.crop)
                .putExtra("scale", params.scale)
                .putExtra("aspectX", params.aspectX)
                .putExtra("aspectY", params.aspectY)
                .putExtra("outputX", params.outputX)
                .putExtra("outputY", params.outputY)
                .putExtra("return-data", params.returnData)
                .putExtra("outputFormat", params.outputFormat)
                .putExtra("noFaceDetection", params.noFaceDetection)
                .putExtra("scaleUpIfNeeded", params.scaleUpIfNeeded);
        putOutput(intent, params);
    }

    private static void putOutput(Intent intent, CropParams params) {
        Uri uri = shareUri(params.context, params.uri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The ClipData lets the read and write grant flags cover the output URI, which the
        // EXTRA_OUTPUT extra alone does not.
        intent.setClipData(ClipData.newRawUri("output", uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /** 7.0 起不能把 file:// 地址交给别的应用，改用 FileProvider */
    private static Uri shareUri(Context context, Uri fileUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared as the package name plus
            // ".fileprovider", and the file must lie under a path that provider exposes.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(fileUri.getPath()));
        }
        return fileUri;
    }

    private static void done(CropHandler handler, CropParams params) {
        if (!params.compress) {
            handler.onPhotoCropped(params.uri);
            return;
        }
        //按 compressWidth x compressHeight 缩小后以 compressQuality 保存为新文件
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, not the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(params.uri.getPath(), options);
        options.inSampleSize = 1;
        // Doubles the sample size while the image, halved once more, still covers both targets.
        // For a 4000x3000 photo and a 1000x750 target, 2000x1500 passes (size 2) and 1000x750
        // passes (size 4). 500x375 fails, so the image is decoded at 1000x750.
        while (options.outWidth / (options.inSampleSize * 2) >= params.compressWidth
                && options.outHeight / (options.inSampleSize * 2) >= params.compressHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(params.uri.getPath(), options);
        // Null when the file is missing or is not a decodable image.
        if (bitmap == null) {
            handler.onFailed("图片无法读取");
            return;
        }
        // The compressed output goes to a new file; the original at params.uri is left as it is.
        Uri compressed = generateUri();
        try (OutputStream out = new FileOutputStream(compressed.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, params.compressQuality, out);
            handler.onCompressed(compressed);
        } catch (IOException e) {
            handler.onFailed("压缩图片失败");
        }
    }

    static void copy(Context context, Uri from, File to) {
        try (InputStream in = context.getContentResolver().openInputStream(from);
             OutputStream out = new FileOutputStream(to)) {
            // Copies in 8 KB chunks until read returns -1. Errors are only logged, so
            // handleResult's length check afterwards decides whether the copy produced anything.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
        }
    }
}
