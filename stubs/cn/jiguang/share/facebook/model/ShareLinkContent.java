// Stand-in for the JShare Facebook platform: a link to share.
package cn.jiguang.share.facebook.model;

import android.net.Uri;

public class ShareLinkContent {
    private final Uri contentUrl;

    public ShareLinkContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }
}
