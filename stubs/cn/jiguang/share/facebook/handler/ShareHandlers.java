// Stand-in for the JShare Facebook platform's content checks: each one throws on invalid content and hands every photo, video or medium it holds back to the dispatcher.
package cn.jiguang.share.facebook.handler;

import android.net.Uri;

import cn.jiguang.share.facebook.model.ShareLinkContent;
import cn.jiguang.share.facebook.model.ShareMedia;
import cn.jiguang.share.facebook.model.ShareMediaContent;
import cn.jiguang.share.facebook.model.SharePhoto;
import cn.jiguang.share.facebook.model.SharePhotoContent;
import cn.jiguang.share.facebook.model.ShareVideo;
import cn.jiguang.share.facebook.model.ShareVideoContent;

import java.util.List;

/**
 * Checks Facebook share content by throwing IllegalArgumentException with a fixed message at the
 * first rule broken. Content holding photos, videos or media passes each item back through the
 * dispatcher, so each item's checks also run. Photo and media lists must hold one to six entries;
 * links need an http or https URL, and videos a content or file URI.
 */
final class ShareHandlers {
    private static final int MAX_ITEMS = 6;

    private static void require(boolean ok, String message) {
        if (!ok) throw new IllegalArgumentException(message);
    }

    private static boolean hasScheme(Uri uri, String... schemes) {
        for (String scheme : schemes) {
            if (uri != null && scheme.equalsIgnoreCase(uri.getScheme())) return true;
        }
        return false;
    }

    static void validateLinkContent(ShareLinkContent content, ShareDispatcher dispatcher) {
        require(content != null, "Must provide non-null content to share");
        require(hasScheme(content.getContentUrl(), "http", "https"), "Content Url must be an http:// or https:// url");
    }

    static void validatePhotoContent(SharePhotoContent content, ShareDispatcher dispatcher) {
        List<SharePhoto> photos = content == null ? null : content.getPhotos();
        require(photos != null && !photos.isEmpty(), "Must specify at least one Photo in SharePhotoContent.");
        require(photos.size() <= MAX_ITEMS, "Cannot add more than " + MAX_ITEMS + " photos.");
        for (SharePhoto photo : photos) dispatcher.dispatch(photo);
    }

    static void validatePhoto(SharePhoto photo, ShareDispatcher dispatcher) {
        require(photo != null, "Cannot share a null SharePhoto");
        require(photo.getBitmap() != null || photo.getImageUrl() != null, "SharePhoto does not have a Bitmap or ImageUrl specified");
    }

    static void validateVideoContent(ShareVideoContent content, ShareDispatcher dispatcher) {
        require(content != null, "Must provide non-null content to share");
        dispatcher.dispatch(content.getVideo());
        if (content.getPreviewPhoto() != null) dispatcher.dispatch(content.getPreviewPhoto());
    }

    static void validateVideo(ShareVideo video, ShareDispatcher dispatcher) {
        require(video != null, "Cannot share a null ShareVideo");
        require(video.getLocalUrl() != null, "ShareVideo does not have a LocalUrl specified");
        require(hasScheme(video.getLocalUrl(), "content", "file"), "ShareVideo must reference a video that is on the device");
    }

    static void validateMediaContent(ShareMediaContent content, ShareDispatcher dispatcher) {
        List<ShareMedia> media = content == null ? null : content.getMedia();
        require(media != null && !media.isEmpty(), "Must specify at least one medium in ShareMediaContent.");
        require(media.size() <= MAX_ITEMS, "Cannot add more than " + MAX_ITEMS + " media.");
        for (ShareMedia medium : media) dispatcher.dispatch(medium);
    }

    static void validateMedia(ShareMedia medium, ShareDispatcher dispatcher) {
        if (medium instanceof SharePhoto) dispatcher.dispatch((SharePhoto) medium);
        else if (medium instanceof ShareVideo) dispatcher.dispatch((ShareVideo) medium);
        else throw new IllegalArgumentException("Invalid media type: " + (medium == null ? null : medium.getClass().getName()));
    }
}
