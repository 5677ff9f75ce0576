/*
 * A BaseAdapter for lists with one row layout. getView asks ViewHolder.get for a row holder
 * (passing the recycled view and the position), hands it with the row's item to the subclass's
 * convert, and returns the holder's view. Count and items are read straight from the caller's
 * list, which must not be null.
 */
package com.yh.xcy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每一行用 ViewHolder 取控件，由子类在 convert 里填数据。
 * 持有调用者传进来的 List 引用，调用者改了 List 再 notifyDataSetChanged 即可。
 * 字段都是 private，匿名子类里不会遮住外部 Activity 的同名成员。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> mDatas;
    private int mItemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder helper = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(helper, getItem(position));
        return helper.getConvertView();
    }

    public abstract void convert(ViewHolder helper, T item);

}
