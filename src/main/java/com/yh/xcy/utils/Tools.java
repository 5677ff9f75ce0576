/*
 * Static helpers shared by the app's pages: asynchronous HTTP through one loopj client, decimal
 * formatting, regex checks for phone and ID numbers, dp-to-pixel conversion, a dial intent and a
 * blocking file download. sendPostAsk and sendGetAsk log the call and build their handler with
 * callback, so success and failure both reach IhttpRequest.onHttpRequestCallback through the same
 * deliver step. The public static fields are process-wide: a value one page writes stays until
 * another page overwrites it, which is how the publish and filter pages pass context to the pages
 * they open.
 */
package com.yh.xcy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.okhttputils.https.IhttpRequest;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;

import cz.msebera.android.httpclient.Header;

/**
 * 常用工具：网络请求、格式化、校验、拨号、下载，以及几个页面间共享的状态。
 */
public class Tools {

    private static final String TAG = "Tools";

    /** 发布类型："jjxc"、"ptxc" 或 "mmzy"，选车页面据此决定结果发回哪个发布页 */
    public static String publish_type = "";

    /** 外观颜色是否为自定义颜色 */
    public static boolean custom_color = false;

    /** 内饰颜色是否为自定义颜色 */
    public static boolean custom_nei_color = false;

    /** 筛选来源页面（"zy"、"isc"、"UserUpActivity" 等） */
    public static String filter_type = "";

    /**
     * One static client serves every request from sendPostAsk and sendGetAsk.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * POST 请求。参数里有 InputStream 或 File 时 loopj 自动按 multipart 发送。
     * 回调见 {@link #callback(String, IhttpRequest, int)}。
     */
    public static void sendPostAsk(String url, RequestParams params, IhttpRequest request, int tag) {
        Loger.i(TAG + "&POST", "params     " + params + "\n" + url);
        client.post(url, params, callback(url, request, tag));
    }

    /**
     * GET 请求，参数拼在 url 后面。
     */
    public static void sendGetAsk(String url, RequestParams params, IhttpRequest request, int tag) {
        Loger.i(TAG + "&GET", "params     " + params + "\n" + url);
        client.get(url, params, callback(url, request, tag));
    }

    /**
     * 在主线程回调 request：原样传回同一个 url 对象、HTTP 状态码（没有响应时为 0）、
     * 响应内容（失败时为 ""）和 tag。回调抛出的异常在这里捕获。
     */
    private static AsyncHttpResponseHandler callback(final String url, final IhttpRequest request, final int tag) {
        // Passing the main looper makes loopj run both callbacks on the UI thread, so IhttpRequest
        // implementations can touch views directly.
        return new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A null body becomes "", so a successful callback never receives null.
                String body = responseBody == null ? "" : new String(responseBody, Charset.forName("UTF-8"));
                deliver(statusCode, body);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure is logged and then delivered through the same path as a success, with
                // an empty body, so callers must tell the two apart by statusCode or by the empty
                // string.
                Loger.e(TAG, url + "  statusCode    " + statusCode + "  " + error);
                deliver(statusCode, "");
            }

            private void deliver(int statusCode, String body) {
                try {
                    // url and tag come back unchanged, so one IhttpRequest can serve several
                    // requests and tell their answers apart.
                    request.onHttpRequestCallback(url, statusCode, body, tag);
                } catch (Exception e) {
                    // An exception thrown by the handler is printed and swallowed here, so it
                    // never propagates into loopj's dispatch.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 保留两位小数，如 11.875 → "11.88"。小数点固定为 '.'，没有千位分隔符。
     */
    public static String formDouble(double d) {
        // Locale.US keeps the separator a dot even where the device locale uses a comma.
        return String.format(Locale.US, "%.2f", d);
    }

    /**
     * 手机号：11 位数字，以 1 开头。
     */
    public static boolean isMobileNO(String mobiles) {
        // matches needs the whole string to fit, so "13900090301" passes but 10 digits or a "+86"
        // prefix fail; a null argument throws NullPointerException.
        return mobiles.matches("1\\d{10}");
    }

    /**
     * 身份证号：15 位数字，或 17 位数字加一位数字/X/x。
     */
    public static boolean isIdentity(String identity) {
        // Only the shape is tested, so any 17 digits followed by X pass; a null argument throws
        // NullPointerException.
        return identity.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    /**
     * 文件后缀，包含点，如 "/a/b.jpg" → ".jpg"；没有后缀时返回 ""。
     */
    public static String getFileSuffix(String path) {
        // The last dot anywhere in the path counts, including one in a directory name: "/a.b/c"
        // gives ".b/c".
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        return path.substring(dot);
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 1.5 gives
     * (int)(15.0 + 0.5) = 15, and 3 dp gives (int)(4.5 + 0.5) = 5.
     */
    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 打开拨号界面并填好号码（不直接拨出）。
     */
    public static void CallPhone(Activity activity, String phone) {
        // ACTION_DIAL only fills in the dialer, so the user still presses call; the number goes
        // into the tel: URI as given.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * 同步下载 url 到 path（在子线程调用）。HTTP 200 且写完文件时返回 true。
     */
    public static boolean download(String url, String path) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The read timeout limits each blocking read, not the whole download.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200 returns false before the file at path is opened.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            // FileOutputStream creates or truncates path, so a download that fails partway leaves
            // a partial file there while the method returns false.
            OutputStream out = new FileOutputStream(path);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // disconnect runs on every path, the early non-200 return included.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
