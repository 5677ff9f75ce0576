/*
 * Static bitmap helpers: one compresses a bitmap into bytes, the other downloads an image from a
 * URL and hands it to a callback.
 */
package com.yh.xcy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具。
 */
public class ImageUtil {

    public interface ImageReturnListen {
        void onImageReturnListen(Bitmap bitmap);
    }

    /**
     * 按给定格式（质量 100）压缩成字节数组；needRecycle 为 true 时随后回收 bitmap。
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole image is written to the in-memory stream before any recycling, so recycle
        // cannot affect the returned bytes.
        bitmap.compress(format, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * 同步下载网络图片（在子线程调用），在当前线程把结果交给 listen；失败时为 null。
     */
    public static void getImageUrlBitmap(String url, ImageReturnListen listen) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Waits up to 15 s to connect and 30 s for data before the call fails into the catch.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            InputStream in = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            // Any failure, including a timeout or an undecodable stream, leaves bitmap null.
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The listener is always called exactly once, on the calling thread, with the bitmap or
        // null.
        listen.onImageReturnListen(bitmap);
    }
}
