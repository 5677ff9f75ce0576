// Stand-in for lzy okhttpserver UploadManager: a small working replacement written from this app's callers.
// Each task is a real multipart POST (okhttp) of one file under the given form key; progress, finish
// and error reach the UploadListener on the main thread.
package com.lzy.okhttpserver.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttpserver.listener.UploadListener;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class UploadManager {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int UPLOADING = 2;
    public static final int FINISH = 3;
    public static final int ERROR = 4;

    private static UploadManager mInstance;

    private OkHttpClient client = new OkHttpClient();
    private ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "UploadManager");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized UploadManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UploadManager();
        }
        return mInstance;
    }

    private UploadManager() {
    }

    /**
     * 上传 resource，表单字段名为 key
     */
    public <T> void addTask(final String url, final File resource, final String key, final UploadListener<T> listener) {
        // The task is not recorded anywhere after this call, so it cannot be looked up, paused or
        // removed later, unlike the library's manager, which keeps a list of its upload tasks.
        final UploadInfo info = new UploadInfo(resource.getName(), resource.length());
        info.setState(WAITING);
        postMessage(info, listener, null, null, null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                info.setState(UPLOADING);
                postMessage(info, listener, null, null, null);
                String mime = URLConnection.guessContentTypeFromName(resource.getName());
                RequestBody fileBody = RequestBody.create(
                        MediaType.parse(mime == null ? "application/octet-stream" : mime), resource);
                RequestBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart(key, resource.getName(), new ProgressRequestBody<T>(fileBody, info, listener))
                        .build();
                Request request = new Request.Builder().url(url).post(body).build();
                try {
                    Response response = client.newCall(request).execute();
                    try {
                        if (response.isSuccessful()) {
                            T t = listener.parseNetworkResponse(response);
                            info.setState(FINISH);
                            postMessage(info, listener, t, null, null);
                        } else {
                            info.setState(ERROR);
                            postMessage(info, listener, null, "数据返回失败", null);
                        }
                    } finally {
                        response.close();
                    }
                } catch (Exception e) {
                    // 发到一半失败的连接不再复用：否则服务器把下一个上传当作这次没发完的内容
                    client.connectionPool().evictAll();
                    info.setState(ERROR);
                    postMessage(info, listener, null, e.getMessage(), e);
                }
            }
        });
    }

    /**
     * 把此刻的状态抄一份送到主线程：先 onProgress，完成再 onFinish，出错再 onError
     */
    private <T> void postMessage(UploadInfo info, final UploadListener<T> listener, final T data,
                                 final String errorMsg, final Exception e) {
        final UploadInfo snapshot = new UploadInfo(info.getFileName(), info.getTotalLength());
        snapshot.setUploadLength(info.getUploadLength());
        snapshot.setState(info.getState());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(snapshot);
                if (snapshot.getState() == FINISH) {
                    listener.onFinish(data);
                } else if (snapshot.getState() == ERROR) {
                    listener.onError(snapshot, errorMsg, e);
                }
            }
        });
    }

    /**
     * 写出文件时记下已上传的字节数，每多 1% 报一次进度
     */
    private class ProgressRequestBody<T> extends RequestBody {
        private RequestBody delegate;
        private UploadInfo info;
        private UploadListener<T> listener;

        ProgressRequestBody(RequestBody delegate, UploadInfo info, UploadListener<T> listener) {
            this.delegate = delegate;
            this.info = info;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            info.setUploadLength(0);
            BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
                private int lastPercent = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    info.setUploadLength(info.getUploadLength() + byteCount);
                    int percent = (int) (info.getProgress() * 100);
                    if (percent > lastPercent) {
                        lastPercent = percent;
                        postMessage(info, listener, null, null, null);
                    }
                }
            });
            delegate.writeTo(countingSink);
            countingSink.flush();
        }
    }
}
