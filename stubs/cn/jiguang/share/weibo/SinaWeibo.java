// Stand-in for the JiGuang JShare SDK: the SinaWeibo share platform, known by its name.
package cn.jiguang.share.weibo;

public class SinaWeibo {
    public static final String Name = "SinaWeibo";
}
