/*
 * Extends ListView to report scroll positions to one ScrollViewListener and, while isDispose is
 * true, to measure at full content height. The view registers itself as its own scroll listener,
 * so a separate setOnScrollListener call would replace it and stop these callbacks.
 */
package com.yh.xcy.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class MyListView extends ListView implements AbsListView.OnScrollListener {

	private String TAG = MyListView.class.getCanonicalName();
	private boolean isDispose = true;
	private boolean isNextPage = true;

	public MyListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public boolean isDispose() {
		return isDispose;
	}

	public void setIsDispose(boolean isDispose) {
		this.isDispose = isDispose;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Branches are checked in order, so a list whose first item is showing always reports top,
		// even when everything fits and the bottom is also visible. srollNextPage fires once per
		// trip away from the top: with 5 rows visible it fires when the first visible index passes
		// 5, then stays quiet until index 0 is seen again.
		if (mScrollViewListener != null) {
			if (firstVisibleItem == 0) {
				isNextPage = true;
				mScrollViewListener.srollToTop();
			} else if (visibleItemCount + firstVisibleItem == totalItemCount) {
				mScrollViewListener.srollToBottom();
			} else if (firstVisibleItem > visibleItemCount && isNextPage) {
				isNextPage = false;
				mScrollViewListener.srollNextPage();
			}
		}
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

		/**
		 * 滚动到一页
		 */
		public void srollNextPage();
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.mScrollViewListener = scrollViewListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isDispose) {
			// Integer.MAX_VALUE >> 2 is the largest size that fits beside the mode bits of a
			// MeasureSpec; with AT_MOST the list measures every row instead of scrolling within a
			// bounded height.
			int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
