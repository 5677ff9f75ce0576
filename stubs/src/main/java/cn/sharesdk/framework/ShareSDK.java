// Stand-in for ShareSDK's ShareSDK entry class: a plain stand-in written from this app's callers.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    /**
     * Does nothing in this stub; ShareSDK's initSDK initializes the SDK.
     */
    public static void initSDK(Context context) {
    }

    /**
     * name 为各平台类的 NAME，如 Wechat.NAME
     */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
