/*
 * Shares the app to one of four platforms chosen by button, along two paths. WeChat and Moments go
 * through the OnekeyShare interface with preset text; QQ and Weibo build ShareParams and call the
 * platform's share directly, with no interface shown. A share reported complete on either path
 * shows a toast and calls share(), which posts the stored user id to Constants.home_share and only
 * logs the reply. Errors and cancels on both paths bring no message to the user.
 */
package com.yh.xcy.user;

import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.loopj.android.http.RequestParams;
import com.lzy.okhttputils.https.IhttpRequest;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.config.Constants;
import com.yh.xcy.message.chat.head.PrefUtils;
import com.yh.xcy.utils.Loger;
import com.yh.xcy.utils.Tools;

import java.util.HashMap;

/**
 * 分享资源
 */
public class UserSharectivity extends BaseActivity {
    /**
     * Log tag used by every Loger call in this activity.
     */
    String TAG = "UserSharectivity";

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_user_sharectivity);

        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText("分享资源");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // allClick maps each of these four ids to a platform name.
        findViewById(R.id.share_pyq).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_wx).setOnClickListener(this);
        findViewById(R.id.share_sina).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void process() {

    }

    @Override
    protected void allClick(View view) {
        switch (view.getId()) {
            case R.id.share_pyq:
                showShare(WechatMoments.NAME);
                break;
            case R.id.share_wx:
                showShare(Wechat.NAME);
                break;
            // QQ and Weibo go through WXShare, the direct path without the share interface.
            case R.id.share_qq:
                WXShare(QQ.NAME);
                break;
            case R.id.share_sina:
                WXShare(SinaWeibo.NAME);
                break;
            default:
                break;
        }

    }

    private void showShare(String platform) {
        // Initialised before each share, since each path may be the first ShareSDK use.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setText("寻车");
        oks.setVenueName("寻车APP");

        // Fixing one platform leaves the user no platform list to pick from.
        oks.setPlatform(platform);
        //启动分享GUI
        oks.show(this);

        // This callback only logs, leaving the preset share content unchanged.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                Loger.d(TAG, "onShare");


            }
        });
        // Only completion acts; onError and onCancel are empty, so a failed share is silent.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                DisplayToast("分享成功");
                share();

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });

    }

    /**
     * Reports a finished share to the server with the stored user id; the reply is only logged,
     * and a failed request is neither retried nor shown to the user.
     */
    private void share() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", PrefUtils.getUserId());
        Tools.sendPostAsk(Constants.home_share, requestParams, new IhttpRequest() {
            @Override
            public void onHttpRequestCallback(String message, int state, String mGson, int postions) {
                Loger.i(TAG, "responseCode=" + state);
                Loger.i(TAG, "response=" + mGson);
            }

        }, 0);


    }

    void WXShare(String platform) {
        ShareSDK.initSDK(this);

        // Only text and title are set; the other share fields are left empty.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText("推荐你使用这个app");
        sp.setTitle("寻车");

        Platform weibo = ShareSDK.getPlatform(platform);
        // The listener is set before share(sp) so the result of this share reaches it.
        weibo.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                DisplayToast("分享成功");
                share();

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Errors are logged but bring no toast, unlike a successful share.
                Loger.d(TAG, "platform=" + platform.toString());
                Loger.d(TAG, "platform=" + throwable.toString());

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        weibo.share(sp);

    }

}
