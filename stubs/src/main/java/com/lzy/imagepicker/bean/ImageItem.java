// Stand-in for lzy imagepicker ImageItem (with this app's getmInputStream / ICompressImage additions):
// a small working replacement written from this app's callers.
package com.lzy.imagepicker.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Only path exists here, while the library's ImageItem also carries name, size, width, height,
 * mime type and add time.
 */
public class ImageItem implements Serializable {
    /** 图片的路径，空串表示还没选图 */
    public String path = "";

    public interface ICompressImage {
        void compressImageCallback(InputStream inputStream);

        /** 压缩失败，传回原图路径 */
        void compressImageError(String path);
    }

    /**
     * 在调用线程里把 path 的图片压成不超过 size KB 的 JPEG，交给 callback；读不出图片时回调 compressImageError(path)。
     * count 是这一批要上传的图片数，这里用不到。
     */
    public void getmInputStream(int size, int count, ICompressImage callback) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= 1280 || options.outHeight / (sample * 2) >= 1280) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            callback.compressImageError(path);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > size * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        callback.compressImageCallback(new ByteArrayInputStream(out.toByteArray()));
    }
}
