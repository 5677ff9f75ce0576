// Stand-in for the WeChat SDK's BaseReq: a billing stand-in written from this app's callers.
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here, while the SDK's BaseReq holds transaction and openId and declares getType.
 */
public abstract class BaseReq {
}
