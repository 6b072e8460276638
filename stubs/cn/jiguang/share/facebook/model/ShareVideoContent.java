// Stand-in for the JShare Facebook platform: a video to share, with an optional preview photo.
package cn.jiguang.share.facebook.model;

public class ShareVideoContent {
    private final ShareVideo video;
    private final SharePhoto previewPhoto;

    public ShareVideoContent(ShareVideo video, SharePhoto previewPhoto) {
        this.video = video;
        this.previewPhoto = previewPhoto;
    }

    public ShareVideo getVideo() {
        return video;
    }

    public SharePhoto getPreviewPhoto() {
        return previewPhoto;
    }
}
