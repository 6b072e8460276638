// Stand-in for the JShare Facebook platform: photos and videos to share together.
package cn.jiguang.share.facebook.model;

import java.util.List;

public class ShareMediaContent {
    private final List<ShareMedia> media;

    public ShareMediaContent(List<ShareMedia> media) {
        this.media = media;
    }

    public List<ShareMedia> getMedia() {
        return media;
    }
}
