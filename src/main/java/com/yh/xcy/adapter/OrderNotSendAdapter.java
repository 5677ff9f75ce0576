/*
 * Adapts a list of OrderInfo to an Android list view through BaseAdapter. The list comes from the
 * constructor or setList, and a null list counts as zero rows in getCount and getItem. getView
 * inflates the row layout through the activity. Three holder classes name the child views for
 * three row types.
 */
package com.yh.xcy.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.xcy.R;
import com.yh.xcy.bean.OrderInfo;

import java.util.List;

public class OrderNotSendAdapter extends BaseAdapter {

	private Activity activity;

	private List<OrderInfo> list;

	public OrderNotSendAdapter(Activity activity, List<OrderInfo> list) {
		this.activity = activity;
		this.list = list;
	}

	/**
	 * Because this only swaps the field, the caller must call notifyDataSetChanged before the list
	 * widget shows the new rows.
	 */
	public void setList(List<OrderInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Gives null for a null list or for any position at or past the size; for example, index 2
		// of a 2-item list gives null.
		return (list != null && position < list.size()) ? list.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No getItemViewType override exists in this class, so the BaseAdapter default of 0 sends
		// every row into case 0.
		int type = getItemViewType(position);
		switch (type) {
		case 0:
			NotSendViewHolder0 holder0 = null;
			if (convertView == null) {
				// The row is inflated without a parent, and holder0, still null, is set as its
				// tag.
				convertView = activity.getLayoutInflater().inflate(R.layout.item_carorder_notpay, null);
				convertView.setTag(holder0);
			} else {
				holder0 = (NotSendViewHolder0) convertView.getTag();
			}
			break;
		case 1:
			NotSendViewHolder1 holder1 = null;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.item_carorder_notpay, null);
				convertView.setTag(holder1);
			} else {
				holder1 = (NotSendViewHolder1) convertView.getTag();
			}
			break;
		case 2:
			NotSendViewHolder2 holder2 = null;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.item_carorder_notpay, null);
				convertView.setTag(holder2);
			} else {
				holder2 = (NotSendViewHolder2) convertView.getTag();
			}
			break;
		}
		return convertView;
	}

	static class NotSendViewHolder0 {

		TextView carorder_notpay_topay;
		ImageView item_carorder_compelet_pic;

	}

	static class NotSendViewHolder1 {
		ImageView item_carorder_compelet_pic;
		LinearLayout item_carorder_servicing_c;
		TextView item_carorder_servicing_call;
		TextView item_carorder_servicing_status;
	}

	static class NotSendViewHolder2 {
		TextView item_carorder_compelet_no;
		ImageView item_carorder_compelet_pic;
	}

}
