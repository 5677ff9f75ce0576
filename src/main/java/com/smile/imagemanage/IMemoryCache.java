package com.smile.imagemanage;

import android.graphics.Bitmap;

/**
 * Bitmap cache; get and remove use the key given to put.
 */
public interface IMemoryCache {


	public void put(String key, Bitmap bitmap) ;


	public Bitmap get(String key);

	/**
	 * 
	 * <p>描述: 移出指定的缓存</p>
	 * @param key
	 */
	public void remove(String key);
	
	/**
	 * 
	 * <p>描述: 移出所有的缓存</p>
	 */
	public void evictAll();
}
