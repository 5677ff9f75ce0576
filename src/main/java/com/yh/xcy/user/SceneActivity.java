/*
 * Shows one image full screen in a zoomable view, taking its path or URL from the "imageUrl"
 * extra. When the "isSend" extra is true, the image is read as a local file: a down-sampled copy
 * is decoded and the view is filled through finalBitmap. Otherwise ImageUtil fetches the bitmap on
 * a worker thread and the result is posted back through handler. The bitmap held in imageBitmap is
 * recycled in onDestroy.
 */
package com.yh.xcy.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.smile.imagemanage.view.ZoomImageView;
import com.yh.xcy.R;
import com.yh.xcy.baseframe.BaseActivity;
import com.yh.xcy.utils.ImageUtil;

/**
 * 功能：查看大图
 */
public class SceneActivity extends BaseActivity {

	private ZoomImageView scene_image;
	private RelativeLayout scene_image1;
	private String imageUrl;
	private Bitmap imageBitmap;
	private int imageResource;
	private ProgressBar activity_scene_prog;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_scene);
		activity_scene_prog = (ProgressBar) getId(R.id.activity_scene_prog);
		scene_image = (ZoomImageView) getId(R.id.scene_image);
		scene_image1 = (RelativeLayout) getId(R.id.scene_layout);
		// The empty listener consumes taps on scene_view so they do not reach views underneath.
		findViewById(R.id.scene_view).setOnClickListener(new View.OnClickListener() {//拦截点击
			@Override
			public void onClick(View v) {
			
			}
		});	
		findViewById(R.id.scene_image_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// setData runs at the end of initViews, after the views it fills have been found.
		setData();
	}

	@Override
	public void initData() {
	}

	@Override
	protected void process() {

	}

	@Override
	protected void allClick(View view) {
	}

	private void setData() {
		try{
			imageUrl = getIntent().getExtras().getString("imageUrl");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		try{
			// A missing extras bundle throws here, and the catch falls back to false.
			isSend = getIntent().getExtras().getBoolean("isSend");
		}catch(Exception e){
			isSend = false;
		}
		
		
		if(isSend){
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// inSampleSize is fitted to the screen width and height read above.
			newOpts.inSampleSize = getimageInSampleSize(this, imageUrl, width, height);
			imageBitmap = BitmapFactory.decodeFile(imageUrl, newOpts);
			finalBitmap.display(scene_image, imageUrl);
			activity_scene_prog.setVisibility(View.GONE);
		}else{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					ImageUtil.getImageUrlBitmap(imageUrl, new ImageUtil.ImageReturnListen() {
						
						@Override
						public void onImageReturnListen(final Bitmap bimap) {
							// The callback can arrive off the UI thread, so the progress bar and
							// image changes are posted through handler.
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									activity_scene_prog.setVisibility(View.GONE);
									imageBitmap = bimap;
									scene_image.setImageBitmap(imageBitmap);
								}
							});
						}
					});
				}
			}).start();
		}
	}
	
	private boolean isSend = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the case where no bitmap was ever stored.
		if(imageBitmap != null){
			imageBitmap.recycle();
			imageBitmap = null;
		}
	}
	
	/**
	 * 得到压缩率
	 * 
	 * @param context
	 * @param srcPath
	 * @param width
	 *            屏幕宽度
	 * @param height
	 *            屏幕高度
	 * @return 压缩率
	 * @throws NullPointerException
	 */
	public static int getimageInSampleSize(Context context, String srcPath,
			float width, float height) throws NullPointerException {

		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled in.
		BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		float w = newOpts.outWidth;
		float h = newOpts.outHeight;
		float hh = height;
		float ww = width;
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		float be = 1;// be=1表示不缩放
		// The ratio comes from whichever side overshoots the screen by more pixels, and it is
		// truncated. A 3000x2000 image on a 1080x1920 screen overshoots width by 1920 and height
		// by 80, so be = 3000/1080 ≈ 2.78 and 2 is returned. An image that fits the screen gives
		// 1.
		if (w > ww || h > hh) {// 超出屏幕时按超出较多的一边缩放
			if ((w - ww) > (h - hh)) {
				be = (float) w / ww;
			} else {
				be = (float) h / hh;
			}

		}
		return (int) be;
	}
}
