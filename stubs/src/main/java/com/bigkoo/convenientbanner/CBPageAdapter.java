// Stand-in for bigkoo ConvenientBanner's CBPageAdapter: a small working replacement written from this app's callers.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 每页一个 Holder：createView 造出页面，UpdateUI 填数据。两者拿到的 Context 都是轮播控件所在的 Activity
 */
public class CBPageAdapter<T> extends PagerAdapter {
    private CBViewHolderCreator holderCreator;
    private List<T> datas;

    public interface Holder<T> {
        View createView(Context context);

        void UpdateUI(Context context, int position, T data);
    }

    public CBPageAdapter(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        // 复制一份，调用方之后再往原列表里加数据也不会让 ViewPager 的页数对不上
        this.datas = new ArrayList<T>(datas);
    }

    /**
     * Always the plain list size with no looping, unlike ConvenientBanner's adapter, which
     * multiplies the count when looping is on so the pages scroll endlessly.
     */
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        Holder<T> holder = (Holder<T>) holderCreator.createHolder();
        Context context = container.getContext();
        View view = holder.createView(context);
        container.addView(view);
        holder.UpdateUI(context, position, datas.get(position));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
