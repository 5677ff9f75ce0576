package com.yh.xcy.quickslidbar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yh.xcy.R;
import com.yh.xcy.bean.CarBrandListBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public abstract class CityListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	private ArrayList<CarBrandListBean.DataBean.CarTypeBean.TypeBean> items = new ArrayList<>();

	public CityListAdapter() {
		// Must be set before the adapter is attached to a RecyclerView, which rejects this change
		// once observers are registered.
		setHasStableIds(true);
	}

	// ----------------------------------------------------------------------------------------------------
	// Managing the data set
	// ----------------------------------------------------------------------------------------------------

	/**
	 * Adds an object to the adapter's data set.
	 *
	 * @param object the object to add.
	 */
	public void add(CarBrandListBean.DataBean.CarTypeBean.TypeBean object) {
		items.add(object);
		// Every mutation notifies a full data-set change, so all visible rows rebind.
		notifyDataSetChanged();
	}

	/**
	 * Adds an object to the adapter's data set at the specified index.
	 *
	 * @param object the object to add.
	 */
	public void add(int index, CarBrandListBean.DataBean.CarTypeBean.TypeBean object) {
		// index must be between 0 and size(), else ArrayList throws IndexOutOfBoundsException.
		items.add(index, object);
		notifyDataSetChanged();
	}

	/**
	 * Adds the objects from the specified collection to the adapter's data set.
	 *
	 * @param collection the collection of objects to add.
	 */
	public void addAll(Collection<? extends CarBrandListBean.DataBean.CarTypeBean.TypeBean> collection) {
		// A null collection is ignored and triggers no refresh.
		if (collection != null) {
			items.addAll(collection);
			notifyDataSetChanged();
		}
	}

	/**
	 * Adds the objects from the array to the adapter's data set.
	 *
	 * @param items the array of objects to add.
	 */
	public void addAll(CarBrandListBean.DataBean.CarTypeBean.TypeBean... items) {
		addAll(Arrays.asList(items));
	}

	/**
	 * Removes all elements from the adapter's data set.
	 */
	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Removes the first occurrence of the specified element from the adapter's
	 * data set, if it is present, and notifies the change.
	 *
	 * @param object
	 *            element to be removed, if present
	 */
	public void remove(String object) {
		items.remove(object);
		notifyDataSetChanged();
	}

	/**
	 * Returns the element at the specified position in this list.
	 *
	 * @param index the index of the element to return.
	 * @return the element at the specified position in this list.
	 */
	public CarBrandListBean.DataBean.CarTypeBean.TypeBean getItem(int index) {
		return items.get(index);
	}
	// ----------------------------------------------------------------------------------------------------
	// Implementations
	// ----------------------------------------------------------------------------------------------------

	@Override
	public long getItemId(int position) {
		// Ids come from the item's hashCode, so items with equal hash codes get the same id, and
		// an id changes if its item's hash does.
		return getItem(position).hashCode();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public class CraBrandViewHolder extends RecyclerView.ViewHolder {

		ImageView imageView;
		TextView textView;

		/**
		 * Header layouts without these ids leave both fields null; header binding uses itemView
		 * instead.
		 */
		public CraBrandViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.view_item2_pic);
			textView = (TextView) itemView.findViewById(R.id.view_item2_name);
		}
	}
}
