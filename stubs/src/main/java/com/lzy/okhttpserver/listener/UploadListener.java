// Stand-in for lzy okhttpserver UploadListener: a small replacement written from this app's callers.
package com.lzy.okhttpserver.listener;

import com.lzy.okhttpserver.upload.UploadInfo;

import okhttp3.Response;

/**
 * 回调都在主线程；parseNetworkResponse 在上传线程里调用
 */
public abstract class UploadListener<T> {
    private Object userTag;

    public abstract void onProgress(UploadInfo uploadInfo);

    public abstract void onFinish(T t);

    public abstract void onError(UploadInfo uploadInfo, String errorMsg, Exception e);

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public Object getUserTag() {
        return userTag;
    }

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }
}
