/*
 * Turns ScrollView scroll changes into load-more and refresh callbacks. It reports reaching the
 * bottom band once per entry, and reports the top on every scroll change that lands at zero.
 */
package com.yh.xcy.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewLoading extends ScrollView {
	private String TAG = ScrollViewLoading.class.getCanonicalName();
	private boolean isBottom = true;
	private int heighOffset = 100;

	public ScrollViewLoading(Context context) {
		super(context);
	}

	public ScrollViewLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewLoading(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 到底部的偏移量
	 * @param heighOffset
	 */
	public void setHeighOffset(int heighOffset) {
		this.heighOffset = heighOffset;
	}

	private ScrollViewListener mScrollViewListener;

	/**
	 * 滚动到底部或者顶部的监听返回数据集
	 */
	public interface ScrollViewListener {
		/**
		 * 滚动到底部
		 */
		public void srollToBottom();

		/**
		 * 滚动到顶部
		 */
		public void srollToTop();

	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.mScrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 滚动视图
		View contentView = getChildAt(0);
		Log.d(TAG, "getScrollY=" + getScrollY());

		// The content child from getChildAt(0) must exist before any scroll. For example, an
		// 800-pixel view over 2000-pixel content with the default offset of 100 fires at scrollY
		// 1100 or more.
		if(getHeight() + getScrollY() >= contentView.getHeight() - heighOffset) {//滑到底部前多少做处理
			//底部 ==> 加载更多
			if (isBottom) {
				if (mScrollViewListener != null) {
					mScrollViewListener.srollToBottom();
				}
				// isBottom latches so srollToBottom fires once per entry into the band; leaving
				// the band resets it.
				isBottom = false;
			}
		} else {
			isBottom = true;
			//顶部 ==> 下拉刷新
			if (getScrollY() == 0) {
				if (mScrollViewListener != null) {
					mScrollViewListener.srollToTop();
				}
			}
		}

	}
}
