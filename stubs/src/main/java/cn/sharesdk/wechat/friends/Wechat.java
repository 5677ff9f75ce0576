// Stand-in for ShareSDK's Wechat platform: only its NAME is used (ShareSDK.getPlatform / OnekeyShare.setPlatform).
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
