// Stand-in for the JiGuang JShare SDK: what to share (text or image).
package cn.jiguang.share.android.api;

import android.graphics.Bitmap;

/**
 * Plain holder of share type, text, image path and bitmap, with getters and setters.
 */
public class ShareParams {
    private int shareType;
    private String text, imagePath;
    private Bitmap imageData;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getImageData() {
        return imageData;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }
}
