// Stand-in for ShareSDK onekeyshare's ShareContentCustomizeCallback: a small replacement written from this app's callers.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
