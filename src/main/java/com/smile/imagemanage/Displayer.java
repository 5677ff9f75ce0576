/*
 * Displays a loaded bitmap on a view with a display config, or shows a failure bitmap.
 */
package com.smile.imagemanage;

import android.graphics.Bitmap;
import android.view.View;

public interface Displayer {



	void loadCompletedisplay(View view, Bitmap bitmap, BitmapDisplayConfig config);



	void loadFailDisplay(View view, Bitmap bitmap);
}
