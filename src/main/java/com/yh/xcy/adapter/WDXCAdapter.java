/*
 * Shows a list of OrderAllItem rows whose layout depends on each item's type. ListView recycles
 * views per type, so a non-null convertView already has this row's layout and is returned as is; a
 * row is inflated only when none is passed.
 */
package com.yh.xcy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yh.xcy.R;

import java.util.List;

/**
 * 我的寻车：两种行，类型 0 是普通寻车行（item_wdxc_ptxc），类型 1 是竞价寻车行（item_wdxc_jjxc0）。
 */
public class WDXCAdapter extends BaseAdapter {

	private Activity activity;

	private List<OrderAllItem> list;

	public WDXCAdapter(Activity activity, List<OrderAllItem> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// ListView requires values from 0 to getViewTypeCount() - 1.
		return list.get(position).getType();
	}

	@Override
	public int getViewTypeCount() {
		return OrderAllItem.TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			int layout = getItemViewType(position) == OrderAllItem.TYPE_0 ? R.layout.item_wdxc_ptxc
					: R.layout.item_wdxc_jjxc0;
			convertView = activity.getLayoutInflater().inflate(layout, parent, false);
		}
		return convertView;
	}

}
