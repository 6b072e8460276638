/*
 * Routes each share model object to the ShareHandlers validation method for its type, passing this
 * dispatcher along as the second argument. There is one overload per model type, so the argument's
 * declared type chooses the validator. A done flag starts out false and is read through getDone.
 */
package cn.jiguang.share.facebook.handler;

import cn.jiguang.share.facebook.model.ShareLinkContent;
import cn.jiguang.share.facebook.model.ShareMedia;
import cn.jiguang.share.facebook.model.ShareMediaContent;
import cn.jiguang.share.facebook.model.SharePhoto;
import cn.jiguang.share.facebook.model.SharePhotoContent;
import cn.jiguang.share.facebook.model.ShareVideo;
import cn.jiguang.share.facebook.model.ShareVideoContent;

class ShareDispatcher {
    /**
     * Starts false, and getDone reports its current value.
     */
    private boolean done = false;

    public void dispatch(ShareLinkContent shareLinkContent) {
        ShareHandlers.validateLinkContent(shareLinkContent, this);
    }

    /**
     * Java picks an overload from the argument's static type, so any value held in a ShareMedia
     * variable lands here.
     */
    public void dispatch(ShareMedia shareMedia) {
        ShareHandlers.validateMedia(shareMedia, this);
    }

    public void dispatch(ShareMediaContent shareMediaContent) {
        ShareHandlers.validateMediaContent(shareMediaContent, this);
    }

    public void dispatch(SharePhoto sharePhoto) {
        ShareHandlers.validatePhoto(sharePhoto, this);
    }

    public void dispatch(SharePhotoContent sharePhotoContent) {
        ShareHandlers.validatePhotoContent(sharePhotoContent, this);
    }

    public void dispatch(ShareVideo shareVideo) {
        ShareHandlers.validateVideo(shareVideo, this);
    }

    public void dispatch(ShareVideoContent shareVideoContent) {
        ShareHandlers.validateVideoContent(shareVideoContent, this);
    }

    public boolean getDone() {
        return this.done;
    }
}
