// Stand-in for the JShare Facebook platform: a photo or a video to share.
package cn.jiguang.share.facebook.model;

public abstract class ShareMedia {
}
