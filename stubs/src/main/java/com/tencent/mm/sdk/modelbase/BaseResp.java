// Stand-in for the WeChat SDK's BaseResp: a billing stand-in written from this app's callers.
package com.tencent.mm.sdk.modelbase;

/**
 * Only errCode and getType exist here, while the SDK's BaseResp also has errStr, transaction and
 * openId.
 */
public abstract class BaseResp {
    /** 0 成功，-1 错误，-2 用户取消 */
    public int errCode;

    /** 5 为支付 */
    public abstract int getType();
}
