// Stand-in for ShareSDK's QQ platform: only its NAME is used (ShareSDK.getPlatform / OnekeyShare.setPlatform).
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
