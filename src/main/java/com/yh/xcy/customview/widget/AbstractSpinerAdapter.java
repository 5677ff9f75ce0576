/*
 * Holds the list of items and the selected index for a popup list. refreshData replaces both and
 * notifies the list. The count, each item and each id (which is the position) come straight from
 * mObjects. Subclasses read mSelectItem in getView to mark the chosen row.
 */
package com.yh.xcy.customview.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框（SpinerPopWindow）列表的适配器基类，子类只写 getView。
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    /**
     * 选中某一项的回调
     */
    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    protected Context mContext;
    protected List<T> mObjects = new ArrayList<T>();
    /**
     * Starts at 0, so the first row is marked until refreshData sets another index.
     */
    protected int mSelectItem = 0;

    public AbstractSpinerAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 换成新的数据，并记下选中的是第几项
     */
    public void refreshData(List<T> objects, int selIndex) {
        // The given list is stored as it is, without a copy.
        mObjects = objects;
        mSelectItem = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int pos) {
        return mObjects.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

}
