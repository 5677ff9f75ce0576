// Stand-in for the WeChat SDK's WXAPIFactory: a billing stand-in written from this app's callers.
// There is no WeChat here: isWXAppInstalled() answers false, so the callers stop before paying. Only a
// test's own call to setPaidForTest(true) makes WeChat "installed" and a pay request answer paid: sendReq
// then opens <app package>.wxapi.WXPayEntryActivity, whose handleIntent gets a pay response
// (type 5) with errCode 0. With setPaidForTest(false) a sent pay request answers errCode -2 (cancelled).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_TYPE = "_wxapi_command_type";

    private static boolean paidForTest = false;

    /** 只给测试用 */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * appId and checkSignature are ignored here, unlike the SDK, which uses them with the WeChat
     * app.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return paidForTest;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                // Always true here; the SDK checks what the installed WeChat supports.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) {
                    return false;
                }
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(),
                        context.getPackageName() + ".wxapi.WXPayEntryActivity"));
                intent.putExtra(EXTRA_TYPE, 5);
                intent.putExtra(EXTRA_ERR_CODE, paidForTest ? 0 : -2);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                final int type = intent.getIntExtra(EXTRA_TYPE, 0);
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                // Only onResp is called, with type and errCode alone; the SDK also fills the other
                // response fields and passes requests to onReq.
                handler.onResp(resp);
                return true;
            }
        };
    }
}
