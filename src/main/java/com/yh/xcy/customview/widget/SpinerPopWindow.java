/*
 * The constructor builds a ListView backed by an anonymous adapter and makes it the popup content,
 * sized to wrap the list. refreshData passes the strings and the selected index on to that
 * adapter. A row click closes the popup and then reports the row position to the item listener.
 */
package com.yh.xcy.customview.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 下拉选择框：一列文字，点中一项就回调 IOnItemSelectListener 并关掉。
 * 列表在代码里建，不用布局文件。
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context mContext;
    private ListView mListView;
    private AbstractSpinerAdapter<String> mAdapter;
    private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

    public SpinerPopWindow(Context context) {
        super(context);
        mContext = context;
        mListView = new ListView(context);
        mListView.setBackgroundColor(0xFFFFFFFF);
        mAdapter = new AbstractSpinerAdapter<String>(context) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The view is reused when one is given. This adapter only ever creates TextViews,
                // so the cast holds.
                TextView textView = (TextView) convertView;
                if (textView == null) {
                    textView = new TextView(mContext);
                    int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
                    textView.setPadding(padding, padding, padding, padding);
                    textView.setGravity(Gravity.CENTER);
                }
                // The color is set on every bind because a reused view may have been the selected
                // row before.
                textView.setTextColor(position == mSelectItem ? 0xFFFF9900 : 0xFF333333);
                textView.setText(getItem(position));
                return textView;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        setContentView(mListView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow needs a background drawable to close on outside touches, so a transparent
        // one is set.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    public void refreshData(List<String> list, int selIndex) {
        mAdapter.refreshData(list, selIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The popup is dismissed before the callback runs, so the listener acts with the popup
        // already closed.
        dismiss();
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(pos);
        }
    }

}
