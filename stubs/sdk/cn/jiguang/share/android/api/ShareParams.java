/*
 * Stand-in for the JShare SDK (cn.jiguang.share), which no registry here serves: a share and
 * sign-in service is not rebuilt, so this only lets the app's calls run.
 */
package cn.jiguang.share.android.api;

import android.graphics.Bitmap;

public class ShareParams {
    private int shareType;
    private String title;
    private String text;
    private String url;
    private String imageUrl;
    private String imagePath;
    private Bitmap imageData;

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }
}
