/*
 * Holds the settings each FinalBitmap instance reads on every request: the bounds its decoder
 * scales images against, and the bitmaps shown while loading and after a failure. The setters
 * store values as given, so a null placeholder means nothing is shown at that stage.
 */
package com.smile.imagemanage;

import android.graphics.Bitmap;

/**
 * FinalBitmap 的显示配置：解码的最大宽高、加载中和加载失败时显示的图片。
 */
public class BitmapDisplayConfig {

    /**
     * Zero until set; the FinalBitmap constructor fills width and height from the screen size.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    private Bitmap loadingBitmap;
    private Bitmap loadfailBitmap;

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public void setBitmapWidth(int bitmapWidth) {
        this.bitmapWidth = bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public void setBitmapHeight(int bitmapHeight) {
        this.bitmapHeight = bitmapHeight;
    }

    public Bitmap getLoadingBitmap() {
        return loadingBitmap;
    }

    public void setLoadingBitmap(Bitmap loadingBitmap) {
        this.loadingBitmap = loadingBitmap;
    }

    public Bitmap getLoadfailBitmap() {
        return loadfailBitmap;
    }

    public void setLoadfailBitmap(Bitmap loadfailBitmap) {
        this.loadfailBitmap = loadfailBitmap;
    }
}
