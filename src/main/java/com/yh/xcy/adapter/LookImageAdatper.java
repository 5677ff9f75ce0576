/*
 * A PagerAdapter whose page key is the page view itself. instantiateItem builds a fresh view
 * through ViewHolder for each page (no recycled view is passed), lets the subclass fill it in
 * convert, and adds it to the container; destroyItem removes that same view.
 */
package com.yh.xcy.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 查看大图的 ViewPager 适配器：每页用 ViewHolder 取控件，由子类在 convert 里填数据。
 */
public abstract class LookImageAdatper<T> extends PagerAdapter {

    private Context mContext;
    private List<T> mDatas;
    private int mItemLayoutId;

    public LookImageAdatper(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewHolder helper = ViewHolder.get(mContext, null, container, mItemLayoutId, position);
        convert(helper, mDatas.get(position));
        View view = helper.getConvertView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public abstract void convert(ViewHolder helper, T item);

}
