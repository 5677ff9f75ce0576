/*
 * Caches child-view lookups for one inflated list row and offers chained setters for text, colour,
 * visibility, clicks and images. get builds a new holder when the list supplies no recycled view.
 * Otherwise it returns the holder stored in the recycled view's tag, so any view reused through
 * get must have been built with isView true. Each setter finds its view through getView, which
 * keeps results by id in a SparseArray, and then returns this so calls can be chained. Images
 * loaded from a URL go through the Universal Image Loader singleton.
 */
package com.yh.xcy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 通用ViewHolder
 */
public class ViewHolder
{
    /**
     * Maps a view id to the child found for it. A lookup that found nothing is stored as null, so
     * that id is searched again on the next call.
     */
    private final SparseArray<View> mviews;
    private View mconvertView;
    private static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * One static field shared by all holders; each construction overwrites it, so it holds the
     * most recently passed Context.
     */
    private static Context context;

    public ViewHolder(Context context, ViewGroup parent, int LayoutId,
                      int position,boolean isView)
    {
        this.mviews = new SparseArray<View>();
        // With a null root, the root element's layout_ attributes have no parent to resolve
        // against when the row is inflated.
        mconvertView = LayoutInflater.from(context).inflate(LayoutId, null);
        // With isView true the tag is this holder, which get later casts back. Otherwise the tag
        // is the boxed position, and get cannot reuse that view.
        if(isView)mconvertView.setTag(this);
        else mconvertView.setTag(position);
        ViewHolder.context=context;
    }

    /**
     * 拿到一个ViewHolder对象
     *
     * @param context
     * @param convertView
     * @param parent
     * @param itemLayoutId
     * @param position
     * @return
     */
    public static ViewHolder get(Context context,View convertView,ViewGroup parent,int itemLayoutId,int position)
    {

        ViewHolder holder=null;
        if(convertView==null)
            holder= new ViewHolder(context,parent,itemLayoutId,position,true);
        else
        {
            // The loader is set up with the default configuration only on this reuse path, never
            // when a new holder is built.
            if (!ImageLoader.getInstance().isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            }

            // Throws ClassCastException if the recycled view's tag is not a ViewHolder.
            holder=(ViewHolder) convertView.getTag();
        }
        return holder;
    }
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id)
    {

        View view=mviews.get(id);
        if(view==null)
        {
            view=mconvertView.findViewById(id);
            mviews.put(id, view);
        }
        // Unchecked cast: the caller's target type must match the view's real class, or the
        // assignment throws ClassCastException.
        return (T)view;
    }

    public ViewHolder setText(int id,String text)
    {
        TextView view=getView(id);
        view.setText(text);
        return this;
    }

    public ViewHolder setGone(int id)
    {
        View view=getView(id);
        view.setVisibility(View.GONE);
        return this;
    }

    public ViewHolder setVivisble(int id)
    {
        View view=getView(id);
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public ViewHolder setTextColor(int id,int color)
    {
        TextView view=getView(id);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setBackgroundColor(int id,int color)
    {
        View view=getView(id);
        // The int is passed to setBackgroundResource, so it must be a resource id, not an ARGB
        // colour value.
        view.setBackgroundResource(color);
        return this;
    }

    public ViewHolder setViewClick(int id,View.OnClickListener listener){
        View view=getView(id);
        view.setOnClickListener(listener);
        return this;
    }

    public ViewHolder setTextWithLine(int id,String text)
    {
        TextView view=getView(id);
        // setFlags replaces every paint flag with the strike-through bit instead of adding that
        // bit to the others.
        view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int id, int resId)
    {
        ImageView view=getView(id);
        view.setImageResource(resId);
        return this;
    }


    public ViewHolder setImageBitmap(int id,Bitmap bm)
    {
        ImageView view=getView(id);
        view.setImageBitmap(bm);
        return this;
    }

    public ViewHolder setImageByUrl(int id,String url,int rounCorner)
    {
        ImageView view=getView(id);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // A new options object is built on every call, and it allows both memory and disk caching.
        builder.cacheInMemory(true).cacheOnDisk(true);
        // A radius of 0 keeps the default displayer. Any other value rounds the corners by that
        // many pixels.
        if (rounCorner != 0) {
            builder.displayer(new RoundedBitmapDisplayer(rounCorner));
        }
        DisplayImageOptions options = builder.build();

        imageLoader.displayImage(url, view, options);
        return this;
    }

    public ViewHolder setImageLocal(int id,String dirPath)
    {
        ImageView view=getView(id);
        // Uses whatever default display options the loader was configured with, so no rounding is
        // applied here.
        ImageLoader.getInstance().displayImage(dirPath,view);
        return this;
    }

    public View getConvertView()
    {
        // The adapter returns this row root from its getView.
        return mconvertView;
    }

}
