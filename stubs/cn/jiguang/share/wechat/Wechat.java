// Stand-in for the JiGuang JShare SDK: the Wechat share platform, known by its name.
package cn.jiguang.share.wechat;

public class Wechat {
    public static final String Name = "Wechat";
}
