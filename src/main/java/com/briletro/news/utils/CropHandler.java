package com.briletro.news.utils;

import android.content.Intent;
import android.net.Uri;

/**
 * 相机裁剪回调接口
 */

public interface CropHandler {

    /**
     * 获取裁剪参数的接口供裁剪工具取用
     */
    public CropParams getCropParams();

    /**
     * 发生筛选Intent
     */
    public void handleIntent(Intent intent, int requestCode);


    /**
     * 如果裁剪发生异常则调用该方法
     */
    public void onFailed(String message);

    /**
     * 用户取消了照片选择或者裁剪
     */
    public void onCancel();

    /**
     * 裁剪完成时调用该方法
     */
    public void onPhotoCropped(Uri uri);

    /**
     * 压缩完成时调用该方法
     */
    public void onCompressed(Uri uri);
}
