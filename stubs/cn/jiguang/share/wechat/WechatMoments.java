// Stand-in for the JiGuang JShare SDK: the WechatMoments share platform, known by its name.
package cn.jiguang.share.wechat;

public class WechatMoments {
    public static final String Name = "WechatMoments";
}
