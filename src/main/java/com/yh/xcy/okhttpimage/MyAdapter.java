/*
 * Grid adapter that shows ImageItem thumbnails through the ImagePicker's image loader, one cell
 * per list element. Rows are recycled through a MyViewHolder stored in each view's tag. When
 * isShowAdd is set, the last list element is drawn as a fixed placeholder image instead of being
 * loaded. The list itself must hold that extra element, because getCount adds none.
 */
package com.yh.xcy.okhttpimage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.yh.xcy.R;

import java.util.List;

/**
 * 上传文件的适配器
 */
public class MyAdapter extends BaseAdapter {


    private List<ImageItem> items;
    private boolean isShowAdd = false;
    GridView gridView_pic;
    Activity activity;
    ImagePicker imagePicker;

    /**
     * Leaves the grid, activity and picker null, and getView uses all three, so an adapter built
     * here can report its count and items but cannot draw cells.
     */
    public MyAdapter(List<ImageItem> items) {
        this.items = items;
    }

    public MyAdapter(List<ImageItem> items, GridView gridView_pic, Activity activity, ImagePicker imagePicker) {
        this.items = items;
        this.gridView_pic = gridView_pic;
        this.activity = activity;
        this.imagePicker = imagePicker;
    }

    public void setData(List<ImageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the change shows only on the next redraw.
     */
    public void setIsShowAdd(boolean isShowAdd) {
        this.isShowAdd = isShowAdd;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //重用优化
        MyViewHolder holder;
        // Each thumbnail is a third of the grid width, for example 720 px gives 240. Before
        // layout, getWidth returns 0, so the size is 0.
        int IMAGE_SIZE = gridView_pic.getWidth() / 3;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_upload_manager, null);
            holder = new MyViewHolder(convertView, gridView_pic);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }

        // With isShowAdd true and 3 items, positions 0 and 1 load their paths and position 2 shows
        // update_image. With isShowAdd false, every position loads its path.
        if (isShowAdd && position == items.size() - 1) {
            holder.defaltImageView.setVisibility(View.VISIBLE);
            holder.defaltImageView.setImageResource(R.drawable.update_image);
        } else {
            imagePicker.getImageLoader().displayImage(activity, items.get(position).path, holder.imageView, IMAGE_SIZE, IMAGE_SIZE);
            holder.defaltImageView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
