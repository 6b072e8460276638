// Stand-in for the JiGuang JShare SDK: the QQ share platform, known by its name.
package cn.jiguang.share.qqmodel;

public class QQ {
    public static final String Name = "QQ";
}
