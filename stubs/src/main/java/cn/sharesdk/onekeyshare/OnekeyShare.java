// Stand-in for ShareSDK's OnekeyShare: a plain stand-in of the share GUI written from this app's callers.
// show() shares the text to the chosen platform; afterwards, on the main thread, the customize callback
// sees the share params and the PlatformActionListener is told onComplete (the caller sets both after show).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private String text;
    private String venueName;
    private String platform;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    /** 不用客户端授权 */
    public void disableSSOWhenAuthorize() {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * Shows no share menu or editor and always reports onComplete, unlike OnekeyShare, whose GUI
     * lets the user pick or cancel and can report onError or onCancel.
     */
    public void show(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Platform p = ShareSDK.getPlatform(platform);
                Platform.ShareParams params = new Platform.ShareParams();
                params.setText(text);
                if (customizeCallback != null) {
                    customizeCallback.onShare(p, params);
                }
                if (callback != null) {
                    callback.onComplete(p, 9, new HashMap<String, Object>()); // 9: 分享
                }
            }
        });
    }
}
