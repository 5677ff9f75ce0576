// Stand-in for lzy imagepicker ImageLoader: a small replacement written from this app's callers
// (MyAdapter calls displayImage; okhttpimage.GlideImageLoader implements it).
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
