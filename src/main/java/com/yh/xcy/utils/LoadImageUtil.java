/*
 * Wraps the Universal Image Loader singleton with three display presets and offers one method per
 * preset. Each method displays asynchronously into an ImageView. The two plain loaders throw on a
 * null url; the rounded loader only logs it. The singleton must be initialised before any display
 * call.
 */
package com.yh.xcy.utils;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class LoadImageUtil {
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Decoding options used by options only.
	 */
	private static BitmapFactory.Options bOptions = new BitmapFactory.Options();
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.decodingOptions(bOptions).cacheInMemory(true).cacheOnDisc(true)
			.build();
	/**
	 * Full-size decoding with disc caching only, so large images are not kept in memory.
	 */
	private static DisplayImageOptions lookImageoptions = new DisplayImageOptions.Builder()
			.decodingOptions(new BitmapFactory.Options()).cacheInMemory(false).cacheOnDisc(true)
			.build();
	/**
	 * Corners are rounded with a 5 pixel radius; there are no decoding options, so images load at
	 * full size.
	 */
	private static DisplayImageOptions round5Options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(5)).build();
	

	/**
	 * 异步加载图片
	 */
	public static void loadImageByUrl(ImageView imgView, String url) {
		// Width and height are each cut to a quarter; for example, 800x600 decodes as 200x150,
		// which is 1/16 of the pixels.
		bOptions.inSampleSize = 4;// 缩小4倍

		// Only null is rejected; an empty string is passed on to the loader.
		if (null == url) {
			throw new IllegalArgumentException("url不能为空！");
		}
		imageLoader.displayImage(url, imgView, options);

	}
	/**
	 * 异步加载图片
	 */
	public static void loadImageLookImageUrl(ImageView imgView, String url) {

		if (null == url) {
			throw new IllegalArgumentException("url不能为空！");
		}
		imageLoader.displayImage(url, imgView, lookImageoptions);

	}

	/**
	 * 加载圆角图片
	 */
	public static void loadRoundImageByUrl(ImageView imgView, String url) {
		// A null url leaves the ImageView unchanged and is only logged.
		if (null == url) {
			Loger.e("LoadImageUtil", "url为空");
		} else {
			imageLoader.displayImage(url, imgView, round5Options);

		}

	}

}
