// Stand-in for ShareSDK's WechatMoments platform: only its NAME is used (ShareSDK.getPlatform / OnekeyShare.setPlatform).
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
