/*
 * Supplies pages for a ConvenientBanner. createView makes a center-cropped ImageView for each
 * page, and UpdateUI loads that page's image into it and attaches a click handler. The handler
 * opens BannerDetailActivity with the entry at the same position in the list given to the
 * two-argument constructor.
 */
package com.yh.xcy.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.yh.xcy.config.Constants;
import com.yh.xcy.index.BannerDetailActivity;

import java.util.List;

public class NetworkImageHolderView implements CBPageAdapter.Holder<String> {
	/**
	 * Set by createView and filled by the following UpdateUI call on this holder.
	 */
	private ImageView imageView;
	String TAG="NetworkImageHolderView";
	List<String> list;
	Context context;
	@Override
	public View createView(Context context) {
		// 你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	@Override
	public void UpdateUI(final Context context, final int position, String data) {
		// Any string containing "http" is used as is; for example, "a.jpg" becomes Constants.Image
		// + "a.jpg".
		if (!data.contains("http")) {
			data=Constants.Image+data;
		}
		LoadImageUtil.loadImageByUrl(imageView, data);
		
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checks the position against the list and skips empty entries. The extra holds
				// the raw list entry, not the image path built above.
				if(list.size()>position&&!list.get(position).equals("")){
					Intent intent=new Intent(context, BannerDetailActivity.class);
					intent.putExtra("url", list.get(position));
					intent.putExtra("tile", "详情");
				context.startActivity(intent);	
				// 只有含“&”时才能拆出 type 和 pid
				if(list.get(position).indexOf("&")>=0){
				// Splits at the first "&": "3&17" gives type "3" and pid "17", which are only
				// logged.
				String type=list.get(position).substring(0, list.get(position).indexOf("&"));
				String pid=list.get(position).substring(list.get(position).indexOf("&")+1, list.get(position).length());
				Loger.i(TAG, "type:"+type+"    pid:"+pid);
				}
				}
			}
		});
	}

	public NetworkImageHolderView(List<String> list,Context context) {
		this.list=list;
		this.context=context;
	}

	public NetworkImageHolderView() {
	}
}
