// Stand-in for the JShare Facebook platform: photos to share.
package cn.jiguang.share.facebook.model;

import java.util.List;

public class SharePhotoContent {
    private final List<SharePhoto> photos;

    public SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }
}
